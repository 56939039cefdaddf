/*
 * Declares the one callback a finished login flow hands back to its host.
 */
package com.wellaren.activity.auth;

/**
 * Implemented by the activity hosting the login screens: called once the member is signed in.
 */
public interface LoginSuccessListener {
    void onLoginSuccess();
}
