/*
 * Runs WebPackageManager's download step on the test thread in live target mode against
 * StandInServer. It then checks that the unpacked index.html matches, character for character, the
 * webPackage.files entry in the server's data.
 */
package com.calvoto.ultronmodule.launchutils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The launch's web-package step downloads the package from the stand-in back end and unpacks it. */
@RunWith(RobolectricTestRunner.class)
public class WebPackageDownloadTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsAndUnpacksTheNewerPackage() throws Exception {
        server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The target mode is set before doRun so the step uses the live target.
        WebPackageManager.setPackageTargetMode(app, WebPackageManager.PACKAGE_TARGET_MODE_LIVE);
        // doRun is called directly, so the unpacked files exist as soon as it returns.
        new WebPackageManager(app).doRun();

        String index = new String(Files.readAllBytes(new File(WebPackageManager.getPackageWWW(app), "index.html").toPath()), StandardCharsets.UTF_8);
        // Compares the whole file with the server data's index.html string.
        assertEquals(server.data().getAsJsonObject("webPackage").getAsJsonObject("files").get("index.html").getAsString(), index);
    }
}
