/*
 * Turns the arguments bundle of a login screen into typed options: fromBundle reads each key once,
 * and the screens then read the public fields. Boolean and Integer options stay null when their
 * key is missing, so unboxing one that was never set throws NullPointerException; only
 * emailAsUsername falls back to false.
 */
package com.wellaren.activity.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * The login screens' options, read from the arguments under the keys below. A login method is on
 * only when its key is set to true.
 */
public class AuthConfig {
    /**
     * Every key carries the class-name prefix, which keeps it apart from other arguments in the
     * same bundle, such as ARG_MODULE_ID.
     */
    public static final String APP_LOGO = "AuthConfig.APP_LOGO";
    public static final String USERNAME_PASSWORD_LOGIN_ENABLED = "AuthConfig.USERNAME_PASSWORD_LOGIN_ENABLED";
    public static final String FACEBOOK_LOGIN_ENABLED = "AuthConfig.FACEBOOK_LOGIN_ENABLED";
    public static final String TWITTER_LOGIN_ENABLED = "AuthConfig.TWITTER_LOGIN_ENABLED";
    public static final String GOOGLE_LOGIN_ENABLED = "AuthConfig.GOOGLE_LOGIN_ENABLED";
    public static final String EMAIL_AS_USERNAME = "AuthConfig.EMAIL_AS_USERNAME";
    public static final String MIN_PASSWORD_LENGTH = "AuthConfig.MIN_PASSWORD_LENGTH";
    public static final String LOGIN_BUTTON_TEXT = "AuthConfig.LOGIN_BUTTON_TEXT";
    public static final String SIGNUP_BUTTON_TEXT = "AuthConfig.SIGNUP_BUTTON_TEXT";
    public static final String LOGIN_HELP_TEXT = "AuthConfig.LOGIN_HELP_TEXT";
    public static final String FACEBOOK_LOGIN_BUTTON_TEXT = "AuthConfig.FACEBOOK_LOGIN_BUTTON_TEXT";
    public static final String TWITTER_LOGIN_BUTTON_TEXT = "AuthConfig.TWITTER_LOGIN_BUTTON_TEXT";
    public static final String GOOGLE_LOGIN_BUTTON_TEXT = "AuthConfig.GOOGLE_LOGIN_BUTTON_TEXT";
    public static final String SIGNUP_SUBMIT_BUTTON_TEXT = "AuthConfig.SIGNUP_SUBMIT_BUTTON_TEXT";

    /**
     * Null unless APP_LOGO was put in the bundle as an Integer.
     */
    public Integer appLogo;
    public Boolean usernamePasswordLoginEnabled;
    public Boolean facebookLoginEnabled;
    public Boolean twitterLoginEnabled;
    public Boolean googleLoginEnabled;
    public Integer minPasswordLength;
    public CharSequence loginButtonText;
    public CharSequence signupButtonText;
    public CharSequence loginHelpText;
    public CharSequence facebookLoginButtonText;
    public CharSequence twitterLoginButtonText;
    public CharSequence googleLoginButtonText;
    public CharSequence signupSubmitButtonText;
    private boolean emailAsUsername;
    private boolean autoLoginEnabled;
    private boolean autoSignupEnabled;

    public static AuthConfig fromBundle(Bundle bundle, Context context) {
        AuthConfig config = new AuthConfig();
        // bundle.get returns the stored object as it is, so a key put with another type, for
        // example a String under APP_LOGO, throws ClassCastException here.
        config.appLogo = (Integer) bundle.get(APP_LOGO);
        config.usernamePasswordLoginEnabled = (Boolean) bundle.get(USERNAME_PASSWORD_LOGIN_ENABLED);
        config.facebookLoginEnabled = (Boolean) bundle.get(FACEBOOK_LOGIN_ENABLED);
        config.twitterLoginEnabled = (Boolean) bundle.get(TWITTER_LOGIN_ENABLED);
        config.googleLoginEnabled = (Boolean) bundle.get(GOOGLE_LOGIN_ENABLED);
        config.minPasswordLength = (Integer) bundle.get(MIN_PASSWORD_LENGTH);
        // getCharSequence gives null for a missing key, and also for a key stored with another
        // type.
        config.loginButtonText = bundle.getCharSequence(LOGIN_BUTTON_TEXT);
        config.signupButtonText = bundle.getCharSequence(SIGNUP_BUTTON_TEXT);
        config.loginHelpText = bundle.getCharSequence(LOGIN_HELP_TEXT);
        config.facebookLoginButtonText = bundle.getCharSequence(FACEBOOK_LOGIN_BUTTON_TEXT);
        config.twitterLoginButtonText = bundle.getCharSequence(TWITTER_LOGIN_BUTTON_TEXT);
        config.googleLoginButtonText = bundle.getCharSequence(GOOGLE_LOGIN_BUTTON_TEXT);
        config.signupSubmitButtonText = bundle.getCharSequence(SIGNUP_SUBMIT_BUTTON_TEXT);
        // Unlike the options above, getBoolean gives false when the key is missing or holds
        // another type, so this flag is never null.
        config.emailAsUsername = bundle.getBoolean(EMAIL_AS_USERNAME);
        return config;
    }

    public boolean isEmailAsUsername() {
        return emailAsUsername;
    }

    public void setAutoLoginEnabled(boolean autoLoginEnabled) {
        this.autoLoginEnabled = autoLoginEnabled;
    }

    public void setAutoSignupEnabled(boolean autoSignupEnabled) {
        this.autoSignupEnabled = autoSignupEnabled;
    }
}
