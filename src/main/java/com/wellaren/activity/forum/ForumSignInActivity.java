/*
 * Hosts the forum login flow in R.id.auth_content: onCreate builds the options bundle that every
 * screen receives, and the sign-up screen stacks above the first one. A submitted login runs as a
 * ForumRequest through ForumDataStore.signIn. On success the credentials are copied into
 * CredentialStore and the activity finishes with RESULT_OK, which MainActivity answers with a
 * refresh. The loading indicator is shown here before a request, and ForumRequest hides it when
 * the answer arrives.
 */
package com.wellaren.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.rai.music2016.R;
import com.wellaren.activity.BaseActivity;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.LoadingListener;
import com.wellaren.activity.auth.LoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.ForumModule;
import com.wellaren.login.ForumRequest;
import com.wellaren.login.LoginFragment;
import com.wellaren.login.LoginHelpFragment;
import com.wellaren.login.SignupFragment;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.model.LoginEvent;

import de.greenrobot.event.EventBus;

/**
 * Signs in to the forum in ARG_MODULE_ID: hosts the login, sign-up and help screens, and finishes
 * with RESULT_OK once the member is signed in.
 */
public class ForumSignInActivity extends BaseActivity implements LoginFragment.LoginFragmentListener,
        LoginHelpFragment.LoginHelpListener, LoginSuccessListener, LoadingListener {
    protected Bundle options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);
        // The options are rebuilt on every create rather than saved, so they depend only on the
        // intent; a missing ARG_MODULE_ID extra becomes module 0.
        options = new Bundle();
        options.putLong("ARG_MODULE_ID", getIntent().getLongExtra("ARG_MODULE_ID", 0));
        // Only these two methods are switched on; the Facebook and Twitter keys stay absent, so
        // AuthConfig reads them as null.
        options.putBoolean(AuthConfig.USERNAME_PASSWORD_LOGIN_ENABLED, true);
        options.putBoolean(AuthConfig.GOOGLE_LOGIN_ENABLED, true);
        if (savedInstanceState == null) {
            // The first screen is added only on a fresh start, since after a restore the fragment
            // manager already holds it.
            getSupportFragmentManager().beginTransaction().add(R.id.auth_content, firstScreen()).commit();
        }
    }

    /**
     * The screen this activity opens on.
     */
    protected Fragment firstScreen() {
        return LoginFragment.newInstance(options);
    }

    @Override
    public void onSignupClicked() {
        // The sign-up form starts with what was typed on the login form.
        String username = ((EditText) findViewById(R.id.login_username_input)).getText().toString();
        String password = ((EditText) findViewById(R.id.login_password_input)).getText().toString();
        // addToBackStack lets Back return from the sign-up form to the login form.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.auth_content, SignupFragment.newInstance(options, username, password))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onLoginSubmitted(final String username, final String password) {
        // The indicator is shown before the request starts; ForumRequest.onPostExecute hides it
        // whatever the answer.
        onLoadingStart();
        new ForumRequest(this, options) {
            @Override
            protected ForumDataStore.Result<?> send(ForumDataStore store, long moduleId) throws Exception {
                // Runs on the background thread: signIn stores the credentials in the shared
                // store, logs in and, on success, loads the member.
                return store.signIn(moduleId, username, password);
            }

            @Override
            protected void onSuccess() {
                onLoginSuccess();
            }
        }.execute();
    }

    @Override
    public void onHelpComplete() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Keeps the credentials the forum took, so the next start signs in with them.
     */
    @Override
    public void onLoginSuccess() {
        ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        // getModule creates an empty module when none is held for this id, so this never returns
        // null.
        ForumModule module = appContext.forumStore.getModule(options.getLong("ARG_MODULE_ID"));
        // The values come from forumStore, so whatever signIn or signUp set last is what gets
        // kept.
        appContext.credentialStore.setUserName(module, appContext.forumStore.getUserName());
        appContext.credentialStore.setPassword(module, appContext.forumStore.getPassword());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoadingStart() {
        findViewById(R.id.auth_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFinish() {
        findViewById(R.id.auth_loading).setVisibility(View.GONE);
    }

    /**
     * The Google sign-in's resolution (request code 0) returns here; LoginFragment takes it from
     * the event bus.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            EventBus.getDefault().post(new LoginEvent(0, resultCode));
        }
    }
}
