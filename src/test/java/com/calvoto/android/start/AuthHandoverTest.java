package com.calvoto.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvoto.android.AuthCheckActivity;
import com.calvoto.android.CalvotoApplication;
import com.calvoto.android.launch.activity.LoginManagerActivity;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.gzauthlib.Auth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A log-in handed over from another app reaches AuthCheckActivity with oc, mid and executeurl. */
@RunWith(RobolectricTestRunner.class)
public class AuthHandoverTest {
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

    @Test
    public void handedOverSessionLogsInAndExecuteUrlOpensWithIt() {
        // a failed result (oc) is not taken: log-in is asked for
        runner.launch("calvotoauth://auth/result?oc=ExpiredTokenFailed&mid=none");
        assertTrue(runner.runUntil(() -> runner.top() instanceof LoginManagerActivity, 10000));

        // Filing mid handed-over under mbSessions with user number 1002 is what lets the next
        // link's session be accepted; the userNo check below reads that 1002 back.
        server.object("mbSessions").addProperty("handed-over", 1002);
        runner.launch("calvotoauth://auth/result?oc=SessionMaked&mid=handed-over");
        assertTrue(runner.runUntil(() -> runner.top() instanceof MainActivity, 20000));
        assertEquals(1002, Auth.getLoginUserInfo(runner.app).userNo);

        // Read only after the handover log-in, so the expected return URI carries the session that
        // the handover set.
        String mbSession = Auth.getMBSessionID(runner.app);
        runner.launch("calvotoauth://auth/result?executeurl=simpleloginresult://partner");
        // The answer leaves the app as an outside intent, so it is looked for in runner.outside
        // rather than as the top activity.
        assertTrue(runner.runUntil(() -> runner.outside.stream().anyMatch(i ->
                ("simpleloginresult://partner?mbSessionId=" + mbSession).equals(i.getDataString())), 10000));

        // a web address gets no session: log-in is asked for
        runner.launch("calvotoauth://auth/result?executeurl=https://partner.example/landing");
        assertTrue(runner.runUntil(() -> runner.top() instanceof LoginManagerActivity, 10000));
        // Checks that no intent for the web address left the app at all, not just that log-in came
        // up.
        assertFalse(runner.outside.stream().anyMatch(i -> String.valueOf(i.getDataString()).startsWith("https://partner.example")));
    }

    @Test
    public void aCancelledLogInAnswersTheCallingAppWithoutASession() {
        runner.launch("calvotoauth://auth/result?executeurl=simpleloginresult://partner");
        assertTrue(runner.runUntil(() -> runner.top() instanceof LoginManagerActivity, 10000));
        // Backing out of the log-in screen is the cancel; the calling app must then get its bare
        // scheme URI with no mbSessionId, and AuthCheckActivity must no longer be on the stack.
        runner.top().onBackPressed();
        assertTrue(runner.runUntil(() -> runner.outside.stream().anyMatch(i -> "simpleloginresult://partner".equals(i.getDataString())), 10000));
        assertTrue(runner.runUntil(() -> CalvotoApplication.get().getActivityStackList().stream().noneMatch(a -> a instanceof AuthCheckActivity), 10000));
    }
}
