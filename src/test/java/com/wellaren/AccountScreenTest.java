package com.wellaren;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.rai.music2016.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountScreenTest extends AppTestCase {

    @Test
    public void startShowsTheAccountScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View account = activity.findViewById(R.id.card_account);
        waitFor(() -> account.getVisibility() == View.VISIBLE);
        System.out.println(texts(account));
        System.out.println(texts(activity.findViewById(R.id.card_forum)));
        android.view.Menu menu = org.robolectric.Shadows.shadowOf(activity).getOptionsMenu();
        System.out.println(menu.findItem(R.id.menu_search).isVisible() + " " + menu.findItem(R.id.menu_search).getActionView());
        activity.invalidateOptionsMenu();
        waitFor(() -> true);
        menu = org.robolectric.Shadows.shadowOf(activity).getOptionsMenu();
        System.out.println(menu.findItem(R.id.menu_search).isVisible() + " " + menu.findItem(R.id.menu_search).getActionView());
    }
}
