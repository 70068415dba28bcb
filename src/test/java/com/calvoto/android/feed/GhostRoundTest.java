/*
 * Checks that the ghost-round list holds a single post, then writes a post for ghost round 52
 * opened from a deep link, picks another hole's nasmo on the selection screen and checks the
 * stored post. The selection screen's result is handed back by hand with Robolectric's
 * receiveResult, because no activity result is delivered between the two screens on its own. The
 * post is then sent and looked up on the server by its ghostNo.
 */
package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.ghost.activity.GFNasmoSelectActivity;
import com.calvoto.android.ghost.activity.GFRoundListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The ghost-round posts, and a ghost-round post written with another hole's nasmo picked. */
@RunWith(RobolectricTestRunner.class)
public class GhostRoundTest extends FeedTestBase {

    @Test
    public void ghostRoundsAndHolePick() {
        runner.start(new Intent(runner.app, GFRoundListActivity.class));
        assertTrue(runner.runUntil(() -> runner.top() instanceof GFRoundListActivity, 10000));
        RecyclerView rounds = runner.top().findViewById(R.id.recycler_view);
        // golfer2's ghost-round post is the only one
        assertTrue(runner.runUntil(() -> rounds.getAdapter() != null && rounds.getAdapter().getItemCount() == 1, 10000));

        // a post of golfer1's ghost round 52 (kept at hole 1): hole 5's nasmo is picked instead
        runner.start(new Intent(runner.app, FeedWriteActivity.class).setData(Uri.parse("calvoto5://feed/write?ghostNo=52")));
        assertTrue(runner.runUntil(() -> runner.top() instanceof FeedWriteActivity
                && runner.top().findViewById(R.id.view_gf_round).getVisibility() == View.VISIBLE, 10000));
        Activity write = runner.top();
        write.findViewById(R.id.iv_guide).performClick();
        assertTrue(runner.runUntil(() -> runner.top() instanceof GFNasmoSelectActivity, 10000));
        Activity select = runner.top();
        RecyclerView holes = select.findViewById(R.id.recycler_view);
        // The hole list is measured and laid out by hand so view holders exist to be clicked.
        holes.measure(0, 0);
        holes.layout(0, 0, 480, 800);
        // The second row is clicked; the stored ghostHoleNo of 5 checked below tells which hole it
        // stands for.
        holes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_item).performClick();
        // receiveResult passes the selection screen's result intent to the write screen as
        // RESULT_OK, so the write screen takes in the picked hole.
        shadowOf(write).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(runner.runUntil(() -> runner.top() == write, 10000));

        write.findViewById(R.id.tv_regist).performClick();
        // The main looper is moved on two seconds so work the send posted with a delay runs before
        // the server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(runner.runUntil(() -> stored("feedItems", "ghostNo", 52).size() == 1, 10000));
        JsonObject post = stored("feedItems", "ghostNo", 52).get(0);
        // Both values follow the pick: the hole is 5 and the image name is ghostNo_hole, here
        // 52_5.
        assertEquals(5, post.get("ghostHoleNo").getAsInt());
        assertTrue(post.get("imageUrl").getAsString().endsWith("/52_5.png"));
    }
}
