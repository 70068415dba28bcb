package com.calvoto.android.profile;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calvoto.android.data.UsersManager;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.start.AppRunner;
import com.calvoto.gzauthlib.Auth;

import java.lang.reflect.Field;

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
        // Robolectric keeps static state between the tests of a class: the friends' client that
        // UsersManager built in an earlier test would still send that test's session. Start it
        // afresh, as a new process would.
        Object api = field(UsersManager.class, "api$delegate").get(null);
        field(api.getClass(), "_value").set(api, ApiClientFactory.getApiBuilderWithCache(runner.app).create(MobileApiService.class));
        UsersManager.INSTANCE.setLastLoginUserNo(-1);
        UsersManager.INSTANCE.initData();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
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
