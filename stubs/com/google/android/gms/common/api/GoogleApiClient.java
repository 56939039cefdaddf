package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google sign-in (Play services): connects to the device's first Google account in
 * the AccountManager; with none, the connection fails and its resolution adds an account.
 */
public class GoogleApiClient {
    private final Context context;
    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener connectionFailedListener;
    /** The connected account, or null. */
    public Account account;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Keeps only the last callbacks given, whereas Play services keeps every one added.
            client.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.connectionFailedListener = listener;
            return this;
        }

        /**
         * Ignores the API, which Play services requires and checks on build.
         */
        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    /**
     * Connects on the main thread's next turn and tells the callbacks or the failure listener.
     */
    public void connect() {
        // Answers on the main looper from AccountManager alone, whereas Play services binds to its
        // own service.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Account[] accounts = AccountManager.get(context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
                if (accounts.length > 0) {
                    account = accounts[0];
                    connectionCallbacks.onConnected(null);
                } else {
                    Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
                            .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE});
                    connectionFailedListener.onConnectionFailed(new ConnectionResult(
                            PendingIntent.getActivity(context, 0, addAccount, PendingIntent.FLAG_IMMUTABLE)));
                }
            }
        });
    }

    public void reconnect() {
        account = null;
        connect();
    }

    public boolean isConnected() {
        return account != null;
    }
}
