package com.google.android.gms.auth;

/**
 * Stand-in for Google sign-in (Play services): no token could be had.
 */
public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
