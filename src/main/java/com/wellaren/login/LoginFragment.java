/*
 * Builds the login screen from an AuthConfig read from the fragment arguments, and shows the
 * username/password form and each social button only when its config flag is true and the inflated
 * layout holds the views it needs. Username/password submissions and signup clicks go to the host
 * activity, which onAttach requires to implement LoginFragmentListener, LoginSuccessListener and
 * LoadingListener. The Google button connects the GoogleApiClient built in onCreate, and
 * onConnected then starts GoogleTokenTask. That task reads the Plus profile, gets an ID token for
 * the server client id, sends a LoginRequest through appContext.authManager.api and, on a
 * "SUCCESS" status, stores the user and finishes the activity. A connection failure with a
 * resolution launches that resolution while resolvingError is false, and onEventMainThread clears
 * the flag and reconnects.
 */
package com.wellaren.login;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.LoadingListener;
import com.wellaren.activity.auth.LoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.LoginEvent;
import com.wellaren.model.auth.LoginRequest;
import com.wellaren.model.auth.LoginResult;
import com.wellaren.task.BackgroundTask;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.rai.music2016.R;

import java.io.IOException;
import java.util.UUID;

/**
 * A fragment that shows the login options: username and password, Facebook, Twitter or Google+.
 */
public final class LoginFragment
        extends AuthBaseFragment
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback {

    /**
     * Package-private so the anonymous click listeners in onCreateView can read the inputs; both
     * stay null if the layout lacks the views.
     */
    EditText usernameInput, passwordInput;

    /**
     * Rebuilt from the arguments on each onCreateView, so each new view reads the current argument
     * bundle.
     */
    AuthConfig authConfig;
    /**
     * Created in onCreate but not connected there; the first connect() comes from the Google
     * button, so the connection callbacks below fire only after a click.
     */
    GoogleApiClient googleApiClient;
    boolean loginAttempted;
    /**
     * True while a resolution intent is outstanding; it blocks a second launch until a
     * SendIntentException or a type-0 LoginEvent clears it.
     */
    private boolean resolvingError;
    /**
     * Holds the application object, whose authManager receives the signed-in user in
     * GoogleTokenTask.
     */
    private ApplicationContext appContext;

    private View loginContainer;
    private Button loginButton;
    private Button signupButton;
    private Button facebookButton;
    private Button twitterButton;
    private TextView loginHelpButton;
    private Button googleButton;

    /**
     * Assigned in onAttach; the login and signup click handlers call it without a null check, so
     * they rely on attach having happened.
     */
    private LoginFragmentListener listener;
    private LoginSuccessListener loginSuccessListener;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(Result result) {

    }

    /**
     * The listener for the [LoginFragment] containing callbacks for certain events.
     */
    public interface LoginFragmentListener {

        /**
         * Called when the signup button is pressed
         * <p/>
         * You should launch a signup screen from this callback. (e.g. [SignupFragment])
         */
        void onSignupClicked();

        /**
         * Called with the entered username and password.
         */
        void onLoginSubmitted(String username, String password);

    }

    /**
     * Constructs a new {@link LoginFragment}.
     */
    public static LoginFragment newInstance(Bundle configOptions) {
        // The same bundle is later parsed by AuthConfig.fromBundle and passed on unchanged to
        // LoginHelpFragment.
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(configOptions);
        return loginFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException unless the application class is an
        // ApplicationContext.
        appContext = (ApplicationContext) getActivity().getApplicationContext();

        // Registers this fragment for both connection outcomes: onConnected starts the token
        // fetch, onConnectionFailed tries a resolution. Both Plus scopes are requested because the
        // token task reads the current person and account name.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        // register events
        if (!b.a.a.c_2.a().b(this)) {
            // Calls a(this) only when b(this) returns false; onDestroy mirrors this by calling
            // c(this) only when b(this) returns true.
            b.a.a.c_2.a().a(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        authConfig = AuthConfig.fromBundle(getArguments(), getActivity());

        // Both flags are forced off after parsing, whatever the arguments contained.
        authConfig.setAutoLoginEnabled(false);
        authConfig.setAutoSignupEnabled(false);

        View loginView = inflater.inflate(R.layout.auth_login_fragment, parent, false);

        ImageView appLogo = loginView.findViewById(R.id.app_logo);

        loginContainer = loginView.findViewById(R.id.auth_login);
        usernameInput = loginView.findViewById(R.id.login_username_input);
        passwordInput = loginView.findViewById(R.id.login_password_input);
        loginHelpButton = loginView.findViewById(R.id.auth_login_help);
        loginButton = loginView.findViewById(R.id.auth_login_button);
        signupButton = loginView.findViewById(R.id.auth_signup_button);
        facebookButton = loginView.findViewById(R.id.facebook_login);
        twitterButton = loginView.findViewById(R.id.twitter_login);
        googleButton = loginView.findViewById(R.id.google_login);

        if (appLogo != null && authConfig.appLogo != null) {
            appLogo.setImageResource(authConfig.appLogo);
        }

        // A missing (null) flag counts as disabled; the Facebook, Twitter and Google flags below
        // follow the same rule.
        boolean isUsernamePasswordLoginEnabled = authConfig.usernamePasswordLoginEnabled != null
                ? authConfig.usernamePasswordLoginEnabled : false;
        // Starts true and turns false if any of the five required views is absent, so a layout
        // missing, say, the help button hides the whole form instead of failing later on a null
        // view.
        boolean areUsernamePasswordOptionsValid = true;
        if (isUsernamePasswordLoginEnabled) {
            if (usernameInput == null) {
                areUsernamePasswordOptionsValid = false;
                getString(R.string.auth_login_warning_layout_missing_username_field);
            }
            if (passwordInput == null) {
                areUsernamePasswordOptionsValid = false;
                getString(R.string.auth_login_warning_layout_missing_password_field);
            }
            if (loginButton == null) {
                areUsernamePasswordOptionsValid = false;
                getString(R.string.auth_login_warning_layout_missing_login_button);
            }
            if (signupButton == null) {
                areUsernamePasswordOptionsValid = false;
                getString(R.string.auth_login_warning_layout_missing_signup_button);
            }
            if (loginHelpButton == null) {
                areUsernamePasswordOptionsValid = false;
                getString(R.string.auth_login_warning_layout_missing_login_help_button);
            }
            if (usernameInput == null || passwordInput == null || loginButton == null
                    || signupButton == null || loginHelpButton == null) {
                areUsernamePasswordOptionsValid = false;
            }
            if (!areUsernamePasswordOptionsValid) {
                getString(R.string.auth_login_warning_disabled_username_password_login);
            }
        }

        if (isUsernamePasswordLoginEnabled && areUsernamePasswordOptionsValid) {
            // loginContainer is not null-checked, so a layout that enables this form must contain
            // R.id.auth_login.
            loginContainer.setVisibility(View.VISIBLE);

            // Email mode changes the hint and keyboard here and also changes which empty-field
            // toast the login click shows.
            if (authConfig.isEmailAsUsername()) {
                usernameInput.setHint(R.string.auth_email_input_hint);
                usernameInput.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            if (authConfig.loginButtonText != null) {
                loginButton.setText(authConfig.loginButtonText);
            }
            loginButton.setOnClickListener(new View.OnClickListener() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onClick(View v) {
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    // Only the first failed check shows a toast: with both fields empty the user
                    // sees only the username (or email) message. A field holding only spaces has
                    // nonzero length and passes.
                    if (username.length() == 0) {
                        if (authConfig.isEmailAsUsername()) {
                            showToast(R.string.auth_no_email_toast);
                        } else {
                            showToast(R.string.auth_no_username_toast);
                        }
                    } else if (password.length() == 0) {
                        showToast(R.string.auth_no_password_toast);
                    } else {
                        // The fragment does not contact the server here; the host activity decides
                        // what to do with the credentials.
                        listener.onLoginSubmitted(username, password);
                    }
                }
            });

            if (authConfig.signupButtonText != null) {
                signupButton.setText(authConfig.signupButtonText);
            }
            signupButton.setOnClickListener(new View.OnClickListener() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onClick(View v) {
                    listener.onSignupClicked();
                }
            });

            if (authConfig.loginHelpText != null) {
                loginHelpButton.setText(authConfig.loginHelpText);
            }
            loginHelpButton.setOnClickListener(new View.OnClickListener() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onClick(View v) {
                    // The help screen gets the same arguments so it builds the same AuthConfig; it
                    // replaces the content of R.id.auth_content and is put on the back stack so
                    // Back returns to this screen.
                    LoginHelpFragment loginHelpFragment =
                            LoginHelpFragment.newInstance(getArguments());
                    getFragmentManager().beginTransaction()
                            .replace(R.id.auth_content, loginHelpFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }

        boolean isFacebookLoginEnabled = authConfig.facebookLoginEnabled != null
                ? authConfig.facebookLoginEnabled : false;

        if (isFacebookLoginEnabled) {
            // The button becomes visible only when the flag is on and the view exists; with no
            // view the option is silently left out.
            boolean isFacebookLoginOptionsValid = facebookButton != null;
            if (facebookButton == null) {
                getString(R.string.auth_login_warning_disabled_facebook_login);
            }
            if (isFacebookLoginOptionsValid) {
                facebookButton.setVisibility(View.VISIBLE);
                if (authConfig.facebookLoginButtonText != null) {
                    facebookButton.setText(authConfig.facebookLoginButtonText);
                }
                facebookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        boolean isTwitterLoginEnabled = authConfig.twitterLoginEnabled != null
                ? authConfig.twitterLoginEnabled : false;

        if (isTwitterLoginEnabled) {
            boolean isTwitterLoginOptionsValid = twitterButton != null;
            if (twitterButton == null) {
                getString(R.string.auth_login_warning_disabled_twitter_login);
            }
            if (isTwitterLoginOptionsValid) {
                twitterButton.setVisibility(View.VISIBLE);
                if (authConfig.twitterLoginButtonText != null) {
                    twitterButton.setText(authConfig.twitterLoginButtonText);
                }
                twitterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        boolean isGooglePlusLoginEnabled = authConfig.googleLoginEnabled != null
                ? authConfig.googleLoginEnabled : false;
        if (isGooglePlusLoginEnabled) {
            boolean isGooglePlusLoginOptionsValid = googleButton != null;
            if (googleButton == null) {
                getString(R.string.auth_login_warning_disabled_google_login);
            }
            if (isGooglePlusLoginOptionsValid) {
                googleButton.setVisibility(View.VISIBLE);
                if (authConfig.googleLoginButtonText != null) {
                    googleButton.setText(authConfig.googleLoginButtonText);
                }
                googleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connecting leads either to onConnected, which starts GoogleTokenTask, or
                        // to onConnectionFailed.
                        googleApiClient.connect();
                    }
                });
            }
        }

        return loginView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The three interfaces are checked in order, and the first one missing throws
        // IllegalArgumentException during attach.
        if (!(activity instanceof LoginFragmentListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthLoginFragmentListener");
        }
        listener = (LoginFragmentListener) activity;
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
     * Fetches a Google ID token and logs in to the server with it.
     */
    private final class GoogleTokenTask extends BackgroundTask {

        /**
         * serverClientId becomes the audience of the requested ID token; androidClientId is sent
         * to the server as request.clientId.
         */
        private String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        private String androidClientId = "YOUR_ANDROID_CLIENT_ID.apps.googleusercontent.com";
        /**
         * Set only when api.login returns; it stays null when there is no current person or when
         * getToken or login throws.
         */
        private LoginResult loginResult;

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Object result) {
            try {
                // The raw status is always shown first; any other status adds a second "failed"
                // toast. A null loginResult throws NullPointerException here, which the catch
                // turns into the "failed" toast.
                Toast.makeText(getActivity(), loginResult.status, Toast.LENGTH_LONG).show();
                // Only the exact string "SUCCESS" counts; the user is stored on authManager and
                // the hosting activity is finished, which ends the login flow.
                if (loginResult.status.equals("SUCCESS")) {
                    appContext.authManager.user = loginResult.user;
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Object doInBackground() {
            // The returned token becomes the task result, but onPostExecute reads the loginResult
            // field instead.
            return fetchToken();
        }

        /**
         * Gets an authentication token from Google and handles any
         * GoogleAuthException that may occur.
         */
        private String fetchToken() {
            // Starts empty, so error paths return "" instead of null; null is returned only when
            // there is no current person.
            String token = "";
            // Needs a connected client; this runs on the background thread started from
            // onConnected.
            final Person currentUser = Plus.PeopleApi.getCurrentPerson(googleApiClient);
            if (currentUser == null)
                return null;
            String personName = currentUser.getDisplayName();
            currentUser.getImage();
            currentUser.getUrl();
            String accountName = Plus.AccountApi.getAccountName(googleApiClient);


            // Same call as accountName, so the Account used for the token and the request's
            // accountName name the same Google account.
            String email = Plus.AccountApi.getAccountName(googleApiClient);
            Account account = new Account(email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            String scope = "audience:server:client_id:" + serverClientId; // Not the app's client ID.
            try {
                // A blocking network call, which is why it runs in doInBackground; it throws
                // IOException or GoogleAuthException, both caught below.
                token = GoogleAuthUtil.getToken(getActivity(), account, scope);
                // Request
                LoginRequest request = new LoginRequest();
                request.appId = UUID.fromString("00000000-0000-0000-0000-000000000000");
                request.provider = "GOOGLE";
                request.token = token;
                request.displayName = personName;

                request.accountName = accountName;
                request.clientId = androidClientId;

                // Response
                loginResult = appContext.authManager.api.login(request);
                return token;
            } catch (IOException ioEx) {
                // Every failure is logged under "AppShell" and returns the token obtained so far:
                // "" if getToken failed, or the real token if login threw.
                Log.e("AppShell", "Error retrieving ID token.", ioEx);
                return token;
            } catch (GoogleAuthException authEx) {
                Log.e("AppShell", "Error retrieving ID token.", authEx);
                return token;
            } catch (Exception ex) {
                Log.e("AppShell", "Error retrieving ID token.", ex);
                return token;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConnected(Bundle bundle) {
        // The visible-people result goes to onResult, which ignores it; the token task starts at
        // once, independent of that load.
        Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(this);
        new GoogleTokenTask().execute();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects immediately, whatever the suspension cause.
        googleApiClient.connect();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without a resolution, or while one is already in progress, the failure is ignored.
        // Request code 0 is used and the result goes to the activity, not to this fragment.
        if (!resolvingError && connectionResult.hasResolution()) {
            try {
                this.resolvingError = true;
                getActivity().startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), 0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // When the resolution cannot be launched, the guard is reset and the client
                // connects again, which can call this method again.
                this.resolvingError = false;
                googleApiClient.connect();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // The b(this) check keeps the c(this) call paired with the a(this) registration made in
        // onCreate.
        if (b.a.a.c_2.a().b(this)) {
            b.a.a.c_2.a().c(this);
        }
        super.onDestroy();
    }

    /**
     * Handles a login event; for type 0 the Google client reconnects.
     */
    public void onEventMainThread(final LoginEvent e) {
        // Only type 0 is handled. A non-OK result clears loginAttempted, the resolution guard is
        // cleared in every type-0 case so a later failure can launch a new resolution, and the
        // client reconnects only if it is not already connected.
        if (e.type == 0) {
            if (e.resultCode != Activity.RESULT_OK) {
                loginAttempted = false;
            }
            resolvingError = false;
            if (!googleApiClient.isConnected()) {
                googleApiClient.reconnect();
            }
        }
    }
}
