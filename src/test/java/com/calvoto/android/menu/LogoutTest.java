/*
 * Tests the two ways to log out: from my profile, where a dialog asks first, and from the log-out
 * screen, which shows the member id. Both share one check. That check waits until the session ends
 * in the app and on the server, then confirms the log-in screen opens on a cleared task.
 */
package com.calvoto.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.calvoto.android.R;
import com.calvoto.android.launch.activity.LoginManagerActivity;
import com.calvoto.android.profile.settings.SettingLogoutActivity;
import com.calvoto.android.profile.settings.SettingMyProfileActivity;
import com.calvoto.gzauthlib.Auth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

import standin.StandInServer;

/** Log-out from my profile (after asking) and from the log-out screen: the session ends, the log-in screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        MenuTestSupport.logIn("golfer1", "pass1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void assertLoggedOutTo(android.app.Activity a, String session) throws InterruptedException {
        // Logging out completes asynchronously, so this waits for all three to hold at once: Auth
        // reports logged out, the server's sessions no longer contain the id, and the screen is
        // finishing.
        MenuTestSupport.await(() -> !Auth.isLogin(a) && !server.data().getAsJsonObject("sessions").has(session) && a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginManagerActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK must be set so that no screen from the logged-in session stays behind the
        // log-in screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileAsksThenLogsOut() throws Exception {
        // The session id is read before logging out because it is needed afterwards to confirm
        // that the server removed it.
        String session = Auth.getGZSessionID(org.robolectric.RuntimeEnvironment.getApplication());
        SettingMyProfileActivity a = Robolectric.buildActivity(SettingMyProfileActivity.class).setup().get();
        a.findViewById(R.id.layout_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button dismisses the dialog and leaves the member logged in, which the next
        // line confirms.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue("cancel keeps the member in", Auth.isLogin(a));
        // A second tap opens a fresh dialog; its positive button is the one that logs out.
        a.findViewById(R.id.layout_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoggedOutTo(a, session);
    }

    @Test
    public void logoutScreenShowsTheIdAndLogsOut() throws Exception {
        String session = Auth.getGZSessionID(org.robolectric.RuntimeEnvironment.getApplication());
        SettingLogoutActivity a = Robolectric.buildActivity(SettingLogoutActivity.class).setup().get();
        assertEquals("golfer1", ((TextView) a.findViewById(R.id.tv_user_id)).getText().toString());
        a.findViewById(R.id.layout_logout).performClick();
        assertLoggedOutTo(a, session);
        assertFalse(Auth.isLogin(a));
    }
}
