package com.calvoto.android.feed;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.main.fragment.FeedFragment;
import com.calvoto.android.main.receiver.FeedRefreshReceiver;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed tab pages on scroll, filters friends' posts and reloads on the refresh broadcast. */
@RunWith(RobolectricTestRunner.class)
public class FeedBrowseTest extends FeedTestBase {

    @Test
    public void feedPagesFiltersAndRefreshes() {
        synchronized (server.data()) {
            // 33 newer photo posts of a golfer who is not golfer1's friend: the first page (30) is full;
            // the newest has three photos, the one before it two
            for (int n = 101; n <= 133; n++) {
                String more = n == 133 ? ",\"/images/feed/133b.png\",\"/images/feed/133c.png\"" : n == 132 ? ",\"/images/feed/132b.png\"" : "";
                JsonObject f = new JsonObject();
                f.addProperty("feedNo", n);
                f.addProperty("userNo", 1006);
                f.addProperty("userNickName", "Albatross Han");
                f.addProperty("feedType", 2);
                f.addProperty("auth", 0);
                f.addProperty("contents", "Photo " + n);
                f.addProperty("registDate", "20261210120000");
                f.addProperty("data", "{\"images\":[\"/images/feed/" + n + ".png\"" + more + "]}");
                server.list("feedItems").add(f);
            }
        }
        // the app started by the feed tab's link: the launch, then the main screen on that tab
        runner.permissionGuideSeen().launch("calvoto5://main?view=feed");
        assertTrue(runner.runUntil(() -> runner.top() instanceof MainActivity, 20000));
        FeedFragment feed = null;
        for (Fragment f : ((FragmentActivity) runner.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) feed = (FeedFragment) f;
        }
        RecyclerView grid = feed.getView().findViewById(R.id.grid_recycler_view);
        // the first page: 30 photo cards and the banner
        assertTrue(runner.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 31, 15000));
        // the first card and the upload's progress row start below the tab's bar
        View bar = feed.getView().findViewById(R.id.appbarContainer);
        View progress = feed.getView().findViewById(R.id.layout_progressLinear);
        assertTrue(runner.runUntil(() -> grid.getChildCount() > 0 && screenY(grid.getChildAt(0)) >= screenY(bar) + bar.getHeight()
                && screenY(progress) >= screenY(bar) + bar.getHeight(), 5000));
        // the bar scrolled away, as a drag takes it: the cards run down to the main tab bar, the write button above it
        ((AppBarLayout) feed.getView().findViewById(R.id.headerSpaceContainer)).setExpanded(false, false);
        View tabs = runner.top().findViewById(R.id.tabLayout);
        View write = feed.getView().findViewById(R.id.btn_float);
        assertTrue(runner.runUntil(() -> screenY(grid) + grid.getHeight() == screenY(tabs)
                && screenY(write) + write.getHeight() < screenY(tabs), 5000));
        // and all the bar's rows scroll off: none leaves a strip over the first cards
        View head = ((ViewGroup) bar).getChildAt(0);
        assertTrue(screenY(head) + head.getHeight() <= screenY(grid));
        // scrolled to the end: the older photo, nasmo and ghost-round cards (a text post is no card)
        grid.scrollToPosition(30);
        assertTrue(runner.runUntil(() -> grid.getAdapter().getItemCount() == 37, 15000));
        // friends only: golfer1's and the friends' cards, and the banner
        feed.getView().findViewById(R.id.layout_friend).performClick();
        assertTrue(runner.runUntil(() -> grid.getAdapter().getItemCount() == 4, 15000));
        // the refresh broadcast brings back everyone's first page
        runner.app.sendBroadcast(new Intent(FeedRefreshReceiver.FEED_REFRESH_ACTION).setPackage(runner.app.getPackageName()));
        assertTrue(runner.runUntil(() -> grid.getAdapter().getItemCount() == 31, 15000));
        // the list view: the three-photo row shows its third photo beside the second, on screen
        feed.getView().findViewById(R.id.iv_view_filter_list).performClick();
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        assertTrue(runner.runUntil(() -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(0) != null, 15000));
        View third = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.imageRightBottom);
        assertTrue(third.isShown() && third.getWidth() > 0 && third.getGlobalVisibleRect(new Rect()));
        // and the two-photo row its second photo across the whole row, no blank slot beside it
        list.scrollToPosition(1);
        assertTrue(runner.runUntil(() -> list.getLayoutManager().findViewByPosition(1) != null, 5000));
        View two = list.getLayoutManager().findViewByPosition(1), second = two.findViewById(R.id.image2);
        assertTrue(second.isShown() && second.getWidth() == two.findViewById(R.id.rightLayout).getWidth());
    }

    private static int screenY(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }
}
