package com.calvoto.android.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.StandInServer;

/**
 * The start command (see README): runs the app against the stand-in back end, from the launcher or
 * from the URI given as -Dstart.uri, lets it run until it settles, then prints the screen shown
 * and its texts and saves a PNG of it (-Dstart.png, default target/start.png). -Dstart.user=id:password
 * logs that user in first (the app-access guide seen), as an earlier run of the app would have;
 * -Dstart.tap=text|text taps what shows each text in turn, as a user would (hint=value types into a field); -Dstart.data=file.json replaces
 * top-level keys of the stand-in's starting data. The run ends where the app ends its own process or finishes
 * its last screen (printing the intents that left the app).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // -Dstart.data=file.json: top-level keys that replace the stand-in's starting data (e.g. "version")
        String data = System.getProperty("start.data", "");
        StandInServer server = data.isEmpty() ? StandInServer.start()
                : StandInServer.start(0, StandInServer.loadData(StandInServer.DATA_DIR, new File(data)));
        try {
            AppRunner runner = new AppRunner();
            String user = System.getProperty("start.user", "");
            if (user.contains(":")) {
                // the earlier run that logged in has shown the app-access guide too
                runner.permissionGuideSeen();
                if (!runner.login(user.split(":", 2)[0], user.split(":", 2)[1])) System.out.println("log-in failed: " + user);
            }
            runner.launch(System.getProperty("start.uri", ""));
            runner.settle(Long.getLong("start.quiet", 3000L), Long.getLong("start.seconds", 30L) * 1000);
            // -Dstart.tap=text|text...: taps what shows each text in turn, letting the app settle after each
            for (String text : System.getProperty("start.tap", "").split("\\|")) {
                if (text.isEmpty() || runner.ended()) continue;
                boolean tapped = runner.tap(text);
                String refusal = tapped ? null : runner.refusal(text);
                System.out.println((tapped ? "tapped" : refusal != null ? refusal + ", not tapped" : "nothing shows") + ": " + text);
                runner.settle(Long.getLong("start.quiet", 3000L), Long.getLong("start.seconds", 30L) * 1000);
            }
            if (runner.ended()) {
                System.out.println("the app ended its own process: the run ends");
                return;
            }

            Activity shown = runner.top();
            if (shown == null) {
                for (android.content.Intent out : runner.outside) System.out.println("left the app: " + out.toUri(0));
                System.out.println("no activity left on screen: the run ends");
                return;
            }
            System.out.println("activity: " + shown.getClass().getName());
            for (String text : runner.visibleTexts()) System.out.println("  text: " + text);
            if (AppRunner.lastToast() != null) System.out.println("  toast: " + AppRunner.lastToast());
            for (android.content.Intent out : runner.outside) System.out.println("  left the app: " + out.toUri(0));
            File png = new File(System.getProperty("start.png", "target/start.png"));
            runner.savePng(png);
            System.out.println("screen: " + png.getPath());
        } finally {
            server.stop();
        }
    }
}
