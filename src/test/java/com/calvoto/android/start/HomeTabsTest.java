/*
 * Logs golfer1 in, places shake settings on the server, sets two preference flags, and registers
 * an accelerometer so that Robolectric can feed sensor events to the app. The first test waits
 * until MainActivity's home container has its pager adapter. It then checks that each of the five
 * pages' web views loaded its configured URL with a paddingtop query, and that a shake opens
 * HybridActivity only while the home page is current. The second test checks that constructing a
 * ShakeManager adds no thread named with the Timer- prefix.
 */
package com.calvoto.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.manager.ShakeManager;
import com.calvoto.android.ui.fragment.home.HomeBaseFragment;
import com.calvoto.android.ui.fragment.home.HomeContainerFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The five web tabs of home load their pages; a shake on the home page opens the shake page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private StandInServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner().permissionGuideSeen();
        assertTrue(runner.login("golfer1", "pass1234"));
        // the user's settings on the server have shaking on (the launch copies them to the app)
        JsonObject settings = new JsonObject();
        settings.addProperty("shakeType", 1);
        server.object("configs").add("1001", settings);
        // Both flags are written with commit(), which saves synchronously, so they are stored
        // before the launch runs.
        runner.app.getSharedPreferences(runner.app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("isShowAgreement", true).putBoolean("pref_evnet_notice", true).commit();
        sensors = (SensorManager) runner.app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager starts with no sensors; adding an accelerometer gives
        // getDefaultSensor in shake() a sensor to build events for.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Set in setUp and used only by shake() to build and send events.
     */
    private SensorManager sensors;

    /**
     * Sends two readings 400 ms apart in real time; new float[3] leaves y and z at 0, so each
     * event carries 40 on the x axis alone.
     */
    private void shake() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[3]).build();
            event.values[0] = 40f;
            // The shadow delivers the event straight to every registered listener, which is how
            // the app's shake detection hears it.
            shadowOf(sensors).sendSensorEventToListeners(event);
            Thread.sleep(400);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeTabsLoadTheirPagesAndAShakeOpensThePage() throws Exception {
        // launch(null) starts the app with no link data, the way the LaunchTest starts it.
        runner.launch(null);
        // The wait covers both the home fragment and its pager adapter, because homeFragment() and
        // getHomeFragments() are read right after it.
        assertTrue(runner.runUntil(() -> runner.top() instanceof MainActivity
                && ((MainActivity) runner.top()).getMAdapter().getFragment(MainActivity.TAB_HOME) != null
                && ((HomeContainerFragment) ((MainActivity) runner.top()).getMAdapter().getFragment(MainActivity.TAB_HOME)).getViewPager().getAdapter() != null, 20000));
        HomeContainerFragment home = ((MainActivity) runner.top()).homeFragment();
        // Gives the pages time to load before their last-loaded URLs are read.
        runner.settle(1000, 5000);
        HomeBaseFragment[] pages = home.getHomeFragments();
        assertEquals(5, pages.length);
        for (int i = 0; i < pages.length; i++) {
            String loaded = shadowOf(pages[i].getWebview()).getLastLoadedUrl();
            // Pages are matched to URLs by index, so page 0 must start with urls[0] followed by
            // ?paddingtop=; anything after that prefix is allowed.
            assertTrue(loaded, loaded.startsWith(HomeContainerFragment.Companion.getUrls()[i] + "?paddingtop="));
        }

        // only the home page listens for shakes (the other pages are not resumed)
        home.selectTabIndex(HomeContainerFragment.ID_FIELD);
        assertTrue(runner.runUntil(() -> home.getViewPager().getCurrentItem() == HomeContainerFragment.ID_FIELD, 5000));
        shake();
        runner.settle(500, 2000);
        // The settle before this check gives a shake handler time to start a screen, so a
        // MainActivity still on top means none was started.
        assertTrue(runner.top() instanceof MainActivity);

        home.selectTabIndex(HomeContainerFragment.ID_HOME);
        assertTrue(runner.runUntil(() -> home.getViewPager().getCurrentItem() == HomeContainerFragment.ID_HOME, 5000));
        shake();
        // On the home page the same two events must open HybridActivity with a URL ending in
        // user?type=2.
        assertTrue(runner.runUntil(() -> runner.top() instanceof HybridActivity
                && runner.top().getIntent().getStringExtra(HybridActivity.EXTRA_URL).endsWith("user?type=2"), 5000));
    }

    @Test
    public void aShakeListenerStartsNoTimerThread() {
        // java.util.Timer names its threads with the Timer- prefix by default, so this collects
        // the live threads such a timer would add.
        Supplier<Set<Thread>> timers = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
        Set<Thread> before = timers.get();
        // Only construction is under test, so the listener's detecting body is left empty and no
        // launch is needed, just runner.app.
        new ShakeManager(runner.app, new ShakeManager.OnShakeListener() {
            @Override public void detecting() { }
        });
        // Equal sets before and after mean the constructor started no Timer- thread.
        assertEquals(before, timers.get());
    }
}
