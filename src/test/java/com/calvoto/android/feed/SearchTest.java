package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.support.database.RecentItemStore;
import com.calvoto.android.window.activity.WindowSearchActivity;
import com.calvoto.android.window.activity.WindowTagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(runner.runUntil(() -> people.get(0).getAdapter() != null && people.get(0).getAdapter().getItemCount() == 1, 10000));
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
        assertTrue(runner.runUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1, 10000));
    }
}
