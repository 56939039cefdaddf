/*
 * Shows a forum module's account screen as two cards: one with account actions (sign in, sign up,
 * messages, conversations, profile, sign out) and one with browse actions (people, statistics).
 * onActivityCreated reads the module id from the arguments, looks up the ForumModule, hides both
 * cards and starts a RefreshTask. That task loads missing config and user data off the UI thread,
 * then rebuilds both cards from the module's current state and invalidates the options menu so
 * search visibility follows what was loaded. Every card row carries a string key, and its click
 * listener uses that key to pick the activity to start. The config string PrimaryBgColor chooses
 * dark or light layouts, title colors and default avatars throughout.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.ForumModule;
import com.wellaren.forum.BaseFragment;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorReporter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rai.music2016.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.a_2.a_3;
import it.gmariotti.cardslib.library.prototypes.a_2.c_2;
import it.gmariotti.cardslib.library.prototypes.a_2.d_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the SearchView's query and close listener; appContext must be set in onCreate
 * before any later callback reads it.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    protected ApplicationContext appContext;

    /**
     * Stays null until the options menu is built; onQueryTextSubmit collapses it after starting a
     * search.
     */
    protected MenuItem searchItem = null;
    /**
     * Read once from the arguments and passed as ARG_MODULE_ID to every activity this screen
     * starts.
     */
    protected long moduleId;
    /**
     * Shared, mutable module state read by both cards and the menu; the sign-out dialog sets its
     * user to null.
     */
    private ForumModule forumModule;
    private CardViewNative accountCardView = null;
    private CardViewNative forumCardView = null;
    /**
     * Most recent refresh; the refresh menu item checks it so a tap does not start a second load
     * while one is still running.
     */
    private RefreshTask refreshTask;
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        // The cast requires the application object to be an ApplicationContext; it also serves as
        // the context for every Intent started here.
        appContext = (ApplicationContext) this.getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = null;
        // Any value other than exactly "DARK" selects the light layout, because equals is
        // case-sensitive.
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            rv = inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            rv = inflater.inflate(R.layout.forum_account_light, null);
        }
        return rv;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when ARG_MODULE_ID is absent, so a missing argument looks up
        // module 0.
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.forumModule = appContext.forumStore.getModule(this.moduleId);

        // Find views
        accountCardView = getActivity().findViewById(R.id.card_account);
        // Views are found through the activity, so the fragment's layout must already be attached
        // to it; both cards stay hidden until the first refresh fills them.
        accountCardView.setVisibility(View.GONE);

        forumCardView = getActivity().findViewById(R.id.card_forum);
        forumCardView.setVisibility(View.GONE);

        // Started only after both card views are looked up, because onPostExecute writes into
        // accountCardView and forumCardView.
        refreshTask = new RefreshTask();
        refreshTask.execute();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        // Any failure while setting up the menu is reported and leaves the menu as inflated. This
        // includes a malformed ActionBarBgColor, which makes Color.parseColor throw.
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search needs guest search enabled or a signed-in user, and it is shown only when the
            // host is a MainActivity; otherwise the item is hidden.
            if (forumModule.isGuestSearchEnabled() || forumModule.isSignedIn()) {
                if (!(this.getActivity() instanceof MainActivity)) {
                    searchItem.setVisible(false);
                } else {
                    searchItem.setVisible(true);
                    searchView = (SearchView) searchItem.getActionView();
                    try {
                        searchView.setIconifiedByDefault(true);
                        searchView.setQueryHint(getString(R.string.search_hint));

                        // The searchable info is taken from the host activity's component; if the
                        // service is unavailable, the view keeps its defaults.
                        SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
                        if (searchManager != null) {
                            SearchableInfo info = searchManager.getSearchableInfo(this.getActivity().getComponentName());
                            searchView.setSearchableInfo(info);
                        }

                        searchView.setOnQueryTextListener(this);
                        searchView.setOnCloseListener(this);
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }

                    //Set color
                    if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
                        refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                        searchItem.setIcon(R.drawable.ic_search_white_24dp);
                    } else {
                        refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                        searchItem.setIcon(R.drawable.ic_search_black_24dp);
                    }
                }

            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // A tap is ignored while the current task has not reached FINISHED, so at most one
                // refresh started from this menu item runs at a time.
                if (refreshTask == null || refreshTask.status == BackgroundTask.Status.FINISHED) {
                    refreshTask = new RefreshTask();
                    refreshTask.execute();
                }
            }
        }
        // The case has no break, so every selection also reaches the superclass, and its result is
        // what is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 reloads here, and it starts a new task without the running-task
        // check that the refresh item uses.
        if (requestCode == 111) {
            refreshTask = new RefreshTask();
            refreshTask.execute();
        }
    }

    /**
     * Completes the progress fade-out: a view animation does not change the view's own visibility,
     * so without setVisibility(GONE) the bar would show again when the animation ends.
     */
    final class HideProgressListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public HideProgressListener(ProgressBar progress) {
            progressBar = progress;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs in three steps: onPreExecute shows the progress bar, doInBackground loads missing
     * config and user data, and onPostExecute rebuilds both cards and fades the bar out.
     */
    private class RefreshTask extends BackgroundTask {
        @Override
        protected void onPostExecute(Object result) {
            // The task can finish after the fragment is detached; isAdded skips all UI work in
            // that case, since getString and getActivity need an attached fragment.
            if (isAdded()) {

                // New cards are built on every refresh, so the item lists follow the module state
                // at this moment; the Boolean from loadAccount is not checked before they are
                // built.
                AccountCard accountCard = new AccountCard(appContext);
                accountCard.w();
                // setCard is used only while the view holds no card; later refreshes take the
                // other branch with the new card.
                if (accountCardView.getCard() == null)
                    accountCardView.setCard(accountCard);
                else
                    accountCardView.a(accountCard);
                accountCardView.setVisibility(View.VISIBLE);

                ForumBrowseCard forumCard = new ForumBrowseCard(appContext);
                forumCard.w();
                if (forumCardView.getCard() == null)
                    forumCardView.setCard(forumCard);
                else
                    forumCardView.a(forumCard);
                forumCardView.setVisibility(View.VISIBLE);
                // The search item's visibility depends on the state just loaded.
                getActivity().supportInvalidateOptionsMenu();

                try {
                    // The view can be gone by now; in that case the progress bar is left as it is.
                    if (getView() != null) {
                        ProgressBar progress = getView().findViewById(R.id.progress);
                        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        fadeOut.setAnimationListener(new HideProgressListener(progress));
                        progress.startAnimation(fadeOut);
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }

        @Override
        protected Object doInBackground() {
            return loadAccount();
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPreExecute() {
            try {
                // If getView() returns null, the exception is caught and reported, and loading
                // still goes ahead.
                ProgressBar progress = getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }

        /**
         * Fetches only what the module lacks, so repeat refreshes skip work already done. It
         * returns true when nothing threw and false after reporting any exception.
         */
        private Boolean loadAccount() {
            try {
                // Config is fetched only when absent; a config loaded once is not fetched again by
                // later refreshes.
                if (forumModule.config == null)
                    appContext.forumStore.loadConfig(moduleId);

                if (forumModule.user == null) {
                    // Stored credentials are copied into forumStore before loadUser, and only when
                    // forumStore reports none of its own.
                    if (!appContext.forumStore.hasCredentials()) {
                        String username = appContext.credentialStore.getUserName(forumModule);
                        String password = appContext.credentialStore.getPassword(forumModule);
                        appContext.forumStore.setCredentials(username, password);
                    }
                    appContext.forumStore.loadUser(moduleId);
                }
                return true;
            } catch (Exception ex) {
                ErrorReporter.report(ex);
                return false;
            }
        }
    }

    /**
     * Performs the server sign-out on the background thread. The dialog's yes handler has already
     * cleared the in-memory user and the stored credentials before this task starts.
     */
    private class SignOutTask extends BackgroundTask {
        private boolean signedOut = false;

        @Override
        protected Object doInBackground() {
            // Sign out
            signedOut = appContext.forumStore.signOut(moduleId);
            // Reset rest cache
            ForumDataStore store = appContext.forumStore;
            store.restCache = null;
            store.restCacheKey = null;
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                isAdded();
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Returning false lets SearchView carry out its default close handling.
     */
    public boolean onClose() {
        return false;
    }

    /**
     * Returning false leaves text changes to SearchView's default behavior; nothing is searched
     * until submit.
     */
    public boolean onQueryTextChange(String s) {
        return false;
    }

    /**
     * Opens the search screen with the module id and query, then collapses the search view.
     * Returning true tells SearchView the submit was handled.
     */
    public boolean onQueryTextSubmit(String s) {
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", s);
        appContext.startActivity(intent);

        searchItem.collapseActionView();
        return true;
    }

    /**
     * Builds the account card from forumModule each time it is asked for its header or rows; the
     * header and row contents depend on whether a user is signed in.
     */
    public class AccountCard extends a_2 {
        private List<c_2> items;

        public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected i a() {
            // The header title falls back to the generic account string, and an avatar URL is set
            // only for a signed-in user with a non-empty user name.
            AccountHeaderCard header = new AccountHeaderCard(v);
            //Set name
            if (!forumModule.isSignedIn() || TextUtils.isEmpty(forumModule.user.userName)) {
                header.A = getString(R.string.account);
            } else {
                header.A = forumModule.user.userName;
                header.iconUrl = forumModule.user.avatarUrl;
            }
            return header;
        }

        @Override
        protected void b() {
            a(false);
        }

        @Override
        protected List<c_2> c() {
            // A new list is built on every call. Rows appear in a fixed order. Example: signed in,
            // messages enabled, conversations disabled gives MESSAGE, PROFILE, SIGNOUT. Signed out
            // with no config gives only SIGNIN.
            items = new ArrayList<c_2>();
            {
                // Sign in
                if (!forumModule.isSignedIn()) {
                    AccountItem item = new AccountItem(this);
                    item.title = getString(R.string.sign_in);
                    item.key = "SIGNIN";
                    item.iconRes = R.drawable.ic_person_grey600_18dp;
                    items.add(item);
                }
            }
            {
                // Sign up
                if (!forumModule.isSignedIn() && forumModule.config != null && forumModule.config.signUpEnabled != null && forumModule.config.signUpEnabled.equals("1")) {
                    AccountItem item = new AccountItem(this);
                    item.title = getString(R.string.sign_up);
                    item.key = "SIGNUP";
                    item.iconRes = R.drawable.ic_person_grey600_18dp;
                    items.add(item);
                }
            }
            {
                // Message
                if (forumModule.isSignedIn() && forumModule.isMessageEnabled()) {
                    AccountItem item = new AccountItem(this);
                    item.title = getString(R.string.messages);
                    item.key = "MESSAGE";
                    item.iconRes = R.drawable.ic_message_grey600_18dp;
                    items.add(item);
                }
            }
            {
                // Conversation
                if (forumModule.isSignedIn() && forumModule.isConversationEnabled()) {
                    AccountItem item = new AccountItem(this);
                    item.title = getString(R.string.conversations);
                    item.key = "CONVERSATION";
                    item.iconRes = R.drawable.ic_message_grey600_18dp;
                    items.add(item);
                }
            }
            {
                // Profile
                if (forumModule.isSignedIn()) {
                    AccountItem item = new AccountItem(this);
                    item.title = getString(R.string.profile);
                    item.key = "PROFILE";
                    item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                    items.add(item);
                }
            }
            {
                // Sign out
                if (forumModule.isSignedIn()) {
                    AccountItem item = new AccountItem(this);
                    item.title = getString(R.string.sign_out);
                    item.key = "SIGNOUT";
                    item.iconRes = R.drawable.ic_person_grey600_18dp;
                    items.add(item);
                }
            }

            return items;
        }

        /**
         * Fills one row view from an AccountItem; the cast assumes every row on this card is an
         * AccountItem.
         */
        @Override
        public View a(c_2 cardItem, View view) {
            TextView lbl = view.findViewById(R.id.row_label);
            TextView val = view.findViewById(R.id.row_value);
            ImageView img = view.findViewById(R.id.icon);

            AccountItem item = (AccountItem) cardItem;

            lbl.setText(item.title);
            // value is never assigned in this file, so the label receives null, which TextView
            // displays as empty text.
            val.setText(item.value);
            img.setImageResource(item.iconRes);
            // Alpha 200 of 255 gives a mostly opaque blue tint over every row icon.
            img.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        /**
         * Row layout follows the same DARK or light choice as the fragment's own layout.
         */
        @Override
        public int d() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * One account row: the card's binder reads title, value and iconRes, and the click
         * listener below uses key to choose the action.
         */
        public class AccountItem extends a_3 {
            public int iconRes;
            public String title;
            public String value;
            public String key;

            public AccountItem(b_2 builder) {
                super(builder);

                a(new d_2() {
                    @Override
                    public void a(c_2 card) {
                        // key is set for every row that c() builds, so these equals calls do not
                        // see a null key for those rows.
                        AccountItem item = (AccountItem) card;
                        if (item.key.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.key.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.key.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.key.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.key.equals("PROFILE")) {
                            //Goto profile
                            if (forumModule.isSignedIn()) {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", forumModule.user.userName);
                                intent.putExtra("ARG_USER_ID", forumModule.user.userId);
                                appContext.startActivity(intent);
                            }
                        } else if (item.key.equals("SIGNIN")) {
                            //Goto sign in
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Started through the activity, so the result with request code 3 is
                            // delivered to the activity's onActivityResult.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (item.key.equals("SIGNUP")) {
                            //Goto sign up
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Also started through the activity, this time with request code 7.
                            getActivity().startActivityForResult(intent, 7);
                        } else if (item.key.equals("SIGNOUT")) {
                            // Sign-out needs a yes in a confirmation dialog; the no button has no
                            // listener, so it only dismisses the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    // Local state and stored credentials are cleared
                                                    // right away on the UI thread. The server sign-out
                                                    // then runs in the background, and the refresh call
                                                    // that follows does not wait for it. The cast in
                                                    // that refresh call requires a MainActivity host.
                                                    forumModule.user = null;
                                                    appContext.credentialStore.setUserName(forumModule, null);
                                                    appContext.credentialStore.setPassword(forumModule, null);

                                                    // Sign out
                                                    SignOutTask task = new SignOutTask();
                                                    task.execute();

                                                    //Refresh current
                                                    ((MainActivity) getActivity()).refreshCurrent();
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }

        /**
         * Header of the account card, showing an avatar and the title text that AccountCard.a()
         * stored on it.
         */
        public class AccountHeaderCard extends i {
            public String iconUrl;

            public AccountHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void a(View view) {
                // Nothing is bound when no view is supplied.
                if (view == null)
                    return;

                SimpleDraweeView icon = view.findViewById(R.id.card_header_ico);
                if (icon != null) {
                    try {
                        // With no avatar URL, a bundled default avatar that matches the theme is
                        // shown instead of leaving the image empty.
                        if (TextUtils.isEmpty(iconUrl)) {
                            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                                icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark).a())
                                        .a(false)
                                        .a(icon.getController())
                                        .c());

                            } else {
                                icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light).a())
                                        .a(false)
                                        .a(icon.getController())
                                        .c());
                            }
                        } else {
                            // Any failure from Uri.parse or the image request is caught and
                            // reported, and the title below is still set.
                            icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                    .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl)).a())
                                    .a(false)
                                    .a(icon.getController())
                                    .c());
                        }
                    } catch (Exception ex) {
                        ErrorReporter.report(ex);
                    }
                }

                TextView title = view.findViewById(R.id.card_header_title);
                if (title != null) {
                    // Title color follows the theme string, the same way as the row layouts.
                    title.setText(this.A);

                    if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }

                }
            }
        }
    }

    /**
     * Builds the browse card. It always has at least one row, since statistics is added
     * unconditionally.
     */
    public class ForumBrowseCard extends a_2 {
        private List<c_2> items;

        public ForumBrowseCard(Context context) {
            super(context);
        }

        @Override
        protected i a() {
            ForumBrowseHeaderCard header = new ForumBrowseHeaderCard(v);
            //Set name
            header.A = getString(R.string.forum);
            return header;
        }

        @Override
        protected void b() {
            a(false);
        }

        @Override
        protected List<c_2> c() {
            items = new ArrayList<c_2>();

            {
                //People
                boolean enabled = false;
                // People requires a loaded config and an unrestricted module, plus either
                // guestPeopleEnabled equal to "1" or a signed-in user. Example: config present,
                // not restricted, flag "0", signed in gives enabled. A restricted module never
                // shows it.
                if (forumModule.config != null && !forumModule.isRestricted() && (forumModule.config.guestPeopleEnabled != null && forumModule.config.guestPeopleEnabled.equals("1") || forumModule.isSignedIn())) {
                    enabled = true;
                }
                if (enabled) {
                    ForumBrowseItem item = new ForumBrowseItem(this);
                    item.title = getString(R.string.people);
                    item.key = "PEOPLE";
                    item.iconRes = R.drawable.ic_group_grey600_48dp;
                    items.add(item);
                }
            }
            {
                //Stats
                ForumBrowseItem item = new ForumBrowseItem(this);
                item.title = getString(R.string.statistics);
                item.key = "STATISTICS";
                item.iconRes = R.drawable.ic_view_list_grey600_18dp;
                items.add(item);
            }

            return items;
        }

        /**
         * Binds rows exactly as the account card does, assuming every row here is a
         * ForumBrowseItem.
         */
        @Override
        public View a(c_2 cardItem, View view) {
            TextView lbl = view.findViewById(R.id.row_label);
            TextView val = view.findViewById(R.id.row_value);
            ImageView img = view.findViewById(R.id.icon);

            ForumBrowseItem item = (ForumBrowseItem) cardItem;

            lbl.setText(item.title);
            val.setText(item.value);
            img.setImageResource(item.iconRes);
            img.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        @Override
        public int d() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * One browse row, whose key chooses between the statistics and people screens in the click
         * listener.
         */
        public class ForumBrowseItem extends a_3 {
            public int iconRes;
            public String title;
            public String value;
            public String key;

            public ForumBrowseItem(b_2 builder) {
                super(builder);

                a(new d_2() {
                    @Override
                    public void a(c_2 card) {
                        // Keys other than STATISTICS and PEOPLE fall through and do nothing.
                        ForumBrowseItem item = (ForumBrowseItem) card;
                        if (item.key.equals("STATISTICS")) {
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.key.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                    }
                });
            }
        }

        /**
         * Header of the browse card, showing only an icon and the title stored by
         * ForumBrowseCard.a().
         */
        public class ForumBrowseHeaderCard extends i {

            public ForumBrowseHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            public String iconUrl;

            @Override
            public void a(View view) {
                if (view == null)
                    return;

                SimpleDraweeView icon = view.findViewById(R.id.card_header_ico);
                if (icon != null) {
                    // Unlike the account header, an empty iconUrl hides the icon view rather than
                    // showing a default avatar.
                    if (TextUtils.isEmpty(iconUrl)) {
                        icon.setVisibility(View.GONE);
                    } else {
                        try {
                            icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                    .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl)).a())
                                    .a(false)
                                    .a(icon.getController())
                                    .c());
                        } catch (Exception ex) {
                            ErrorReporter.report(ex);
                        }
                    }
                }

                // The title is colored by the theme string in the same way as the account header.
                TextView title = view.findViewById(R.id.card_header_title);
                if (title != null) {
                    title.setText(this.A);

                    if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }

                }
            }
        }
    }
}
