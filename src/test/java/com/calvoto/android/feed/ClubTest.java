package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.club.ClubFeedActivity;
import com.calvoto.android.club.ClubInviteFriendActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A club's timeline from its app-scheme link, a club one is not in, and inviting a friend. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest extends FeedTestBase {

    @Test
    public void clubTimelineAndInvitation() {
        runner.permissionGuideSeen().launch("calvoto5://club?clubNo=7");
        assertTrue(runner.runUntil(() -> runner.top() instanceof ClubFeedActivity, 15000));
        RecyclerView list = runner.top().findViewById(R.id.recycler_view);
        // club 7's one post (it is in no public timeline)
        assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));

        // golfer1 is in no club 8: the timeline says so instead of a list
        runner.launch("calvoto5://club?clubNo=8");
        assertTrue(runner.runUntil(() -> runner.top() instanceof ClubFeedActivity
                && runner.top().findViewById(R.id.layout_exception).getVisibility() == View.VISIBLE, 10000));

        // inviting friends to club 7: the first invitable friend is chosen and invited
        runner.launch("calvoto5://club/invite?clubNo=7");
        assertTrue(runner.runUntil(() -> runner.top() instanceof ClubInviteFriendActivity, 10000));
        RecyclerView friends = runner.top().findViewById(R.id.recycler_view);
        assertTrue(runner.runUntil(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() > 0, 10000));
        friends.measure(0, 0);
        friends.layout(0, 0, 480, 800);
        friends.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item).performClick();
        runner.top().findViewById(R.id.tv_invite).performClick();
        assertTrue(runner.runUntil(() -> server.list("clubInvites").size() == 1, 10000));
        assertEquals(7, server.list("clubInvites").get(0).getAsJsonObject().get("clubNo").getAsInt());

        // a first page of ten newer posts of a type the list leaves out, then club 7's one post
        synchronized (server.data()) {
            for (int feedNo = 101; feedNo <= 110; feedNo++) {
                JsonObject feed = stored("feedItems", "feedNo", 6).get(0).deepCopy();
                feed.addProperty("feedNo", feedNo);
                feed.addProperty("feedType", 8);
                server.list("feedItems").add(feed);
            }
        }
        runner.launch("calvoto5://club?clubNo=7");
        assertTrue(runner.runUntil(() -> runner.top() instanceof ClubFeedActivity, 15000));
        RecyclerView timeline = runner.top().findViewById(R.id.recycler_view);
        assertTrue(runner.runUntil(() -> timeline.getAdapter() != null && timeline.getAdapter().getItemCount() == 1, 10000));
    }
}
