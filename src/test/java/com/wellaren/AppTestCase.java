/*
 * Base class for Robolectric tests of the app. Before each test it opens a new StubServer, and
 * after each test it stops that server, so no test sees another test's server records. Subclasses
 * reach the running Application through app() and seed sign-in state with storeCredentials. They
 * drive the screens with startMain, waitFor, texts and click. waitFor is how they let posted
 * main-thread work and background replies land before asserting.
 */
package com.wellaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rai.music2016.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs each test against a fresh stub server on the port the app's config names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Replaced in every test by startServer; subclasses read its records, such as members and
     * resetMails, to check what the app sent.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(StubServer.PORT);
    }

    @After
    public void stopServer() {
        // JUnit runs this even after a failed test, so each server made in startServer is stopped
        // before the next test makes its own.
        server.stop();
    }

    protected static ApplicationContext app() {
        // Throws ClassCastException if the Application Robolectric built is not an
        // ApplicationContext.
        return (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    /** Stores a member's credentials, as a past sign-in does. */
    protected static void storeCredentials(String userName, String password) {
        // Both values are keyed by the forum module with id 1, the same module the tests open
        // through ARG_MODULE_ID 1.
        app().credentialStore.setUserName(app().forumStore.getModule(1), userName);
        app().credentialStore.setPassword(app().forumStore.getModule(1), password);
    }

    /** Starts the app and waits for the account screen's cards. */
    protected static MainActivity startMain() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible before get()
        // returns it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting here lets callers read the account card as soon as startMain returns.
        waitFor(() -> activity.findViewById(R.id.card_account).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give background work roughly five seconds before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // Runs every task now posted to the main looper, including results handed back by
            // background threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The texts of a card view: its header title, then each row's label. */
    protected static List<String> texts(View card) {
        List<String> texts = new ArrayList<>();
        ViewGroup group = (ViewGroup) card;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Child 0 is read as the header through card_header_title and every later child as a
            // row through row_label. A header with two rows gives [title, label1, label2].
            int id = i == 0 ? R.id.card_header_title : R.id.row_label;
            // A child without the expected TextView id makes findViewById return null, and this
            // line throws.
            texts.add(((TextView) group.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the card's row with this label. */
    protected static void click(View card, String label) {
        ((ViewGroup) card).getChildAt(texts(card).indexOf(label)).performClick();
    }
}
