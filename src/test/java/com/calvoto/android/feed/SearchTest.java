/*
 * Drives the search screen: a name search whose opened result is written to the recent-person
 * store, a tag search, and a tag's feed. The other tests cover the recent-tag list, which is
 * seeded in preferences oldest first and shown newest first. recentTags opens the screen over a
 * given stored list and returns its recent list once the adapter is set. shown lays that list out
 * at 480 by 2000 and reads each row's text. The delete tests check the rows and the stored
 * preference after deletions, and that the change notices keep the count RecyclerView knows at
 * fifteen.
 */
package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.database.RecentItemStore;
import com.calvoto.android.window.activity.WindowSearchActivity;
import com.calvoto.android.window.activity.WindowTagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Hashtags and people searched, the person opened kept as a recent search, a tag's posts. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends FeedTestBase {

    @Test
    public void searchTagsAndPeopleAndATagsFeed() {
        runner.start(new Intent(runner.app, WindowSearchActivity.class));
        assertTrue(runner.runUntil(() -> runner.top() instanceof WindowSearchActivity, 10000));
        View root = runner.top().getWindow().getDecorView();

        ((EditText) root.findViewById(R.id.edit_search)).setText("Eagle");
        // no tag holds "eagle"; one golfer is called so
        List<RecyclerView> people = find(root, RecyclerView.class, R.id.recycler_view_person);
        // A single row is awaited because only one golfer's name matches.
        assertTrue(runner.runUntil(() -> people.get(0).getAdapter() != null && people.get(0).getAdapter().getItemCount() == 1, 10000));
        // The list is laid out by hand so position 0 has a view holder to click.
        people.get(0).measure(0, 0);
        people.get(0).layout(0, 0, 480, 800);
        people.get(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item).performClick();
        // the golfer opened is kept in the recent searches (SQLite)
        assertEquals(1002, new RecentItemStore(runner.app, "latestPerson").getRecentPerson().get(0).userNo);

        ((EditText) root.findViewById(R.id.edit_search)).setText("gol");
        List<RecyclerView> tags = find(root, RecyclerView.class, R.id.recycler_view_tags);
        // "golf" is on two posts
        assertTrue(runner.runUntil(() -> tags.get(0).getAdapter() != null && tags.get(0).getAdapter().getItemCount() == 1, 10000));

        // the tag's feed: the photo post (a text post is no card)
        WindowTagActivity.invoke(runner.top(), "golf");
        assertTrue(runner.runUntil(() -> runner.top() instanceof WindowTagActivity, 10000));
        RecyclerView posts = runner.top().findViewById(R.id.recycler_view);
        // One card is expected: the text-only post with the tag is not shown as a card.
        assertTrue(runner.runUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1, 10000));
    }

    @Test
    public void deletingTwoRecentTagsBeforeTheListIsLaidOutAgainLeavesTheOthers() {
        RecyclerView recent = recentTags(Arrays.asList("e", "d", "c", "b", "a"));
        // Stored order is reversed on screen: the last stored, "a", is the top row.
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), shown(recent));
        // Both item views are taken before either click, so the second click uses a holder whose
        // position moved from 3 to 2 after the first delete; the expected rows show that the row
        // removed is the one clicked.
        View b = recent.findViewHolderForAdapterPosition(1).itemView, d = recent.findViewHolderForAdapterPosition(3).itemView;
        b.findViewById(R.id.iv_close).performClick();
        d.findViewById(R.id.iv_close).performClick();
        assertEquals(Arrays.asList("a", "c", "e"), shown(recent));
        // The preference keeps its oldest-first order after the deletes: e, c, a.
        assertEquals(Arrays.asList("e", "c", "a"), PreferenceHelper.getStringList(runner.app, "pref_window_search_recent"));
    }

    @Test
    public void deletingOneOfSeventeenRecentTagsBringsTheNextIntoTheFifteenthRow() {
        List<String> stored = new ArrayList<>();
        for (int i = 1; i <= 17; i++) stored.add("tag" + i);
        RecyclerView recent = recentTags(stored);
        // the newest fifteen, newest first
        assertEquals("tag3", shown(recent).get(14));
        // the rows the list is told of, counted as RecyclerView counts them
        int[] told = {15};
        recent.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { told[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { told[0] -= count; }
        });
        // Deleting the top row, tag17, brings tag2 into row 15, so the notices must net to zero:
        // 15 - 1 + 1 = 15.
        recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close).performClick();
        assertEquals(15, told[0]);
        assertEquals("tag2", shown(recent).get(14));
    }

    /** The search screen opened with these recent tags stored (oldest first): its list of recent tags. */
    private RecyclerView recentTags(List<String> stored) {
        PreferenceHelper.putStringList(runner.app, "pref_window_search_recent", stored);
        runner.start(new Intent(runner.app, WindowSearchActivity.class));
        assertTrue(runner.runUntil(() -> runner.top() instanceof WindowSearchActivity
                && !find(runner.top().getWindow().getDecorView(), RecyclerView.class, R.id.recycler_view_recent).isEmpty(), 10000));
        RecyclerView recent = find(runner.top().getWindow().getDecorView(), RecyclerView.class, R.id.recycler_view_recent).get(0);
        assertTrue(runner.runUntil(() -> recent.getAdapter() != null, 10000));
        return recent;
    }

    /** The tags in the list's rows after a layout pass, top first. */
    private static List<String> shown(RecyclerView list) {
        // EXACTLY specs 2000 px high bind all fifteen rows; without this,
        // findViewHolderForAdapterPosition would return null for rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_tags)).getText().toString());
        }
        return rows;
    }
}
