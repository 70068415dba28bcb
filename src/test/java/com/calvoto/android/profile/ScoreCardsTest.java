/*
 * Drives the scorecard screens through AppRunner against the StandInServer, with golfer1 signed in
 * by ProfileTestBase before each test. One test opens the list for area "2", waits for the rounds
 * to load, narrows the list to one year, and then checks on the search screen that a search runs
 * only past one letter. The other test picks two years one after the other and checks that the
 * page for the later pick wins over an answer still on its way for the first. Most waits poll
 * runUntil with a timeout rather than assuming that a network answer has already arrived.
 */
package com.calvoto.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.profile.activity.ScoreCardListActivity;
import com.calvoto.android.profile.activity.ScoreCardSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scorecards by year and area (ScoreCardListActivity) and by course (ScoreCardSearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardsTest extends ProfileTestBase {

    @Test
    public void listsAnAreasRoundsByYearAndSearchesByCourse() {
        // as the round map's area opens it: 강원 (area 2) has a 2026 and a 2025 round
        runner.start(new Intent(runner.app, ScoreCardListActivity.class).putExtra(ScoreCardListActivity.EXTRA_KEY_AREA, "2"));
        // start returns before the activity is on top, so the test polls top() for up to 30
        // seconds before it reads any view.
        assertTrue(runner.runUntil(() -> runner.top() instanceof ScoreCardListActivity, 30000));
        Activity list = runner.top();
        View root = list.getWindow().getDecorView();
        RecyclerView rounds = root.findViewById(R.id.linear_recycler_view);
        // two rounds, each under its year's header
        assertTrue(runner.runUntil(() -> rounds.getAdapter() != null && rounds.getAdapter().getItemCount() == 4, 30000));
        // The round total is 2, while the adapter also counts the header rows.
        assertTrue(waitText(root, R.id.tv_round_count, "2"));

        // the year strip: 2026 (first after "전체") keeps its one round under its header
        ((ScoreCardListActivity) list).clickForYearDataLoad(1);
        // With one year picked, the list has 2 items: that year's header and its one round.
        assertTrue(runner.runUntil(() -> rounds.getAdapter().getItemCount() == 2, 30000));

        // The search screen opens on top of the list, so top() is polled again until it is the
        // search activity.
        runner.start(new Intent(runner.app, ScoreCardSearchActivity.class));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ScoreCardSearchActivity, 30000));
        View search = runner.top().getWindow().getDecorView();
        EditText edit = search.findViewById(R.id.score_card_search_edit);
        edit.setText("L");   // one letter searches nothing
        // There is no condition to wait for here, so settle lets the looper run before the test
        // checks that the count layout is still GONE.
        runner.settle(500, 3000);
        assertEquals(View.GONE, search.findViewById(R.id.score_card_search_layout_count).getVisibility());
        edit.setText("Lakeside");
        // The search answer arrives asynchronously, so the count text is polled until the server's
        // 2 matches for "Lakeside" show.
        assertTrue(waitText(search, R.id.score_card_search_count, "2"));
    }

    @Test
    public void aYearPickedWhileAPageLoadsShowsThatYearsRounds() {
        runner.start(new Intent(runner.app, ScoreCardListActivity.class).putExtra(ScoreCardListActivity.EXTRA_KEY_AREA, "2"));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ScoreCardListActivity, 30000));
        ScoreCardListActivity list = (ScoreCardListActivity) runner.top();
        RecyclerView rounds = list.findViewById(R.id.linear_recycler_view);
        RecyclerView years = list.findViewById(R.id.scorecard_list_year_recyclerview);
        assertTrue(runner.runUntil(() -> years.getAdapter() != null && rounds.getAdapter() != null && rounds.getAdapter().getItemCount() == 4, 30000));

        // 2026, then 2025 before 2026's page is back: 2025's round (Pine Valley) shows, not 2026's (Hill Top GC)
        list.clickForYearDataLoad(1);
        // The second click comes straight after the first, before the looper has delivered the
        // first page, which creates the race under test.
        list.clickForYearDataLoad(2);
        assertTrue(runner.runUntil(() -> runner.visibleTexts().contains("Pine Valley"), 10000));
        // settle gives any late answer for the 2026 pick time to land, so the next check would
        // catch it overwriting 2025's rows.
        runner.settle(500, 3000);
        assertFalse(runner.visibleTexts().contains("Hill Top GC"));
        // The 2 items are 2025's header and its single round.
        assertEquals(2, rounds.getAdapter().getItemCount());
    }
}
