/*
 * Shows the statistics screen full-window and hands it the launching intent's extras, unchanged,
 * as its arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;

import com.wellaren.activity.BaseActivity;
import com.wellaren.forum.account.ForumStatisticsFragment;

/**
 * The forum's statistics, for the module in ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The screen is shown only on a fresh start; after a restore the fragment manager
            // brings it back.
            show(new ForumStatisticsFragment(), getIntent().getExtras());
        }
    }
}
