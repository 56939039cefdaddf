/*
 * Drives the forum sign-in screens against the stub server: the user name and password form,
 * sign-up, password help, Google sign-in and a login form built from option flags. Each test opens
 * an activity for forum module 1, types into fields by id and taps. It then asserts on toasts, the
 * activity result, stored credentials or the server's records. Validation toasts are read right
 * after a tap, which idles the main looper once. Server answers are awaited with waitForToast or
 * isFinishing, since they arrive later.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rai.music2016.R;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.login.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SignInTest extends AppTestCase {
    /**
     * Must equal the scope the app asks for, because AccountManager keeps the token per scope and
     * the Google test stores it under this one.
     */
    private static final String GOOGLE_SCOPE = "audience:server:client_id:YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Set by open; every other helper acts on it, so open must run first in each test.
     */
    private ForumSignInActivity activity;

    private void open(Class<? extends ForumSignInActivity> type) {
        // ARG_MODULE_ID is passed as a long; module 1 is the one storeCredentials and the stores
        // use.
        Intent intent = new Intent(app(), type).putExtra("ARG_MODULE_ID", 1L);
        activity = Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Replaces the field's whole text; an empty string clears it, which the sign-up test uses to
     * blank the copied fields.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // A condition that is true at once returns after a single idle of the main looper. This
        // runs only the work the click already posted and does not wait for server replies.
        waitFor(() -> true);
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Polls until the latest toast has exactly this text. An earlier toast with other text
        // does not end the wait, and a toast that never comes fails with "timed out" after about
        // five seconds.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInChecksTheFormThenSignsInWithTheForum() throws Exception {
        open(ForumSignInActivity.class);
        // With both fields empty, only the user name message shows, because the checks stop at the
        // first empty field.
        tap(R.id.auth_login_button);
        assertEquals("Please enter your user name", ShadowToast.getTextOfLatestToast());
        type(R.id.login_username_input, "admin");
        tap(R.id.auth_login_button);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        type(R.id.login_password_input, "wrong");
        // The server rejects the wrong password, so its toast is awaited rather than read at once,
        // and the activity stays open.
        tap(R.id.auth_login_button);
        waitForToast("Wrong user name or password");
        assertFalse(activity.isFinishing());

        type(R.id.login_password_input, "secret");
        tap(R.id.auth_login_button);
        // A correct password ends the activity with RESULT_OK and stores the password for module
        // 1.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("secret", app().credentialStore.getPassword(app().forumStore.getModule(1)));
        // Entry 0 of texts is the account card's header title, which now shows the signed-in user.
        assertEquals("admin", texts(startMain().findViewById(R.id.card_account)).get(0));
    }

    @Test
    public void signUpChecksItsFieldsInOrderThenCreatesTheMember() throws Exception {
        open(ForumSignInActivity.class);
        type(R.id.login_username_input, "newbie");
        type(R.id.login_password_input, "abc");
        // The sign-up button carries the login form's user name and password into the sign-up
        // form. Both are then cleared so the checks below start from empty fields.
        tap(R.id.auth_signup_button);
        assertEquals("newbie", text(R.id.signup_username_input));
        assertEquals("abc", text(R.id.signup_password_input));
        type(R.id.signup_username_input, "");
        type(R.id.signup_password_input, "");

        // The three arrays run in step: tap i must show toasts[i], then fields[i] gets values[i],
        // which passes that check and exposes the next one. The password field is filled twice:
        // "abc" passes the empty check but is too short, and "abcdef" (6 characters) passes the
        // length check. The confirm field first gets "abcdeg" to trigger the mismatch, then
        // "abcdef".
        int[] fields = {R.id.signup_username_input, R.id.signup_password_input, R.id.signup_password_input,
                R.id.signup_confirm_password_input, R.id.signup_confirm_password_input, R.id.signup_email_input,
                R.id.signup_name_input};
        String[] values = {"admin", "abc", "abcdef", "abcdeg", "abcdef", "new@example.com", "Newbie"};
        String[] toasts = {"Please enter your user name", "Please enter your password",
                "The password must be at least 6 characters long", "Please enter your password again",
                "The passwords do not match", "Please enter your e-mail address", "Please enter your name"};
        for (int i = 0; i < fields.length; i++) {
            tap(R.id.create_account);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(fields[i], values[i]);
        }
        // With every field valid, the server still rejects "admin" as taken; the account is
        // created only after the name changes to "newbie".
        tap(R.id.create_account);
        waitForToast("That user name is taken");

        type(R.id.signup_username_input, "newbie");
        tap(R.id.create_account);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Index 1 of a member record on the server holds the e-mail address the sign-up sent.
        assertEquals("new@example.com", server.members.get("newbie")[1]);
        // The new member also becomes the module's signed-in user.
        assertEquals("newbie", app().forumStore.getModule(1).user.userName);
    }

    @Test
    public void signUpScreenOpensOnTheForm() throws Exception {
        open(ForumSignUpActivity.class);
        // Opening the sign-up activity directly shows an empty form with its create button,
        // without going through the login form.
        assertEquals("", text(R.id.signup_username_input));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_account).getVisibility());
    }

    @Test
    public void forgotPasswordSendsTheMailThenReturnsToLogin() throws Exception {
        open(ForumSignInActivity.class);
        // Shows the password-help form in place of the login form.
        tap(R.id.auth_login_help);
        tap(R.id.login_help_submit);
        assertEquals("Please enter your e-mail address", ShadowToast.getTextOfLatestToast());
        type(R.id.login_help_email_input, "nobody@example.com");
        tap(R.id.login_help_submit);
        // An address the stub server does not know yields this message, which is awaited because
        // it comes back from the server.
        waitForToast("No member has that e-mail address");

        type(R.id.login_help_email_input, "maria@example.com");
        tap(R.id.login_help_submit);
        // After the mail is sent, the submit button is reused with the label "Back to log in"; the
        // wait ends when that label appears.
        waitFor(() -> text(R.id.login_help_submit).equals("Back to log in"));
        assertEquals("An e-mail to reset your password was sent.", text(R.id.login_help_instructions));
        assertEquals(View.GONE, activity.findViewById(R.id.auth_loading).getVisibility());
        // The server records the address of each reset request; only the known address is in the
        // list, so the failed request sent no mail.
        assertEquals(List.of("maria@example.com"), server.resetMails);

        // A second tap on the same button brings back the login form in place of the help form, so
        // the button's id no longer resolves.
        tap(R.id.login_help_submit);
        assertNull(activity.findViewById(R.id.login_help_submit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auth_login).getVisibility());
    }

    @Test
    public void googleSignInSendsTheAccountsTokenToTheSignInService() throws Exception {
        // The account type equals GOOGLE_ACCOUNT_TYPE, so GoogleApiClient connects to it as the
        // first Google account on the device.
        Account account = new Account("ann@example.com", "com.google");
        AccountManager accounts = AccountManager.get(app());
        shadowOf(accounts).addAccount(account);
        // Stores the token that GoogleAuthUtil.getToken will return for this account and scope.
        accounts.setAuthToken(account, GOOGLE_SCOPE, "token-1");
        open(ForumSignInActivity.class);
        tap(R.id.google_login);
        waitFor(activity::isFinishing);
        // The sign-in service's user carries the name of the Google account that was used.
        assertEquals("ann@example.com", app().authManager.user.accountName);
    }

    @Test
    public void googleSignInResolvesAMissingAccountAndFailsWithoutAToken() throws Exception {
        open(ForumSignInActivity.class);
        // With no Google account, the client fails to connect and offers an add-account
        // resolution. The activity starts that resolution for a result with request code 0.
        tap(R.id.google_login);
        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, resolution.requestCode);

        shadowOf(AccountManager.get(app())).addAccount(new Account("ann@example.com", "com.google"));
        // Adding the account and then returning RESULT_OK makes the activity connect again. No
        // token was stored for this account, so getToken throws and the app toasts "failed".
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        waitForToast("failed");
        assertNull(app().authManager.user);
        // A failed Google sign-in leaves no user and keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginFormFollowsItsOptions() throws Exception {
        open(ForumSignInActivity.class);
        // With default options, Google sign-in is shown and Facebook is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.facebook_login).getVisibility());

        // Each flag or text is a Bundle entry keyed by an AuthConfig constant. The fragment built
        // from this Bundle replaces the default login fragment in auth_content.
        Bundle options = new Bundle();
        options.putBoolean(AuthConfig.USERNAME_PASSWORD_LOGIN_ENABLED, true);
        options.putBoolean(AuthConfig.FACEBOOK_LOGIN_ENABLED, true);
        options.putBoolean(AuthConfig.TWITTER_LOGIN_ENABLED, true);
        options.putBoolean(AuthConfig.EMAIL_AS_USERNAME, true);
        options.putString(AuthConfig.LOGIN_BUTTON_TEXT, "Enter");
        options.putString(AuthConfig.TWITTER_LOGIN_BUTTON_TEXT, "Tweet in");
        options.putInt(AuthConfig.APP_LOGO, R.drawable.default_avatar_light);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.auth_content, LoginFragment.newInstance(options)).commit();
        // Lets the transaction commit and the new views inflate before they are looked up.
        waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebook_login).getVisibility());
        assertEquals("Tweet in", text(R.id.twitter_login));
        // No entry in this Bundle turns Google off, yet it is hidden, so a Bundle without the
        // Google flag leaves the Google button out.
        assertEquals(View.GONE, activity.findViewById(R.id.google_login).getVisibility());
        assertEquals("Enter", text(R.id.auth_login_button));
        // EMAIL_AS_USERNAME switches the user name hint, and the empty-field message checked
        // below, to e-mail wording.
        assertEquals("E-mail", ((EditText) activity.findViewById(R.id.login_username_input)).getHint().toString());
        ImageView logo = activity.findViewById(R.id.app_logo);
        assertEquals(R.drawable.default_avatar_light, shadowOf(logo.getDrawable()).getCreatedFromResId());
        tap(R.id.auth_login_button);
        assertEquals("Please enter your e-mail address", ShadowToast.getTextOfLatestToast());
        // The failed empty-field check keeps the login form on screen.
        assertTrue(activity.findViewById(R.id.auth_login).isShown());
    }
}
