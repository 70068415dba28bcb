/*
 * Drives the profile screen for golfer 1001, the logged-in user, and for golfer 1002 through
 * ProfileTargetActivity started by user number or link. Each case reads views from the top
 * activity's decor view, waiting with waitText or runUntil because the profile content fills in
 * after server calls. Navigation is checked through the shadow activity's next started intent
 * rather than by actually opening the target screen. One case binds FiveGameScoreViewHolder
 * directly to parsed JSON to inspect the HTML it loads into its WebView. The final case feeds a
 * link without a numeric user and expects a toast and no activity.
 */
package com.calvoto.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.profile.activity.ScoreCardListActivity;
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult;
import com.calvoto.android.start.AppRunner;
import com.calvoto.android.ui.profile.ProfileTargetActivity;
import com.calvoto.android.ui.profile.adapter.FiveGameScoreViewHolder;
import com.calvoto.android.ui.view.myprofile.GhandyDialog;
import com.calvoto.gzauthlib.Auth;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My own profile (ProfileTargetActivity for myself, MyProfileFragment). */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends ProfileTestBase {

    @Test
    public void showsGradeRecordsAndScoreHistoryAndTheGhandyHelp() {
        // as an avatar opens it (ProfileTargetActivity.invoke): golfer1's own number
        runner.start(new Intent(runner.app, ProfileTargetActivity.class).putExtra(ProfileTargetActivity.EXTRA_KEY_USER_NO, 1001));
        // The activity appears only once the runner has processed the start, so every case waits
        // for it before reading views.
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity, 30000));
        Activity profile = runner.top();
        View root = profile.getWindow().getDecorView();

        // Each field is filled from the profile response, so waitText polls for it instead of
        // reading it once.
        assertTrue(waitText(root, R.id.fragment_myprofile_name, "Birdie Kim"));
        assertTrue(waitText(root, R.id.fragment_myprofile_myscreen_history_birdie_count, "38"));
        assertTrue(waitText(root, R.id.fragment_myprofile_myscreen_best_score_cc, "Lakeside CC"));
        // After the birdie count has arrived, the hole count from the same response can be read
        // directly.
        assertEquals("1", text(root, R.id.fragment_myprofile_myscreen_history_hole_count));
        waitText(root, R.id.fragment_myprofile_myscreen_best_score_driver_distance, "245.3m");
        // Both distances are joined with " | " so a single assert reports both values when it
        // fails.
        assertEquals("245.3m | 12.1m", text(root, R.id.fragment_myprofile_myscreen_best_score_driver_distance)
                + " | " + text(root, R.id.fragment_myprofile_myscreen_best_score_putt_distance));

        // the grade FAQ: the G-handy explanation, whose detail opens the help page
        root.findViewById(R.id.fragment_myprofile_my_grade_faq).performClick();
        // The help sheet is a DialogFragment, so it is looked up under the tag "GhandyDialog" in
        // the profile activity's own fragment manager.
        FragmentActivity host = (FragmentActivity) profile;
        assertTrue(runner.runUntil(() -> host.getSupportFragmentManager().findFragmentByTag("GhandyDialog") != null, 5000));
        GhandyDialog dialog = (GhandyDialog) host.getSupportFragmentManager().findFragmentByTag("GhandyDialog");
        // requireView throws if the dialog has no view yet; the wait above guarantees that the
        // fragment exists before this call.
        dialog.requireView().findViewById(R.id.view_myprofile_ghandy_go_detail).performClick();
        // getNextStartedActivity pops the recorded intent, so each intent can be read only once.
        Intent help = shadowOf(profile).getNextStartedActivity();
        assertNotNull(help);
        assertEquals(HybridActivity.class.getName(), help.getComponent().getClassName());
    }

    @Test
    public void aGradeAwaitingIdentityCheckOffersTheCheck() {
        // Changing the grade name in the server data before the start makes the profile take its
        // identity-check branch instead of showing the comparison.
        server.data().getAsJsonObject("profileRecords").getAsJsonObject("1001").getAsJsonObject("grade").addProperty("gradeName", "본인인증여부");
        runner.start(new Intent(runner.app, ProfileTargetActivity.class).putExtra(ProfileTargetActivity.EXTRA_KEY_USER_NO, 1001));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity, 30000));
        Activity profile = runner.top();
        View root = profile.getWindow().getDecorView();
        assertTrue(waitText(root, R.id.fragment_myprofile_my_ability_compare_exeption_text, "본인인증을 해보세요!\n더 많은 정보들을 볼 수 있습니다!"));
        root.findViewById(R.id.fragment_myprofile_my_ability_compare_exeption_btn).performClick();
        Intent check = shadowOf(profile).getNextStartedActivity();
        // A null intent is mapped to a null class name so that a missing launch fails this assert
        // instead of throwing.
        assertEquals(HybridActivity.class.getName(), check == null ? null : check.getComponent().getClassName());
    }

    @Test
    public void aGolferWithoutAFiveGameRecordOpensHisOwnProfile() {
        // golfer2 has no five-game record: his profile shows without the five-game list
        assertTrue(runner.login("golfer2", "pass5678"));
        // login returns before the stored user switches, so the case waits until Auth reports 1002
        // before opening the profile as his own.
        assertTrue(runner.runUntil(() -> Auth.getLoginUserInfo(runner.app).userNo == 1002, 30000));
        runner.start(new Intent(runner.app, ProfileTargetActivity.class).putExtra(ProfileTargetActivity.EXTRA_KEY_USER_NO, 1002));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity, 30000));
        View root = runner.top().getWindow().getDecorView();
        assertTrue(waitText(root, R.id.fragment_myprofile_name, "Eagle Lee"));
        WebView graph = root.findViewById(R.id.fragment_myprofile_fivegame_webview);
        // The graph WebView has JavaScript enabled even without a five-game record, which shows
        // that the graph part was still set up.
        assertTrue(runner.runUntil(() -> graph.getSettings().getJavaScriptEnabled(), 30000));
        // With no five-game record, the table list never receives an adapter.
        assertNull(((RecyclerView) root.findViewById(R.id.fragment_myprofile_fivegame_tr_recycler)).getAdapter());
    }

    @Test
    public void theFiveGameGraphKeepsItsOrderWhenItsRowIsBoundAgain() {
        // The games are given oldest-first as 71, 75, 80, and the graph is expected to emit them
        // reversed as "80,75,71".
        ProfileBodyResult my = new Gson().fromJson("{\"results\":{\"fiveGameScore\":{\"entitys\":"
                + "[{\"hitCount\":71},{\"hitCount\":75},{\"hitCount\":80}]}}}", ProfileBodyResult.class);
        WebView graph = new WebView(runner.app);
        graph.setId(R.id.webView);
        // The holder finds its WebView by R.id.webView, so the bare WebView is given that id
        // before being wrapped.
        FiveGameScoreViewHolder row = new FiveGameScoreViewHolder(graph);
        // bound again as the list scrolls back to it: the same games in the same order
        for (int bind = 0; bind < 2; bind++) {
            // Binding twice with the same data must give the same order both times; a bind that
            // reversed the list in place would flip it to 71,75,80 on the second pass.
            row.bind(runner.app, my, null);
            String html = shadowOf(graph).getLastLoadDataWithBaseURL().data;
            // The HTML is passed as the assertion message, so a failure prints what was actually
            // loaded.
            assertTrue(html, html.contains("data-values=\"80,75,71\""));
        }
        // a golfer with no games yet: an empty graph
        row.bind(runner.app, new Gson().fromJson("{\"results\":{\"fiveGameScore\":{\"entitys\":[]}}}", ProfileBodyResult.class), null);
        // An empty entity list yields an empty data-values attribute and no error.
        assertTrue(shadowOf(graph).getLastLoadDataWithBaseURL().data.contains("data-values=\"\""));
    }

    @Test
    public void eachAreaOfTheRoundMapOpensItsScorecards() {
        runner.start(new Intent(runner.app, ProfileTargetActivity.class).putExtra(ProfileTargetActivity.EXTRA_KEY_USER_NO, 1001));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity, 30000));
        Activity profile = runner.top();
        View root = profile.getWindow().getDecorView();
        assertTrue(waitText(root, R.id.fragment_myprofile_myscreen_round_map_kyung_gi_count, "5"));
        // The areas are checked in their listed order, and the expected area codes at the same
        // indexes are "1", "2" and "6".
        int[] areas = {R.id.fragment_myprofile_myscreen_round_map_kyung_gi_container,
                R.id.fragment_myprofile_myscreen_round_map_kang_won_container, R.id.fragment_myprofile_myscreen_round_map_je_ju_container};
        for (int i = 0; i < areas.length; i++) {
            root.findViewById(areas[i]).performClick();
            Intent cards = shadowOf(profile).getNextStartedActivity();
            assertEquals(ScoreCardListActivity.class.getName(), cards == null ? null : cards.getComponent().getClassName());
            // For example, the third tap, on the Jeju container, must send area code "6" to the
            // scorecard list.
            assertEquals(new String[]{"1", "2", "6"}[i], cards.getStringExtra(ScoreCardListActivity.EXTRA_KEY_AREA));
        }
    }

    @Test
    public void theRoundCoursePageListsEveryCourseAndAFilterReloadsIt() {
        runner.start(new Intent(runner.app, ProfileTargetActivity.class).putExtra(ProfileTargetActivity.EXTRA_KEY_USER_NO, 1001));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity, 30000));
        View root = runner.top().getWindow().getDecorView();
        java.util.function.Supplier<RecyclerView> courses = () -> root.findViewById(R.id.fragment_myprofile_round_course_recycler);
        // the filter, the title, golfer1's two courses and the footer
        assertTrue(runner.runUntil(() -> courses.get() != null && courses.get().getAdapter() != null
                && courses.get().getAdapter().getItemCount() > 2, 30000));
        RecyclerView list = courses.get();
        // Five rows are expected: the filter, the title, two course rows and the footer.
        assertEquals(5, list.getAdapter().getItemCount());
        // Index 3 is the second course row, so it uses the course item layout.
        assertEquals(R.layout.fragment_myprofile_viewpager_round_course_recycler_item, list.getAdapter().getItemViewType(3));

        // the courses not yet played: Sunrise Links alone
        assertTrue(runner.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 30000));
        // The filter sits in the row at position 0; its second option switches to courses not yet
        // played.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_myprofile_round_course_filter_2).performClick();
        // After the reload, one course replaces two, so the count drops from five to four and the
        // only course row is now at index 2.
        assertTrue(runner.runUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(2) != null
                && "Sunrise Links".equals(text(list.findViewHolderForAdapterPosition(2).itemView, R.id.fragment_myprofile_round_course_item_cc_name)), 30000));
    }

    @Test
    public void aProfileLinkWithoutANumberClosesWithAMessage() {
        // as IntentManager hands on a calvoto5://profile/<userNo> link
        runner.start(new Intent(runner.app, ProfileTargetActivity.class).setData(Uri.parse("calvoto5://profile/abc")));
        // There is no activity to wait for, so the runner just lets pending work settle.
        runner.settle(1000, 30000);
        assertEquals("데이터를 가져오지 못했습니다.\n다시 시도해주세요.", AppRunner.lastToast());
        // The screen finishes itself when the link has no number, which leaves no top activity.
        assertEquals(null, runner.top());
    }
}
