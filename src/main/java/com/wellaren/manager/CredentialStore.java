/*
 * Persists credentials in the private preferences file "credentials", with one pair of keys per
 * module id.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.model.ForumModule;

/**
 * Keeps each module's user name and password on the device; null removes them.
 */
public class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumModule module) {
        // Keys are built from the module id, so module 1 uses "userName.1" and "password.1"; the
        // result is null when nothing is stored.
        return preferences.getString("userName." + module.id, null);
    }

    public String getPassword(ForumModule module) {
        return preferences.getString("password." + module.id, null);
    }

    public void setUserName(ForumModule module, String userName) {
        // apply writes to disk in the background, but the next get sees the new value at once.
        preferences.edit().putString("userName." + module.id, userName).apply();
    }

    public void setPassword(ForumModule module, String password) {
        preferences.edit().putString("password." + module.id, password).apply();
    }
}
