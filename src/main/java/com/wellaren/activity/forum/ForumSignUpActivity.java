/*
 * Reuses the whole sign-in flow but opens on the sign-up form, with both starting fields empty.
 */
package com.wellaren.activity.forum;

import android.support.v4.app.Fragment;

import com.wellaren.login.SignupFragment;

/**
 * Signs a new member up to the forum in ARG_MODULE_ID, then signs in.
 */
public class ForumSignUpActivity extends ForumSignInActivity {

    @Override
    protected Fragment firstScreen() {
        return SignupFragment.newInstance(options, null, null);
    }
}
