package com.google.android.gms.common.api;

/**
 * Stand-in for Google sign-in (Play services): the result of a call.
 */
public interface Result {
}
