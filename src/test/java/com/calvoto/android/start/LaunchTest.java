package com.calvoto.android.start;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.calvoto.android.MaintenanceActivity;
import com.calvoto.android.launch.activity.LoginManagerActivity;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.gzcomponentmodule.permission.PermissionRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The launcher runs the launch queue, then shows log-in or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StandInServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One run of the app (its settings live in process-wide objects): first start, start with a session, with a session the server dropped, then the checks; last, no version: 앱 종료 ends the app. */
    @Test
    public void launchQueueRoutesToLogInMainStoreOrMaintenance() {
        runner.launch(null);
        assertTrue(runner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PermissionRequest, 5000));
        ShadowDialog.getLatestDialog().findViewById(com.calvoto.gzcomponentmodule.R.id.tvRequestConfirm).performClick();
        assertTrue(runner.runUntil(() -> runner.top() instanceof LoginManagerActivity, 15000));

        assertTrue(runner.login("golfer1", "pass1234"));
        runner.launch(null);
        assertTrue(runner.runUntil(() -> runner.top() instanceof MainActivity, 15000));

        // a session the server has dropped: the refresh fails, the log-in screen comes
        synchronized (server.data()) {
            server.object("mbSessions").entrySet().clear();
        }
        runner.launch(null);
        assertTrue(runner.runUntil(() -> runner.top() instanceof LoginManagerActivity, 15000));
        assertTrue(AppRunner.lastToast().startsWith("로그인 세션이 만료되었습니다"));

        server.data().getAsJsonObject("version").addProperty("forceupdate", "99.0.0");
        runner.launch(null);
        assertTrue(runner.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(runner.runUntil(() -> runner.outside.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && i.getDataString().equals("https://play.google.com/store/apps/details?id=com.calvoto.android")), 5000));

        server.data().getAsJsonObject("version").addProperty("forceupdate", "0.0.1");
        server.data().getAsJsonObject("status").addProperty("maintenance", true);
        runner.launch(null);
        assertTrue(runner.runUntil(() -> runner.top() instanceof MaintenanceActivity, 15000));

        // no version from the server: the retry dialog, whose 앱 종료 ends the process (System.exit)
        server.data().getAsJsonObject("version").remove("recent");
        runner.launch(null);
        assertTrue(runner.runUntil(() -> runner.visibleTexts().contains("앱 종료"), 15000));
        assertTrue(runner.tap("앱 종료"));
        assertTrue(runner.runUntil(runner::ended, 5000));
    }
}
