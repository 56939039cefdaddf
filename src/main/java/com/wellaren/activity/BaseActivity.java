/*
 * Gives every screen the configured action-bar colour in onCreate, and a single call that fills
 * the whole window with a fragment. Subclasses call super.onCreate first, so the colour is set
 * before their own content.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.wellaren.context.ApplicationContext;

/**
 * The app's screens: an action bar in the config's ActionBarBgColor.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String color = ((ApplicationContext) getApplicationContext()).configManager.config.ActionBarBgColor;
        // Color.parseColor throws IllegalArgumentException when the config's value is not a colour
        // string, so a bad value stops every screen.
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
    }

    /**
     * Shows the fragment, with these arguments, as the whole screen.
     */
    protected void show(Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
