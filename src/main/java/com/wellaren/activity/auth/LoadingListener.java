/*
 * Lets a login screen show and hide the host activity's busy indicator around a request.
 */
package com.wellaren.activity.auth;

/**
 * Implemented by the activity hosting the login screens: shows and hides its loading indicator.
 */
public interface LoadingListener {
    void onLoadingStart();

    void onLoadingFinish();
}
