package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.activity.FeedLikeListActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.list.FeedWebFeedResultViewHolder;
import com.calvoto.android.feed.view.show.FeedShowNasmoViewHolder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** A post's comments and likes, who liked it, a like on a post deleted meanwhile, a nasmo post's video and a link. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest extends FeedTestBase {

    @Test
    public void commentLikeAndWhoLiked() {
        runner.start(new Intent(runner.app, FeedDetailActivity.class).putExtra(FeedDetailActivity.EXTRA_KEY_FEED_NO, 1));
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedDetailActivity, 10000));
        View root = runner.top().getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // header, content, counts, likers and the two comments
        assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6, 10000));
        int rows = list.getAdapter().getItemCount();
        // the counts' and the likers' rows are as high as they hold, not the list's height
        for (int row = 2; row <= 3; row++) {
            int r = row;
            list.scrollToPosition(r);
            assertTrue(runner.runUntil(() -> list.getLayoutManager().findViewByPosition(r) != null
                    && list.getLayoutManager().findViewByPosition(r).getHeight() > 0, 10000));
            assertTrue(list.getLayoutManager().findViewByPosition(r).getHeight() < list.getHeight() / 2);
        }

        // 전송 shows only once there is something to send
        assertFalse(root.findViewById(R.id.layout_send).isShown());
        ((EditText) root.findViewById(R.id.et_text)).setText("Great round!");
        assertTrue(root.findViewById(R.id.layout_send).isShown());
        // with a sticker of the picker too; once sent, the emptied field shows no 전송
        root.findViewById(R.id.layout_background).findViewById(R.id.iv_sticker).performClick();
        View pager = root.findViewById(R.id.viewPager);
        assertTrue(runner.runUntil(() -> pager.findViewById(R.id.iv_sticker) != null, 10000));
        pager.findViewById(R.id.iv_sticker).performClick();
        root.findViewById(R.id.layout_send).performClick();
        assertTrue(runner.runUntil(() -> stored("feedComments", "feedNo", 1).size() == 3, 10000));
        assertTrue(runner.runUntil(() -> list.getAdapter().getItemCount() == rows + 1, 10000));
        assertFalse(root.findViewById(R.id.layout_send).isShown());

        root.findViewById(R.id.iv_like).performClick();
        assertTrue(runner.runUntil(() -> stored("feedLikes", "feedNo", 1).size() == 2, 10000));
        assertTrue(root.findViewById(R.id.iv_like).isSelected());

        // who liked it (the likers' row opens this list from eight likers on): Par Choi and golfer1
        FeedLikeListActivity.invoke(runner.top(), 1);
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedLikeListActivity, 10000));
        RecyclerView likers = runner.top().findViewById(R.id.recycler_view);
        assertTrue(runner.runUntil(() -> likers.getAdapter() != null && likers.getAdapter().getItemCount() == 2, 10000));

        // another post, deleted meanwhile: the like is refused and taken back on screen
        runner.start(new Intent(runner.app, FeedDetailActivity.class).putExtra(FeedDetailActivity.EXTRA_KEY_FEED_NO, 2));
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedDetailActivity
                && ((RecyclerView) runner.top().findViewById(R.id.recycler_view)).getAdapter() != null, 10000));
        View second = runner.top().getWindow().getDecorView();
        synchronized (server.data()) {
            server.list("feedItems").remove(stored("feedItems", "feedNo", 2).get(0));
        }
        second.findViewById(R.id.iv_like).performClick();
        assertTrue(runner.runUntil(() -> !second.findViewById(R.id.iv_like).isSelected(), 5000));
        assertEquals(1, stored("feedLikes", "feedNo", 2).size());
    }

    @Test
    public void dragOnANasmoVideoTogglesItsControlsOnce() {
        runner.start(new Intent(runner.app, FeedDetailActivity.class).putExtra(FeedDetailActivity.EXTRA_KEY_FEED_NO, 3));
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedDetailActivity, 10000));
        RecyclerView list = runner.top().findViewById(R.id.recycler_view);
        // the nasmo row comes first, before the header
        assertTrue(runner.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10000));
        FeedShowNasmoViewHolder nasmo = (FeedShowNasmoViewHolder) list.findViewHolderForAdapterPosition(0);
        int before = nasmo.progressBar.getVisibility();
        // a finger put down on the video's left edge, then dragged right
        long t = SystemClock.uptimeMillis();
        nasmo.frameContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int move = 1; move <= 3; move++) {
            nasmo.frameContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + move * 10, MotionEvent.ACTION_MOVE, 10 + move * 20, 100, 0));
        }
        assertEquals(before == View.GONE ? View.VISIBLE : View.GONE, nasmo.progressBar.getVisibility());
    }

    @Test
    public void linkRowOpensTheSameAddressEachTap() throws Exception {
        // a posted link keeps its address encoded; this one holds an escaped percent sign
        String url = server.url("/deals?off=20%25");
        JsonObject link = new JsonObject();
        link.addProperty("feedNo", 201);
        link.addProperty("userNo", 1002);
        link.addProperty("userNickName", "Eagle Lee");
        link.addProperty("feedType", 11);
        link.addProperty("auth", 0);
        link.addProperty("contents", "Spring deals");
        link.addProperty("registDate", "20261201090000");
        link.addProperty("targetUrl", URLEncoder.encode(url, "UTF-8"));
        link.addProperty("imageUrl", server.url("/images/photo/fairway.jpg"));
        link.addProperty("description", "Deals of the season");
        link.addProperty("data", "{}");
        synchronized (server.data()) {
            server.list("feedItems").add(link);
        }
        runner.start(new Intent(runner.app, FeedDetailActivity.class).putExtra(FeedDetailActivity.EXTRA_KEY_FEED_NO, 201));
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedDetailActivity, 10000));
        RecyclerView list = runner.top().findViewById(R.id.recycler_view);
        assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3, 10000));
        // the post's link row (the header comes first), tapped twice: the page opens both times
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder content = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(content, 1);
        for (int tap = 1; tap <= 2; tap++) {
            content.itemView.findViewById(R.id.layout).performClick();
            runner.step();
            assertEquals(tap, runner.outside.size());
            assertEquals(url, runner.outside.get(tap - 1).getDataString());
        }

        // the same post's row in the feed's list, tapped twice
        Feed feed = new Feed();
        feed.feedNo = 201;
        feed.userNo = 1002;
        feed.userNickName = "Eagle Lee";
        feed.feedType = 11;
        feed.likeYn = "N";
        feed.registDate = "20261201090000";
        feed.imageUrl = link.get("imageUrl").getAsString();
        feed.targetUrl = link.get("targetUrl").getAsString();
        FeedWebFeedResultViewHolder row = new FeedWebFeedResultViewHolder(LayoutInflater.from(runner.top())
                .inflate(R.layout.view_feed_item_webfeed, list, false), null);
        row.bind(runner.top(), feed, 0);
        for (int tap = 3; tap <= 4; tap++) {
            row.contents.performClick();
            runner.step();
            assertEquals(tap, runner.outside.size());
            assertEquals(url, runner.outside.get(tap - 1).getDataString());
        }
    }
}
