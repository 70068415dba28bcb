/*
 * Covers ProfileFeedActivity, which lists a golfer's posts and, for one's own feed, a second tab
 * of liked posts, and ProfileSpecialActivity for a special account. The cases change the server's
 * JSON data directly, guarded by synchronizing on it, to simulate likes or links made elsewhere.
 * One case holds two feed routes on a latch until the activity is destroyed, to check that late
 * answers cause no crash. lists and collect walk the view tree to gather every RecyclerView with
 * the id R.id.recycler_view, because each tab has its own list.
 */
package com.calvoto.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.calvoto.android.R;
import com.calvoto.android.profile.activity.ProfileSpecialActivity;
import com.calvoto.android.start.AppRunner;
import com.calvoto.android.ui.profile.ProfileFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A golfer's posts and my liked posts; a special account's profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFeedAndSpecialTest extends ProfileTestBase {

    @Test
    public void myPostsAreListedAndTheEmptyLikeTabSaysSo() {
        runner.start(new Intent(runner.app, ProfileFeedActivity.class)
                .putExtra(ProfileFeedActivity.EXTRA_KEY_USER_NO, 1001)
                .putExtra(ProfileFeedActivity.EXTRA_KEY_USER_NICK_NAME, "Birdie Kim"));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileFeedActivity, 30000));
        View root = runner.top().getWindow().getDecorView();
        // my own feed has both tabs: my posts and the posts I liked
        assertTrue(runner.runUntil(() -> ((com.google.android.material.tabs.TabLayout) root.findViewById(R.id.tabLayout)).getTabCount() == 2, 30000));
        // golfer1's two posts (feed part's data), and no liked posts yet: the like tab's empty view
        assertTrue(runner.runUntil(() -> !lists(root).isEmpty() && lists(root).get(0).getAdapter() != null
                && lists(root).get(0).getAdapter().getItemCount() >= 2, 30000));
        // With no liked posts, the like tab shows its exception view.
        assertTrue(runner.runUntil(() -> root.findViewById(R.id.layout_exception) != null
                && root.findViewById(R.id.layout_exception).getVisibility() == View.VISIBLE, 30000));
    }

    @Test
    public void aRefreshAfterEveryLikeWasTakenBackShowsNoLikes() {
        // A like by golfer 1001 on post 1 is added before the screen opens, so the like tab starts
        // with one row.
        JsonObject like = new JsonObject();
        like.addProperty("no", 3);
        like.addProperty("feedNo", 1);
        like.addProperty("userNo", 1001);
        // The data object is also read while answering requests, so the test locks it for each
        // change.
        synchronized (server.data()) {
            server.data().getAsJsonArray("feedLikes").add(like);
        }
        runner.start(new Intent(runner.app, ProfileFeedActivity.class).putExtra(ProfileFeedActivity.EXTRA_KEY_USER_NO, 1001));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileFeedActivity, 30000));
        // Index 1 of the activity's fragments is the like tab; its view may still be null, and the
        // wait checks for that.
        androidx.fragment.app.Fragment tab = ((ProfileFeedActivity) runner.top()).getMFragments().get(1);
        assertTrue(runner.runUntil(() -> tab.getView() != null && lists(tab.getView()).get(0).getAdapter() != null
                && lists(tab.getView()).get(0).getAdapter().getItemCount() == 1, 30000));
        View likes = tab.getView();

        // taken back elsewhere, then the list pulled down
        synchronized (server.data()) {
            server.data().getAsJsonArray("feedLikes").remove(like);
        }
        // The SwipeRefreshLayout's private listener field is read and invoked directly, which
        // reloads the list the same way a pull-down would.
        Object refresh = likes.findViewById(R.id.refresh_layout);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // With the only like gone, the refreshed list falls back to its exception view instead of
        // keeping the stale row.
        assertTrue(runner.runUntil(() -> likes.findViewById(R.id.layout_exception).getVisibility() == View.VISIBLE, 30000));
    }

    @Test
    public void anotherGolfersFeedHidesItsTabsButNotItsBar() {
        runner.start(new Intent(runner.app, ProfileFeedActivity.class)
                .putExtra(ProfileFeedActivity.EXTRA_KEY_USER_NO, 1004)
                .putExtra(ProfileFeedActivity.EXTRA_KEY_USER_NICK_NAME, "Par Choi"));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileFeedActivity, 30000));
        View root = runner.top().getWindow().getDecorView();
        assertTrue(root.findViewById(R.id.tool_bar).isShown());
        // For another golfer's feed the tab layout is not shown, while the toolbar stays visible.
        assertFalse(root.findViewById(R.id.tabLayout).isShown());
    }

    @Test
    public void aFeedOpenedWithoutAGolferStaysOpen() {
        // No user number is passed; the activity must still reach the top and stay there.
        runner.start(new Intent(runner.app, ProfileFeedActivity.class));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileFeedActivity, 30000));
    }

    @Test
    public void leavingMyPostsBeforeTheyArriveIsNoCrash() throws Exception {
        // both first pages (my posts, my likes) are held until the screen is gone
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
        // Both routes block on the latch, count their answer, and then return an empty page.
        standin.StandInServer.Route held = call -> {
            // The wait is limited to 30 seconds so that a latch that is never released cannot hang
            // the request thread.
            left.await(30, java.util.concurrent.TimeUnit.SECONDS);
            answered.incrementAndGet();
            JsonObject none = standin.StandInServer.ok();
            none.add("entitys", new com.google.gson.JsonArray());
            return none;
        };
        server.route("GET", "/v1/mobileapi/feed/user/timeline/1001", held);
        server.route("GET", "/v1/mobileapi/feed/my/like", held);
        org.robolectric.android.controller.ActivityController<ProfileFeedActivity> feed = org.robolectric.Robolectric.buildActivity(
                ProfileFeedActivity.class, new Intent().putExtra(ProfileFeedActivity.EXTRA_KEY_USER_NO, 1001)).setup();
        // The activity is destroyed while both first-page requests are still held.
        feed.pause().stop().destroy();
        // Releasing the latch lets the two answers arrive after the screen is gone.
        left.countDown();
        // Both held routes must have answered, which proves that both requests were sent.
        assertTrue(runner.runUntil(() -> answered.get() == 2, 30000));
        // Settling lets the late responses be delivered, so a crash in their handling would
        // surface here.
        runner.settle(1000, 10000);
    }

    @Test
    public void aSpecialAccountIsLinkedOnceOnly() {
        // as the friend list's special row opens it: Pro Hwang, a special account
        runner.start(new Intent(runner.app, ProfileSpecialActivity.class).putExtra(ProfileSpecialActivity.EXTRA_KEY_SPECIAL_USER_NO, 1021));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileSpecialActivity, 30000));
        View root = runner.top().getWindow().getDecorView();
        // The friend count is shown with a thousands separator.
        assertTrue(waitText(root, R.id.tv_friend_count, "15,234"));
        assertEquals("02-000-0000", text(root, R.id.tv_phone));

        // linked meanwhile from another device: the server refuses a second link
        JsonObject link = new JsonObject();
        link.addProperty("userNo", 1001);
        link.addProperty("targetUserNo", 1021);
        link.addProperty("type", 1);
        // A link for the same pair and type already exists, so the server refuses the request and
        // the app shows its network-error toast.
        synchronized (server.data()) {
            server.data().getAsJsonArray("friendLinks").add(link);
        }
        root.findViewById(R.id.btn_friend_plus).performClick();
        assertTrue(runner.runUntil(() -> runner.app.getString(R.string.str_exception_network_err).equals(AppRunner.lastToast()), 30000));
        // After the refusal the add button stays visible, so the golfer can try again.
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_friend_plus).getVisibility());

        synchronized (server.data()) {
            server.data().getAsJsonArray("friendLinks").remove(link);
        }
        root.findViewById(R.id.btn_friend_plus).performClick();
        assertTrue(runner.runUntil(() -> root.findViewById(R.id.btn_friend_already).getVisibility() == View.VISIBLE, 30000));
        // The second attempt succeeds, and the new link equals the object built above because
        // JsonObject compares by content.
        assertTrue(server.data().getAsJsonArray("friendLinks").contains(link));
    }

    /**
     * Returns the matching lists in depth-first order of the view tree, so index 0 is the first
     * one found.
     */
    private static java.util.List<RecyclerView> lists(View root) {
        java.util.List<RecyclerView> out = new java.util.ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, java.util.List<RecyclerView> out) {
        // Only RecyclerViews with the R.id.recycler_view id are collected; other lists are passed
        // over, and every ViewGroup is still searched below.
        if (v instanceof RecyclerView && v.getId() == R.id.recycler_view) out.add((RecyclerView) v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
