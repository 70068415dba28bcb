package com.calvoto.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calvoto.android.R;
import com.calvoto.android.connect.AppResources;
import com.calvoto.android.connect.ui.chat.ChatDetailActivity;
import com.calvoto.android.connect.ui.course.ConnectCourseSelectActivity;
import com.calvoto.android.connect.ui.creation.ConnectCreateActivity;
import com.calvoto.android.connect.ui.main.ConnectMainActivity;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.ui.nfc.NfcLandingHybridActivity;
import com.calvoto.android.ui.nfc.NfcLoginPopupActivity;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A web link or app-scheme URI opens the screen it names; the main screen switches tab by view=. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private StandInServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner().permissionGuideSeen();
        assertTrue(runner.login("golfer1", "pass1234"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void linksOpenTheScreenTheyName() {
        runner.launch("https://app.example/gateway?data=/profile/1002");
        assertTrue(runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity, 20000));
        assertEquals("calvoto5://profile/1002", runner.top().getIntent().getDataString());
        runner.top().finish();
        runner.step();

        // a cold start from a link: the launch runs first, then the main screen hands the link on
        runner.launch("calvoto5://main?view=feed");
        assertTrue(runner.runUntil(() -> runner.top() instanceof MainActivity
                && ((ViewPager2) runner.top().findViewById(R.id.viewPager)).getCurrentItem() == MainActivity.TAB_FEED, 10000));

        // a host the app has no screen for: the launcher just shows the app
        runner.launch("calvoto5://nowhere");
        runner.settle(2000, 15000);
        assertTrue(runner.top() instanceof MainActivity);

        // the NFC log-in pop-up, with the app in front, opens its landing page through the launcher
        runner.start(new Intent(runner.app, NfcLoginPopupActivity.class));
        assertTrue(runner.runUntil(() -> runner.top() instanceof NfcLandingHybridActivity && runner.top().getIntent()
                .getStringExtra(HybridActivity.EXTRA_URL).endsWith("/pages/mainapp/nfclanding/smartlogin"), 10000));
    }

    @Test
    public void aConnectLinkEndsOnItsScreenOverConnectsMainAndAPickersChoiceComesBack() {
        runner.launch("calvoto5://connect/create/network");
        assertTrue(runner.runUntil(() -> runner.top() instanceof ConnectCreateActivity, 20000));
        ConnectCreateActivity create = (ConnectCreateActivity) runner.top();

        // the course picker started for its result: its search box waits for typing to pause (the
        // clock runs), and the course chosen is handed back to the form
        create.findViewById(AppResources.Id.btnSearchCC).performClick();
        assertTrue(runner.runUntil(() -> runner.top() instanceof ConnectCourseSelectActivity, 10000));
        RecyclerView courses = runner.top().findViewById(AppResources.Id.listview);
        assertTrue(runner.runUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2, 10000));
        ((TextView) runner.top().findViewById(AppResources.Id.searchInput)).setText("Lakeside");
        assertTrue(runner.runUntil(() -> courses.getAdapter().getItemCount() == 1, 10000));
        courses.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        courses.layout(0, 0, 720, 1280);
        courses.getChildAt(0).performClick();
        assertTrue(runner.runUntil(() -> runner.top() == create
                && create.getCreateFragment().getViewmodel().getInputCourse().getValue() != null, 10000));
        assertEquals(301, create.getCreateFragment().getViewmodel().getInputCourse().getValue().getCiCode());

        // Connect's main screen is beneath the linked one
        create.finish();
        runner.step();
        assertTrue(runner.top() instanceof ConnectMainActivity);
    }

    @Test
    public void aConnectRoomsLinkOpensTheRoomAndItsSideMenu() {
        runner.launch("calvoto5://connect/chat/detail?channelUrl=room-9");
        assertTrue(runner.runUntil(() -> runner.top() instanceof ChatDetailActivity
                && runner.visibleTexts().contains("Sunday Club"), 20000));
        // the side menu slides in as the screen draws
        assertTrue(runner.tap("메뉴"));
        assertTrue(runner.runUntil(() -> runner.visibleTexts().contains("멤버 초대하기"), 5000));
        assertTrue(runner.tap("라운드 개설"));
        assertTrue(runner.runUntil(() -> runner.visibleTexts().contains("정기 넷플 라운드"), 5000));
    }

    @Test
    public void feedLinksOpenThePostAndTheWriter() {
        runner.launch("calvoto5://feed/2");
        assertTrue(runner.runUntil(() -> runner.top() instanceof com.calvoto.android.feed.activity.FeedDetailActivity
                && runner.visibleTexts().stream().anyMatch(t -> t.startsWith("Views from the 7th tee")), 20000));

        // the writer with golfer1's ghost round 52 (Seoul Central CC) attached
        runner.launch("calvoto5://feed/write?ghostNo=52");
        assertTrue(runner.runUntil(() -> runner.top() instanceof com.calvoto.android.feed.activity.FeedWriteActivity
                && runner.visibleTexts().contains("Seoul Central CC"), 10000));
    }
}
