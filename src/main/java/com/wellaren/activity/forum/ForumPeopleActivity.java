package com.wellaren.activity.forum;

import com.wellaren.activity.BaseActivity;

/**
 * A forum screen that is not part of this app yet: only its title shows.
 */
public class ForumPeopleActivity extends BaseActivity {
}
