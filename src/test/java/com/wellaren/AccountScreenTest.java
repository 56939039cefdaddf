/*
 * Exercises the account screen end to end under Robolectric, against the server that AppTestCase
 * provides. Each test may change the server's forum config or the app config, then starts
 * MainActivity. It then checks the cards' row texts, the header colours and icons, the action-bar
 * menu, and the intents that clicks fire. Loads run on BackgroundTask's single thread, so the
 * tests wait for visible changes rather than assume a load is done when a call returns. The module
 * id throughout is 1, the configured ForumModuleId.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rai.music2016.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.util.ColorUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

public class AccountScreenTest extends AppTestCase {

    @Test
    public void startShowsProgressThenBothCards() throws Exception {
        MainActivity activity;
        // While this block holds the server's lock, the progress view is visible and the account
        // card is hidden.
        synchronized (server) {
            // The server answers once the screen has started.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.card_account).getVisibility());
        }
        View account = activity.findViewById(R.id.card_account);
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        View forum = activity.findViewById(R.id.card_forum);
        System.out.println("Account screen: " + texts(account) + " " + texts(forum));
        // A guest, with sign-up allowed, sees both account actions.
        assertEquals(List.of("Account", "Sign in", "Sign up"), texts(account));
        assertEquals(List.of("Forum", "Statistics"), texts(forum));
        assertEquals(View.VISIBLE, forum.getVisibility());
        TextView title = activity.findViewById(R.id.card_header_title);
        // The header title takes the light theme's colour here, the counterpart of the DARK case
        // in the next test.
        assertEquals(activity.getColor(R.color.theme_light_title), title.getCurrentTextColor());
    }

    @Test
    public void guestCardOffersSignUpOnlyWhenTheForumAllows() throws Exception {
        // Both changes are made before startMain, because the screen reads them when it loads.
        server.config.put("signUpEnabled", "0");
        app().configManager.config.PrimaryBgColor = "DARK";
        MainActivity activity = startMain();
        // With signUpEnabled set to "0" only Sign in remains, and DARK switches both the default
        // avatar and the title colour.
        assertEquals(List.of("Account", "Sign in"), texts(activity.findViewById(R.id.card_account)));
        ImageView avatar = activity.findViewById(R.id.card_header_ico);
        assertEquals(R.drawable.default_avatar_dark, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        TextView title = activity.findViewById(R.id.card_header_title);
        assertEquals(activity.getColor(R.color.theme_dark_title), title.getCurrentTextColor());
    }

    @Test
    public void memberCardShowsTheUserAndTheEnabledFeatures() throws Exception {
        // Stored credentials make the start-up load sign in as admin.
        storeCredentials("admin", "secret");
        server.config.put("conversationEnabled", "0");
        server.config.put("guestSearchEnabled", "0");
        MainActivity activity = startMain();
        // The member card lists the name, then Messages, Profile and Sign out; search stays
        // visible for a member even with guest search off.
        assertEquals(List.of("admin", "Messages", "Profile", "Sign out"), texts(activity.findViewById(R.id.card_account)));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
        SimpleDraweeView avatar = activity.findViewById(R.id.card_header_ico);
        // The avatar address comes from the user the server returns.
        assertEquals(Uri.parse("http://127.0.0.1:18080/avatars/admin.png"), avatar.getController().request.uri);
    }

    @Test
    public void rowsOpenTheirScreensWithTheModule() throws Exception {
        storeCredentials("admin", "secret");
        MainActivity activity = startMain();
        // Screens open through the application context, so the started intent is recorded on the
        // application rather than on the activity.
        click(activity.findViewById(R.id.card_account), "Profile");
        Intent profile = shadowOf(app()).getNextStartedActivity();
        assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1L, profile.getLongExtra("ARG_MODULE_ID", 0));
        // The profile intent carries the signed-in member's name and id as well as the module.
        assertEquals("admin", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("1", profile.getStringExtra("ARG_USER_ID"));

        View forum = activity.findViewById(R.id.card_forum);
        click(forum, "People");
        assertEquals(ForumPeopleActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        click(forum, "Statistics");
        Intent statistics = shadowOf(app()).getNextStartedActivity();
        assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals(1L, statistics.getLongExtra("ARG_MODULE_ID", 0));
    }

    @Test
    public void signInAndSignUpComeBackToAFreshAccountScreen() throws Exception {
        MainActivity activity = startMain();
        // Sign-up and sign-in are started for a result, with the request codes 7 and 3 that
        // MainActivity.onActivityResult acts on.
        click(activity.findViewById(R.id.card_account), "Sign up");
        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, signUp.requestCode);
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        click(activity.findViewById(R.id.card_account), "Sign in");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, signIn.requestCode);
        assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(1L, signIn.intent.getLongExtra("ARG_MODULE_ID", 0));

        // Signs in directly, so that the refreshed screen has a member to show.
        app().forumStore.signIn(1, "admin", "secret");
        // Delivering the result triggers refreshCurrent, after which the card's first row is the
        // member's name.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(activity.findViewById(R.id.card_account)).get(0).equals("admin"));
    }

    @Test
    public void signOutAsksFirstThenForgetsTheMember() throws Exception {
        storeCredentials("admin", "secret");
        MainActivity activity = startMain();
        click(activity.findViewById(R.id.card_account), "Sign out");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the dialog must leave the stored credentials untouched.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("admin", app().credentialStore.getUserName(app().forumStore.getModule(1)));

        click(activity.findViewById(R.id.card_account), "Sign out");
        // Confirming must reset the card to the guest rows, remove both stored values, post
        // /forum/logout and end admin's session on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(activity.findViewById(R.id.card_account)).equals(List.of("Account", "Sign in", "Sign up")));
        assertNull(app().credentialStore.getUserName(app().forumStore.getModule(1)));
        assertNull(app().credentialStore.getPassword(app().forumStore.getModule(1)));
        assertTrue(server.requests.contains("/forum/logout"));
        assertFalse(server.sessions.containsValue("admin"));
    }

    @Test
    public void refreshReloadsOneAtATimeWithIconsContrastingTheBar() throws Exception {
        // #FFEB3B has brightness 220 by ColorUtils, above 128, so the menu icons must be the black
        // variants.
        app().configManager.config.ActionBarBgColor = "#FFEB3B";
        MainActivity activity = startMain();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
        // The dark blue case, with brightness 87, checks the other branch directly.
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#1565C0")));

        int loads = Collections.frequency(server.requests, "/forum/user");
        // Two refreshes in a row must lead to only one more user load.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        waitFor(() -> Collections.frequency(server.requests, "/forum/user") > loads);
        // The pause gives a second load time to reach the server before the count is checked.
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(loads + 1, Collections.frequency(server.requests, "/forum/user"));
    }

    @Test
    public void searchShowsForGuestsWhenAllowedAndOpensTheResults() throws Exception {
        MainActivity activity = startMain();
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        // Submitting the query must open the search screen with the module and the query, and
        // collapse the search field.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("rules", true);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("rules", intent.getStringExtra("ARG_SEARCH_QUERY"));
        assertFalse(search.isActionViewExpanded());
    }

    @Test
    public void peopleFollowsTheGuestFlagAndTheRestriction() throws Exception {
        // With guests allowed to see people, the forum card gains a People row.
        server.config.put("guestPeopleEnabled", "1");
        MainActivity activity = startMain();
        assertEquals(List.of("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));

        // A restricted forum hides People even from a signed-in member, so the row disappears
        // after the refresh.
        server.config.put("restricted", "1");
        app().forumStore.loadConfig(1);
        app().forumStore.signIn(1, "admin", "secret");
        activity.refreshCurrent();
        waitFor(() -> texts(activity.findViewById(R.id.card_account)).get(0).equals("admin"));
        assertEquals(List.of("Forum", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
    }

    @Test
    public void aFailedLoadStillShowsTheGuestCard() throws Exception {
        // With the server down every load fails, yet the guest card still shows; since no config
        // can be read, sign-up and search stay off.
        server.stop();
        MainActivity activity = startMain();
        assertEquals(List.of("Account", "Sign in"), texts(activity.findViewById(R.id.card_account)));
        assertEquals(List.of("Forum", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
    }
}
