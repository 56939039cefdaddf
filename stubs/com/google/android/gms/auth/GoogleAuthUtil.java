package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google sign-in (Play services): tokens come from the device's AccountManager.
 */
public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * The account's token for scope; blocks while the AccountManager answers.
     */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        String token;
        try {
            // Reads AccountManager, whereas Play services fetches tokens from Google and may ask
            // for user consent.
            token = AccountManager.get(context).blockingGetAuthToken(account, scope, false);
        } catch (android.accounts.OperationCanceledException | android.accounts.AuthenticatorException ex) {
            throw new GoogleAuthException(ex.getMessage());
        }
        if (token == null) {
            throw new GoogleAuthException("No token for " + account.name);
        }
        return token;
    }
}
