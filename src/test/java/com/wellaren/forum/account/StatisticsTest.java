/*
 * Checks the forum statistics screen for module 1. The first test seeds the stub server with
 * members, then reads the statistics card's row labels and values. It then feeds the card a
 * hand-built card whose value is too long, to check truncation and the full-value toast shown on
 * tap. The second test gives the module an expired session, so the load fails and the empty view
 * shows in place of the card.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rai.music2016.R;
import com.wellaren.AppTestCase;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.StatisticItem;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StatisticsTest extends AppTestCase {

    private ForumStatisticsActivity open() {
        Intent intent = new Intent(app(), ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        return Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
    }

    /**
     * Starts at child 1 to skip the header, so each value lines up with texts(card) without its
     * first entry.
     */
    private static List<String> values(View card) {
        List<String> values = new ArrayList<>();
        for (int i = 1; i < ((ViewGroup) card).getChildCount(); i++) {
            values.add(((TextView) ((ViewGroup) card).getChildAt(i).findViewById(R.id.row_value)).getText().toString());
        }
        return values;
    }

    @Test
    public void listsTheForumsCountsInOrderWithFullValuesOnTap() throws Exception {
        for (int i = 0; i < 1200; i++) {
            // Adds 1,200 members to the two already on the server, so Members reads 1,202, with a
            // thousands separator.
            server.members.put("member" + i, new String[] {"password", null, null, String.valueOf(i + 3)});
        }
        ForumStatisticsActivity activity = open();
        CardViewNative card = activity.findViewById(R.id.card_statistics_stats);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Statistics", "Threads", "Posts", "Members", "Active members", "Online", "Guests online"),
                texts(card));
        // Values follow the labels without the header: Threads 2, Posts 4, Members 1,202, Active
        // members 2, Online 1, Guests online 1.
        assertEquals(List.of("2", "4", "1,202", "2", "1", "1"), values(card));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        // A value over 20 characters is cut to 19 and "..."; a tap shows all of it.
        ForumStatisticsFragment fragment = (ForumStatisticsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // StatisticsCard is an inner class, so it is created through the fragment instance found
        // above.
        ForumStatisticsFragment.StatisticsCard longCard = fragment.new StatisticsCard(activity);
        StatisticItem item = new StatisticItem();
        item.label = "Posts";
        item.value = "1,234,567,890,123,456,789";
        longCard.items = List.of(item);
        longCard.w();
        card.a(longCard);
        // The value has 25 characters, more than 20, so the first 19 are kept and "..." is added,
        // giving 22 in all.
        assertEquals(List.of("1,234,567,890,123,4..."), values(card));
        // click finds the row by its label, Posts, and the toast carries the value before it was
        // cut.
        click(card, "Posts");
        assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewAndTheForumsMessage() throws Exception {
        // The stub server refuses this session, so the load fails; the forum's message comes back
        // as a toast and the card stays hidden behind the empty view.
        app().forumStore.getModule(1).session = "expired";
        ForumStatisticsActivity activity = open();
        waitFor(() -> "Your session has expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
    }
}
