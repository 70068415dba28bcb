/*
 * Opens other golfers' profiles and the ability comparison through app-scheme link intents, as
 * IntentManager would build them. Each case acts on the top activity's views and then checks the
 * effect in the server's JSON arrays: friend links, friend requests and user reports. pick drives
 * the list dialogs used by the report menu by tapping rows of the newest dialog. One case builds
 * the profile activity with Robolectric and recreates it, to check that only a single profile
 * fragment for the golfer exists afterwards.
 */
package com.calvoto.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.start.AppRunner;
import com.calvoto.android.ui.profile.CompareAbilityActivity;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another golfer's profile, and comparing abilities with a friend. */
@RunWith(RobolectricTestRunner.class)
public class OthersProfileTest extends ProfileTestBase {

    @Test
    public void aFriendsProfileShowsHisRecordAndAcceptingARequestMakesAFriend() {
        runner.start(link(ProfileTargetActivity.class, "calvoto5://profile/1002"));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity, 30000));
        android.app.Activity friend = runner.top();
        assertTrue(waitText(friend.getWindow().getDecorView(), R.id.fragment_otherprofile_name, "Eagle Lee"));

        // golfer 1006 asked golfer1 to be friends: his profile offers to accept
        runner.start(link(ProfileTargetActivity.class, "calvoto5://profile/1006"));
        // The second profile is a new activity, so the wait also requires the top activity to
        // differ from the first one.
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity && runner.top() != friend, 30000));
        View other = runner.top().getWindow().getDecorView();
        assertTrue(waitText(other, R.id.fragment_otherprofile_name, "Albatross Han"));
        assertTrue(waitText(other, R.id.fragment_otherprofile_edit_text, "친구수락"));
        other.findViewById(R.id.fragment_otherprofile_edit).performClick();
        // Accepting the request turns the button label from the accept text into the friend text.
        assertTrue(waitText(other, R.id.fragment_otherprofile_edit_text, "골친"));
        // The new link is matched as a JSON prefix so that fields after targetUserNo do not
        // matter.
        assertTrue(runner.runUntil(() -> server.data().getAsJsonArray("friendLinks").toString()
                .contains("{\"userNo\":1001,\"targetUserNo\":1006"), 30000));
    }

    @Test
    public void aTurnedProfileShowsItsGolferOnce() {
        // The activity is recreated right after setup, as it would be when the screen turns.
        androidx.fragment.app.FragmentActivity turned = org.robolectric.Robolectric.buildActivity(ProfileTargetActivity.class,
                link(ProfileTargetActivity.class, "calvoto5://profile/1002")).setup().recreate().get();
        assertTrue(waitText(turned.getWindow().getDecorView(), R.id.fragment_otherprofile_name, "Eagle Lee"));
        // one profile in the container, and the golfer's: its own number serves the compare and gift links
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.calvoto.android.ui.fragment.OthersProfileFragment).count());
        // The restored fragment, found under the tag "othersProfile", still holds user number
        // 1002.
        assertEquals(1002, ((com.calvoto.android.ui.fragment.OthersProfileFragment)
                turned.getSupportFragmentManager().findFragmentByTag("othersProfile")).getUserNo());
    }

    @Test
    public void aRequestFromTheProfileOfAGolferWhoIsNoFriendReachesTheServer() {
        // 1008 has no kept profile: the stand-in makes it of his card
        runner.start(link(ProfileTargetActivity.class, "calvoto5://profile/1008"));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity, 30000));
        View other = runner.top().getWindow().getDecorView();
        assertTrue(waitText(other, R.id.fragment_otherprofile_edit_text, "친구요청"));
        other.findViewById(R.id.fragment_otherprofile_edit).performClick();
        // The request button becomes the cancel-request button once the request has been sent.
        assertTrue(waitText(other, R.id.fragment_otherprofile_edit_text, "요청취소"));
        assertTrue(runner.runUntil(() -> server.data().getAsJsonArray("friendRequests").toString()
                .contains("{\"userNo\":1001,\"targetUserNo\":1008"), 30000));
    }

    @Test
    public void reportingGolfersKeepsTheReasonsPicked() {
        for (int[] report : new int[][]{{1002, 2}, {1004, 0}}) {
            // The previous top activity is kept so that the wait can tell the newly opened profile
            // apart from it.
            android.app.Activity before = runner.top();
            runner.start(link(ProfileTargetActivity.class, "calvoto5://profile/" + report[0]));
            // The profile's action views are added after it loads; the first one opens the menu
            // that the next lines tap.
            assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity && runner.top() != before
                    && ((BaseActivity2) runner.top()).getActionViewManager().getActionViewList().size() > 0, 30000));
            ((BaseActivity2) runner.top()).getActionViewManager().get(0).performClick();
            Dialog menu = pick(null, 2); // 신고하기
            // The reason row is sent as its index plus 6, so row 2 is sent as 8 and row 0 as 6.
            pick(menu, report[1]); // a reason: sent as its index + 6
            assertTrue(runner.runUntil(() -> "신고 되었습니다".equals(AppRunner.lastToast()), 30000));
            assertTrue(server.data().getAsJsonArray("userReports").toString().contains(
                    "{\"userNo\":1001,\"targetUserNo\":" + report[0] + ",\"reason\":" + (report[1] + 6) + "}"));
            // Clearing the toasts keeps the second round from matching the first round's
            // confirmation.
            ShadowToast.reset();
        }
    }

    /** Taps a row of the list dialog shown after the given one. */
    private Dialog pick(Dialog after, int row) {
        // A new dialog counts only when it is the latest one, differs from the one passed in, and
        // is showing; a null argument accepts the first dialog.
        assertTrue(runner.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != after
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.common_list_view);
        // The view for the row is built through the adapter so that the item-click listener
        // receives a real view, with the position used as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return dialog;
    }

    @Test
    public void comparesWithAFriendAndRejectsAnUnknownGolfer() {
        runner.start(link(CompareAbilityActivity.class, "calvoto5://compare?target_user_no=1002"));
        assertTrue(runner.runUntil(() -> runner.top() instanceof CompareAbilityActivity, 30000));
        View root = runner.top().getWindow().getDecorView();
        assertTrue(waitText(root, R.id.compare_tv_win_count, "3승"));
        assertEquals("1무", text(root, R.id.compare_tv_tie_count));
        RecyclerView history = root.findViewById(R.id.recycler_view);
        // Three match rows are expected in the comparison history list.
        assertTrue(runner.runUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 3, 30000));

        runner.start(link(CompareAbilityActivity.class, "calvoto5://compare?target_user_no=9999"));
        // An unknown target user number ends in a toast instead of a comparison.
        assertTrue(runner.runUntil(() -> "알 수 없는 계정 입니다.".equals(AppRunner.lastToast()), 30000));
    }

    /** The intent IntentManager makes of an app-scheme link. */
    private Intent link(Class<?> screen, String uri) {
        // Only the class and the data URI are set; there are no extras.
        return new Intent(runner.app, screen).setData(Uri.parse(uri));
    }
}
