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
        assertTrue("log-in", runner.login("golfer1", "pass1234"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    protected boolean waitText(View root, int id, String expected) {
        return runner.runUntil(() -> expected.equals(text(root, id)), 30000);
    }
}
