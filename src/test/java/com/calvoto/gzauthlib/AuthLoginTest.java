/*
 * Drives the gzauthlib Auth API directly against StandInServer. It covers a successful log-in, the
 * encrypted stored user and its read-back, a session refresh and log-out, a wrong password, and a
 * log-in with the server stopped. setUp gives the package a signature, delivers Retrofit callbacks
 * on the main thread, and registers a receiver that records LOGIN and LOGOUT broadcasts in arrival
 * order. await() pumps the main looper until a condition holds, so callbacks posted there can run.
 * login() stores the callback's result in the shared login array.
 */
package com.calvoto.gzauthlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;

import com.calvoto.android.start.AppRunner;
import com.calvoto.gzauthlib.listener.RefreshSessionImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Log-in, session and log-out of the auth library against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginTest {
    private Application app;
    private StandInServer server;
    /**
     * Filled in arrival order by the receiver registered in setUp.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Slot 0 holds the callback's failed flag (null until the callback runs), slot 1 its message.
     */
    private final Object[] login = new Object[2];

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // an installed app is signed; GZAuthCrypto keys on the signature
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105")};
        // the auth library's answers come on the main thread, as on a device
        AppRunner.deliverRetrofitCallbacksOnMainThread();
        IntentFilter filter = new IntentFilter(AuthChangedBroadcastReceiver.BROADCAST_ACTION_LOGIN);
        filter.addAction(AuthChangedBroadcastReceiver.BROADCAST_ACTION_LOGOUT);
        // RECEIVER_NOT_EXPORTED is passed because recent Android versions reject a run-time
        // receiver registered without an exported flag.
        app.registerReceiver(new AuthChangedBroadcastReceiver() {
            @Override protected void onAuthLogin() { broadcasts.add("LOGIN"); }
            @Override protected void onAuthLogout() { broadcasts.add("LOGOUT"); }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s in all, then
     * fails with "timed out" if the condition still doesn't hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void login(String id, String password) throws InterruptedException {
        // The callback's user and memberResult are ignored; only the failed flag and message are
        // kept.
        Auth.authLogin(app, id, password, "device-token", "dotcom", Auth.LIVE, (failed, message, user, memberResult) -> {
            login[0] = failed;
            login[1] = message;
        });
        // A non-null failed flag shows the callback has run, whichever way it went.
        await(() -> login[0] != null);
    }

    @Test
    public void logInKeepsEncryptedSessionRefreshesAndLogsOut() throws Exception {
        login("golfer1", "pass1234");
        // Compares against a boxed Boolean, so a callback that never ran would fail here as null.
        assertEquals(false, login[0]);
        assertTrue(Auth.isLogin(app));
        // The user info can fill in after the log-in callback, so it is polled.
        await(() -> "golfer1".equals(Auth.getLoginUserInfo(app).userId));
        assertEquals("LOGIN", broadcasts.get(0));

        // stored encrypted, and read back after a restart (the in-memory user is gone)
        String stored = app.getSharedPreferences("gz_auth_pref", Context.MODE_PRIVATE).getString("KEY_LOGIN_USER_INFO_ID", null);
        // The stored value must differ from the plain id yet decrypt to it; GZAuthCrypto keys on
        // the signature set in setUp.
        assertNotEquals("golfer1", stored);
        assertEquals("golfer1", GZAuthCrypto.decrypt(app, stored));
        // Clearing the in-memory user makes getLoginUserInfo read the stored, encrypted values
        // back.
        Auth.mUser = null;
        AuthUser restored = Auth.getLoginUserInfo(app);
        assertEquals(1001, restored.userNo);
        assertEquals("Birdie Kim", restored.nickName);
        assertEquals("L1001", restored.lno);

        String before = Auth.getGZSessionID(app);
        boolean[] refreshed = new boolean[1];
        Auth.refreshSession(app, "dotcom", Auth.LIVE, UtilVersion.getVersionName(app), new RefreshSessionImpl.RefreshSessionListener() {
            @Override public void refreshSessionSuccess() { refreshed[0] = true; }
            @Override public void refreshSessionFailed() { }
            @Override public void responseFailed() { }
        });
        await(() -> refreshed[0]);
        String renewed = Auth.getGZSessionID(app);
        // A successful refresh must replace the GZ session id with one the server now lists in
        // sessions.
        assertNotEquals(before, renewed);
        assertTrue(server.data().getAsJsonObject("sessions").has(renewed));

        boolean[] loggedOut = new boolean[1];
        // loggedOut only becomes true when the log-out callback reports no failure.
        Auth.authLogout(app, failed -> loggedOut[0] = !failed, Auth.LIVE, "dotcom");
        await(() -> loggedOut[0] && broadcasts.contains("LOGOUT"));
        assertFalse(Auth.isLogin(app));
        assertNull(Auth.getMBSessionID(app));
        // The server may drop the old session after the callback returns, so removal is polled.
        await(() -> !server.data().getAsJsonObject("sessions").has(renewed));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndKeepsNoSession() throws Exception {
        login("golfer1", "wrong");
        assertEquals(true, login[0]);
        // On a failed log-in the callback's message is the server's loginFailMessage, unchanged.
        assertEquals(server.data().get("loginFailMessage").getAsString(), login[1]);
        assertFalse(Auth.isLogin(app));
        assertFalse(broadcasts.contains("LOGIN"));
    }

    @Test
    public void logInWithoutConnectionTellsTheCallerItFailed() throws Exception {
        // With the server stopped, the connection failure must come back through the same callback
        // as failed=true.
        server.stop();
        login("golfer1", "pass1234");
        assertEquals(true, login[0]);
        assertFalse(Auth.isLogin(app));
    }
}
