/*
 * Collects an email address and asks ForumDataStore.resetPassword to send a reset message, through
 * a ForumRequest built from the activity and the fragment arguments. The submit button has two
 * roles, tracked by emailSent: before success it validates and sends the request; after onSuccess
 * has rewritten the instructions, hidden the input and relabelled the button, it calls the host's
 * onHelpComplete. onAttach requires the host to implement LoadingListener and LoginHelpListener.
 */
package com.wellaren.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.LoadingListener;
import com.wellaren.manager.ForumDataStore;
import com.rai.music2016.R;

/**
 * A fragment for the Forgot Password screen.
 */
public final class LoginHelpFragment
        extends AuthBaseFragment
        implements View.OnClickListener {

    private TextView instructionsText;
    private EditText emailInput;
    private Button submitButton;

    private AuthConfig authConfig;
    /**
     * Becomes true only in the request's onSuccess; it is a plain field, so a recreated fragment
     * starts back at the send step.
     */
    private boolean emailSent = false;
    private LoginHelpListener helpListener;

    /**
     * The listener for the [LoginHelpFragment] containing callbacks for certain events.
     */
    public interface LoginHelpListener {

        /**
         * Called when the submit button is clicked after the email has been sent.
         */
        void onHelpComplete();
    }

    /**
     * Constructs a new {@link LoginHelpFragment}.
     */
    public static LoginHelpFragment newInstance(Bundle configOptions) {
        LoginHelpFragment loginHelpFragment = new LoginHelpFragment();
        loginHelpFragment.setArguments(configOptions);
        return loginHelpFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        authConfig = AuthConfig.fromBundle(getArguments(), getActivity());

        View selectionView = inflater.inflate(R.layout.auth_login_help_fragment, parent, false);

        ImageView appLogo = selectionView.findViewById(R.id.app_logo);
        instructionsText = selectionView.findViewById(R.id.login_help_instructions);
        emailInput = selectionView.findViewById(R.id.login_help_email_input);
        submitButton = selectionView.findViewById(R.id.login_help_submit);

        if (appLogo != null && authConfig.appLogo != null) {
            appLogo.setImageResource(authConfig.appLogo);
        }

        // Not null-checked; the help layout must contain the submit button, the email input and
        // the instructions text.
        submitButton.setOnClickListener(this);

        return selectionView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof LoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        this.loadingListener = (LoadingListener) activity;
        if (!(activity instanceof LoginHelpListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginHelpSuccessListener");
        }
        helpListener = (LoginHelpListener) activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (!emailSent) {
            // Only emptiness is checked; the address format is left to the server.
            if (emailInput.getText().toString().length() == 0) {
                showToast(R.string.auth_no_email_toast);
            } else {
                showLoading();
                final String email = emailInput.getText().toString();
                // send supplies the reset call for the request, and onSuccess switches the screen
                // to the sent state.
                new ForumRequest(getActivity(), getArguments()) {
                    @Override
                    protected ForumDataStore.Result<?> send(ForumDataStore store, long moduleId) throws Exception {
                        return store.resetPassword(email);
                    }

                    @Override
                    protected void onSuccess() {
                        instructionsText.setText(R.string.auth_login_help_email_sent);
                        emailInput.setVisibility(View.GONE);
                        submitButton.setText(R.string.auth_login_help_login_again_button_label);
                        emailSent = true;
                    }
                }.execute();
            }
        } else {
            // Reached on the press after a successful send, when the button reads as "log in
            // again".
            helpListener.onHelpComplete();
        }
    }
}
