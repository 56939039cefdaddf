/*
 * Shows a signup form pre-filled with the username and password given to newInstance and checks it
 * when the create-account button is clicked. The AuthConfig from the arguments sets the minimum
 * password length (6 when unset), email-as-username mode and the button text. Fields are checked
 * in a fixed order, and the first failing one shows a toast and stops the submit. When every field
 * passes, a ForumRequest calls store.signUp with the module id it supplies, and on success tells
 * the host's LoginSuccessListener. onAttach requires the host to implement that interface and
 * LoadingListener.
 */
package com.wellaren.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.LoadingListener;
import com.wellaren.activity.auth.LoginSuccessListener;
import com.wellaren.manager.ForumDataStore;
import com.rai.music2016.R;

/**
 * A fragment that shows a form for the user to sign up.
 */
public final class SignupFragment
        extends AuthBaseFragment
        implements View.OnClickListener {

    private EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText emailInput;
    private EditText nameInput;
    private Button createAccountButton;
    private LoginSuccessListener loginSuccessListener;

    private AuthConfig authConfig;
    /**
     * Set in onCreateView from the config, or 6 when the config leaves it null; onClick compares
     * password length against it.
     */
    private int minPasswordLength;

    /**
     * Constructs a new {@link SignupFragment}.
     */
    public static SignupFragment newInstance(Bundle configOptions,
                                             String username, String password) {
        SignupFragment signupFragment = new SignupFragment();
        // Copies the config bundle so the added USERNAME and PASSWORD keys do not appear in the
        // caller's bundle.
        Bundle args = new Bundle(configOptions);
        args.putString("com.parse.ui.AuthSignupFragment.USERNAME", username);
        args.putString("com.parse.ui.AuthSignupFragment.PASSWORD", password);
        signupFragment.setArguments(args);
        return signupFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        authConfig = AuthConfig.fromBundle(args, getActivity());
        minPasswordLength = authConfig.minPasswordLength != null ?
                authConfig.minPasswordLength : 6;

        // Read under the same keys newInstance wrote; an absent key yields null, and setText(null)
        // leaves the field empty.
        final String username = args.getString("com.parse.ui.AuthSignupFragment.USERNAME");
        final String password = args.getString("com.parse.ui.AuthSignupFragment.PASSWORD");

        View signupView = inflater.inflate(R.layout.auth_signup_fragment, parent, false);

        ImageView appLogo = signupView.findViewById(R.id.app_logo);
        usernameInput = signupView.findViewById(R.id.signup_username_input);
        passwordInput = signupView.findViewById(R.id.signup_password_input);
        confirmPasswordInput = signupView.findViewById(R.id.signup_confirm_password_input);
        emailInput = signupView.findViewById(R.id.signup_email_input);
        nameInput = signupView.findViewById(R.id.signup_name_input);
        createAccountButton = signupView.findViewById(R.id.create_account);

        // Set up the signup form.
        usernameInput.setText(username);
        passwordInput.setText(password);

        if (appLogo != null && authConfig.appLogo != null) {
            appLogo.setImageResource(authConfig.appLogo);
        }

        // In email mode the username box holds the email, and onClick reads the email from it.
        if (authConfig.isEmailAsUsername()) {
            usernameInput.setHint(R.string.auth_email_input_hint);
            usernameInput.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // If email is required, the email input is the same as username box
            // so there is no need to show a separate one.
            if (emailInput != null) {
                // The email view is optional in the layout, so it is hidden only if present.
                emailInput.setVisibility(View.GONE);
            }
        }

        if (authConfig.signupSubmitButtonText != null) {
            createAccountButton.setText(authConfig.signupSubmitButtonText);
        }
        // The fragment itself is the click listener, so onClick below handles the create-account
        // button.
        createAccountButton.setOnClickListener(this);

        return signupView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof LoginSuccessListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
        }
        loginSuccessListener = (LoginSuccessListener) activity;
        if (!(activity instanceof LoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        this.loadingListener = (LoadingListener) activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // In email mode the email comes from the username box; otherwise from the email view, or
        // null if the layout has none. A null email (and likewise a null name) skips its check
        // below.
        String email = authConfig.isEmailAsUsername()
                ? usernameInput.getText().toString()
                : emailInput != null ? emailInput.getText().toString() : null;
        String name = nameInput != null ? nameInput.getText().toString() : null;

        // Example: username "ann", password "abc" with the default minimum of 6 passes the first
        // two checks and fails the length check, so the plural toast uses 6 both to pick the
        // plural form and as its format argument.
        if (username.length() == 0) {
            if (authConfig.isEmailAsUsername()) {
                showToast(R.string.auth_no_email_toast);
            } else {
                showToast(R.string.auth_no_username_toast);
            }
        } else if (password.length() == 0) {
            showToast(R.string.auth_no_password_toast);
        } else if (password.length() < minPasswordLength) {
            String message = getResources().getQuantityString(
                    R.plurals.auth_password_too_short_toast,
                    minPasswordLength,
                    minPasswordLength);
            showToast(message);
        } else if (confirmPassword.length() == 0) {
            showToast(R.string.auth_reenter_password_toast);
        } else if (!password.equals(confirmPassword)) {
            showToast(R.string.auth_mismatch_confirm_password_toast);
            // Selects the confirmation text and focuses it so the user can retype it straight
            // away.
            confirmPasswordInput.selectAll();
            confirmPasswordInput.requestFocus();
        } else if (email != null && email.length() == 0) {
            showToast(R.string.auth_no_email_toast);
        } else if (name != null && name.length() == 0) {
            showToast(R.string.auth_no_name_toast);
        } else {
            showLoading();
            // The request is built from the fragment arguments; the moduleId passed to send comes
            // from ForumRequest.
            new ForumRequest(getActivity(), getArguments()) {
                @Override
                protected ForumDataStore.Result<?> send(ForumDataStore store, long moduleId) throws Exception {
                    return store.signUp(moduleId, username, password, email, name);
                }

                @Override
                protected void onSuccess() {
                    // Successful signup is reported to the host as a login success; this fragment
                    // makes no separate login call.
                    loginSuccessListener.onLoginSuccess();
                }
            }.execute();
        }
    }
}
