package com.google.android.gms.common.api;

/**
 * Stand-in for Google sign-in (Play services): a result the caller is told of.
 */
public class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback callback) {
        // Calls back at once on the caller's thread; Play services calls back on the main thread
        // once the result is ready.
        callback.onResult(result);
    }
}
