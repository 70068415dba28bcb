package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.activity.FeedLikeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A post's comments and likes, who liked it, and a like on a post deleted meanwhile. */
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
}
