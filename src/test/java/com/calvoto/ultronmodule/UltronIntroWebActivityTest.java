package com.calvoto.ultronmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;

/** The intro screen runs the launch items, then its home page opens from the unpacked web package, also offline. */
@RunWith(RobolectricTestRunner.class)
public class UltronIntroWebActivityTest {

    @Test
    public void homeOpensFromTheDownloadedPackageOffline() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String home = "file:///" + WebPackageManager.getPackageWWW(app) + "/index.html";

        UltronIntroWebActivity intro = Robolectric.buildActivity(UltronIntroWebActivity.class).create().get();
        ShadowWebView web = shadowOf(intro.getWebview());
        // the launch items run on their threads (splash minimum 1.5 s on the main looper's clock)
        for (int i = 0; i < 300 && !home.equals(web.getLastLoadedUrl()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(home, web.getLastLoadedUrl());
        assertTrue(intro.getWebview().getWebActivityDelegate().isRootWebview());
        server.stop();

        // offline: a later home screen opens the same unpacked page
        UltronWebActivity later = Robolectric.buildActivity(UltronWebActivity.class).create().get();
        assertEquals(home, shadowOf(later.getWebview()).getLastLoadedUrl());
        String page = new String(Files.readAllBytes(new File(WebPackageManager.getPackageWWW(app), "index.html").toPath()), "UTF-8");
        assertTrue(page, page.contains("<h1>Home</h1>"));
    }
}
