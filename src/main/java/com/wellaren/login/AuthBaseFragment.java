/*
 * Gives login screens long toasts and a way to raise the host's loading indicator.
 */
package com.wellaren.login;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellaren.activity.auth.LoadingListener;

/**
 * The base of the login screens: toasts and the host's loading indicator.
 */
public class AuthBaseFragment extends Fragment {
    /** The host activity, set in onAttach. */
    protected LoadingListener loadingListener;

    protected void showToast(int id) {
        // getString resolves the resource through the fragment's context, so the fragment must be
        // attached.
        showToast(getString(id));
    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    protected void showLoading() {
        // loadingListener must be set before this is called.
        loadingListener.onLoadingStart();
    }
}
