package com.google.android.gms.common.api;

/**
 * Stand-in for Google sign-in (Play services): told when a call's result is ready.
 */
public interface ResultCallback {
    void onResult(Result result);
}
