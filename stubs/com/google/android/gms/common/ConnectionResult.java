package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Stand-in for Google sign-in (Play services): a failed connection and the screen that resolves it.
 */
public class ConnectionResult {
    private final PendingIntent resolution;

    /**
     * Carries no error code, unlike Play services' ConnectionResult.
     */
    public ConnectionResult(PendingIntent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
