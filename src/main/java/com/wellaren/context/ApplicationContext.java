/*
 * Builds the app's shared managers once, when the process starts, and makes every activity started
 * through this context open in a new task.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.manager.AuthManager;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumDataStore;

/**
 * The application object: holds the managers the screens reach through getApplicationContext().
 */
public class ApplicationContext extends Application {
    public ConfigManager configManager;
    public AuthManager authManager;
    public ForumDataStore forumStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // ConfigManager must come first: both servers' addresses are read from its config. It
        // throws when config.json cannot be read, which stops start-up.
        configManager = new ConfigManager(this);
        authManager = new AuthManager(configManager.config.AuthServerUrl);
        forumStore = new ForumDataStore(configManager.config.ForumServerUrl);
        credentialStore = new CredentialStore(this);
    }

    /**
     * Screens are started through this context, which is not an activity, so each gets a new task.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
