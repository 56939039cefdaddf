/*
 * Opens on the forum account screen for the configured module, and rebuilds that screen whenever a
 * sign-in or sign-up screen returns.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The start screen: the forum module's account screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings back the account screen itself, so the
        // screen is only built on a fresh start.
        if (savedInstanceState == null) {
            refreshCurrent();
        }
    }

    /**
     * Shows the account screen afresh.
     */
    public void refreshCurrent() {
        Bundle arguments = new Bundle();
        // ForumModuleId must be present in config.json; a missing value throws here.
        arguments.putLong("ARG_MODULE_ID",
                ((ApplicationContext) getApplicationContext()).configManager.config.ForumModuleId.longValue());
        show(new ForumAccountFragment(), arguments);
    }

    /**
     * Sign in (3) and sign up (7) come back here; the account screen then shows the new state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the screen is rebuilt even when the member backed out
        // without signing in.
        if (requestCode == 3 || requestCode == 7) {
            refreshCurrent();
        }
    }
}
