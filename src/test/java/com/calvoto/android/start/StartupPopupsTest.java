/*
 * Tests the first main screen after log-in and two start-up pop-ups. The unread counts should
 * light the MY and all-service tab badges. The AgreementEventPushDialog consent blocks taps, and
 * its agree button writes eventNotice back to the server's configs. On the next launch the
 * MainEventPopupDialog fragment should appear once an ad is listed. Other tests check that a
 * consent left open does not show on the log-in screen after the server drops the session, and
 * that cancelling a forced update ends the app. setUp starts StandInServer and logs golfer1 in;
 * tearDown stops the server.
 */
package com.calvoto.android.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.calvoto.android.R;
import com.google.android.material.tabs.TabLayout;

import com.calvoto.android.ResourceIds;
import com.calvoto.android.launch.activity.LoginManagerActivity;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.ui.event.AgreementEventPushDialog;
import com.calvoto.android.ui.event.MainEventPopupDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The tab badges from the unread counts, the consent pop-up on the first main screen, then the event pop-up; the forced update. */
@RunWith(RobolectricTestRunner.class)
public class StartupPopupsTest {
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

    /**
     * Assumes the top activity has a tabLayout whose tabs use custom views; otherwise a lookup
     * gives null and this throws NullPointerException.
     */
    private boolean badgeShown(int tab) {
        TabLayout tabs = runner.top().findViewById(R.id.tabLayout);
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.main_tab_badge_new).getVisibility() == View.VISIBLE;
    }

    @Test
    public void consentThenEventPopup() {
        runner.launch(null);
        // Polls for up to 20 s until the latest Robolectric dialog is the consent dialog.
        assertTrue(runner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AgreementEventPushDialog, 20000));
        // the unread counts of the stand-in light the MY and all-menu tab badges
        assertTrue(runner.runUntil(() -> badgeShown(MainActivity.TAB_MYTAB) && badgeShown(MainActivity.TAB_ALL_SERVICE), 10000));
        // while the consent shows, a tap reaches only the dialog: the tabs under it don't switch
        assertFalse(runner.tap("골프친구"));

        // The consent is the latest dialog: the tap above was refused and nothing else has opened
        // since.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(ResourceIds.Id.btnAgree).performClick();
        assertTrue(runner.runUntil(() -> runner.visibleTexts().contains("이벤트 및 혜택 알림 수신에 동의하셨습니다."), 10000));
        // The agreement reaches the server asynchronously, so the serialized configs object is
        // polled for "eventNotice":1.
        assertTrue(runner.runUntil(() -> server.data().getAsJsonObject("configs").toString().contains("\"eventNotice\":1"), 5000));

        // Builds one ad entry and lists it under "IVXR0H0WQF" in adLists; the relaunch below is
        // expected to show the event pop-up from it.
        JsonObject ad = new JsonObject();
        ad.addProperty("imageUrl", "event1.jpg");
        ad.addProperty("url", "https://app.example/events/1");
        ad.addProperty("seenUrl", "https://app.example/apps/manage/ads_view?id=1");
        ad.addProperty("deliveryUrl", "https://app.example/apps/manage/ads_click?id=1");
        JsonArray ads = new JsonArray();
        ads.add(ad);
        server.object("adLists").add("IVXR0H0WQF", ads);
        // Finishes the current main screen and steps once so the finish is processed before the
        // fresh launch.
        runner.top().finish();
        runner.step();
        runner.launch(null);
        // The pop-up is a fragment, found by its tag, which is the dialog's simple class name.
        assertTrue(runner.runUntil(() -> runner.top() instanceof MainActivity
                && ((MainActivity) runner.top()).getSupportFragmentManager().findFragmentByTag(MainEventPopupDialog.class.getSimpleName()) != null, 20000));
    }

    @Test
    public void theConsentOfAClosedMainScreenIsNotOnTheLogInScreen() {
        runner.launch(null);
        assertTrue(runner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AgreementEventPushDialog, 20000));
        // the server drops the session while the consent shows: the next start goes to log-in
        synchronized (server.data()) {
            server.object("mbSessions").entrySet().clear();
        }
        // The second launch happens while the consent still shows on the first main screen.
        runner.launch(null);
        assertTrue(runner.runUntil(() -> runner.top() instanceof LoginManagerActivity, 15000));
        // The consent's decline text must be neither visible nor tappable once
        // LoginManagerActivity is on top.
        assertFalse(runner.visibleTexts().contains("동의 안함"));
        assertFalse(runner.tap("동의 안함"));
    }

    @Test
    public void cancellingTheForcedUpdateEndsTheApp() {
        // With forceupdate at 99.0.0, start-up is expected to show the forced-update dialog whose
        // cancel text is waited for below.
        server.data().getAsJsonObject("version").addProperty("forceupdate", "99.0.0");
        runner.launch(null);
        assertTrue(runner.runUntil(() -> runner.visibleTexts().contains("취소"), 15000));
        assertTrue(runner.tap("취소"));
        // After cancelling, the app must end its own process and leave no activity.
        runner.settle(2000, 10000);
        assertTrue(runner.ended());
        assertNull(runner.top());
    }
}
