package com.calvoto.android.profile;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calvoto.android.start.AppRunner;
import com.calvoto.gzauthlib.Auth;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/** The stand-in back end and golfer1 (userNo 1001) signed in, as before each profile job. */
public abstract class ProfileTestBase {
    protected StandInServer server;
    protected AppRunner runner;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner().permissionGuideSeen();
        boolean[] done = new boolean[1];
        Auth.authLogin(runner.app, "golfer1", "pass1234", "", "dotcom", Auth.LIVE,
                (failed, message, user, code) -> done[0] = true);
        assertTrue("log-in", runner.runUntil(() -> done[0], 10000));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    protected boolean waitText(View root, int id, String expected) {
        return runner.runUntil(() -> expected.equals(text(root, id)), 10000);
    }
}
