/*
 * Drives LoginManagerActivity through AppRunner against the server started for each test. The
 * first test checks that the sign-up and find-password buttons open HybridActivity with the
 * expected title and URL, that an empty password keeps the log-in button off, that a wrong
 * password shows the server's failure message, and that the right one reaches MainActivity. The
 * second starts from a web link while logged out and checks that the linked ProfileTargetActivity
 * opens once log-in succeeds.
 */
package com.calvoto.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvoto.android.R;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.launch.activity.LoginManagerActivity;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Log in with id and password; sign-up and password pages open in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner().permissionGuideSeen();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps a button on the current log-in screen and keeps the Intent of the HybridActivity it
     * opens. It then finishes that screen and waits to be back on the same log-in instance, so
     * calls can be chained; the results of both waits go unchecked here.
     */
    private Intent openedFrom(int buttonId) {
        Activity login = runner.top();
        login.findViewById(buttonId).performClick();
        runner.runUntil(() -> runner.top() instanceof HybridActivity, 5000);
        Intent opened = runner.top().getIntent();
        runner.top().finish();
        runner.runUntil(() -> runner.top() == login, 5000);
        return opened;
    }

    @Test
    public void logInRunsTheStartAgainToTheMainScreen() {
        // Starts the log-in screen from its own intent instead of through the launcher.
        runner.start(LoginManagerActivity.getInvokeActivity(runner.app));
        runner.settle(500, 5000);
        assertEquals("회원가입", openedFrom(R.id.btn_new).getStringExtra(HybridActivity.EXTRA_TITLE));
        assertTrue(openedFrom(R.id.btn_find_pw).getStringExtra(HybridActivity.EXTRA_URL).endsWith("/member/reissue/pw/confirm"));

        Activity login = runner.top();
        ((EditText) login.findViewById(R.id.edit_id)).setText("golfer1");
        // With only the id typed the button must stay disabled; the password is filled in next.
        assertFalse("an empty password keeps log-in off", login.findViewById(R.id.btn_login).isEnabled());
        ((EditText) login.findViewById(R.id.edit_pw)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The expected text is read from the server's own data, so the test does not fix its
        // wording.
        String message = server.data().get("loginFailMessage").getAsString();
        assertTrue(runner.runUntil(() -> runner.visibleTexts().contains(message), 10000));

        ((EditText) login.findViewById(R.id.edit_pw)).setText("pass1234");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(runner.runUntil(() -> runner.top() instanceof MainActivity, 20000));
    }

    @Test
    public void aWebLinkWhileLoggedOutRunsTheLaunchToTheLogInFirst() {
        // The same gateway link DeepLinkTest opens while logged in; here there is no session, so
        // the launch routes to log-in first.
        runner.launch("https://app.example/gateway?data=/profile/1002");
        assertTrue(runner.runUntil(() -> runner.top() instanceof LoginManagerActivity, 15000));
        Activity login = runner.top();
        ((EditText) login.findViewById(R.id.edit_id)).setText("golfer1");
        ((EditText) login.findViewById(R.id.edit_pw)).setText("pass1234");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("the link opens once logged in", runner.runUntil(() -> runner.top() instanceof ProfileTargetActivity, 20000));
    }
}
