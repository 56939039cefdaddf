/*
 * Sends exceptions to the Android log under the tag AppShell: report writes at error level, log at
 * warning level.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorReporter {
    private static final String TAG = "AppShell";

    /**
     * An error that stopped something the user asked for.
     */
    public static void report(Exception ex) {
        Log.e(TAG, "Error", ex);
    }

    /**
     * A failure kept in the log only.
     */
    public static void log(Exception ex) {
        Log.w(TAG, ex);
    }
}
