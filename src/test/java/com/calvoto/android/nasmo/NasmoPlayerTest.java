/*
 * Exercises NasmoPlayer under Robolectric with swing movies served by a local server. setUp points
 * the player's static hosts at this test's server, grants storage permission and registers free
 * space for the cache folder. Tests open the player through NasmoPlayer.invoke from a blank caller
 * activity and start the intent it fires, then poll with the local await until loading ends. They
 * cover frame stepping, slow speed and guide drawing, a movie file copied onto the device, a
 * rotation while storage is denied, and the message for an unknown nasmo number.
 */
package com.calvoto.android.nasmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.calvoto.android.R;
import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.player.NasmoPlayer;
import com.calvoto.nasmo.player.guide.NasmoGuideView;
import com.calvoto.nasmo.player.manager.PlaybackManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import urls.UrlPrefixes;

/** Playing a nasmo of the stand-in back end frame by frame, with drawing guides. */
@RunWith(RobolectricTestRunner.class)
public class NasmoPlayerTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // the hosts are static: a sandbox that an earlier test used keeps that test's server
        NasmoHelper.setServerUrl(server.host());
        UrlPrefixes.moviePrefix = server.url("/nasmo/movie");
        app = RuntimeEnvironment.getApplication();
        // Granted for every test; turnsWhileAskingForStorage denies it again for its own run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the cache folder with 1 << 20 blocks in total and 1 << 19 (524288) blocks free
        // and available, so a free-space check on it finds room.
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fires the player the way the app does and starts the captured intent, so the player reads
     * exactly the extras that invoke set.
     */
    private NasmoPlayer open(int seq) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NasmoPlayer.invoke(caller, seq, true);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(NasmoPlayer.class, intent).setup().get();
    }

    /**
     * Polls at most 500 times, sleeping 10 ms and running the main looper each time, so about 5 s
     * in all; the final assert fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsFrameByFrameAndDrawsGuides() throws Exception {
        // Each pair is a nasmo number and its expected frame count: 101 has 90 frames and 102 has
        // 60.
        int[][] nasmos = {{101, 90}, {102, 60}};
        String[] memos = {"Driver, full swing", "7 iron"};
        for (int n = 0; n < nasmos.length; n++) {
            NasmoPlayer player = open(nasmos[n][0]);
            await(() -> player.findViewById(R.id.group_loading).getVisibility() == View.GONE);
            assertEquals(memos[n], text(player, R.id.tv_memo));
            assertEquals("100%", text(player, R.id.tv_percent));
            // mController is read by reflection to get the PlaybackManager's frame count and
            // index.
            PlaybackManager playback = ReflectionHelpers.getField(player, "mController");
            assertEquals(nasmos[n][1], playback.getFrameCount());

            player.findViewById(R.id.btn_ff).performClick(); // pauses, then one frame on
            Thread.sleep(100); // a playback tick already under way ends
            int frame = playback.getFrameIndex();
            player.findViewById(R.id.btn_ff).performClick();
            player.findViewById(R.id.btn_ff).performClick();
            player.findViewById(R.id.btn_rw).performClick();
            // From frame f, two steps forward and one back leave f + 1; this holds only because
            // the first click paused playback.
            assertEquals(frame + 1, playback.getFrameIndex());
            player.findViewById(R.id.btn_slow).performClick();
            // One press of the slow button gives half speed, shown as 1/2X.
            assertEquals("1/2X", text(player, R.id.tv_slow));

            NasmoGuideView guide = player.findViewById(R.id.iv_guide);
            player.findViewById(R.id.btn_line).performClick();
            player.findViewById(R.id.btn_circle).performClick();
            // A drawn line and circle give the guide content and show the remove group; clear
            // empties it again.
            assertTrue(guide.hasContent());
            assertEquals(View.VISIBLE, player.findViewById(R.id.group_remove).getVisibility());
            player.findViewById(R.id.btn_clear).performClick();
            assertFalse(guide.hasContent());
            // Back closes this player before the loop opens the next nasmo.
            player.onBackPressed();
        }
    }

    @Test
    public void playsAMovieFileOnThePhoneAndKeepsIt() throws Exception {
        File movie = new File(app.getFilesDir(), "swing.mp4");
        // Downloads a movie from the server's movie path into the app's files folder, so it can be
        // opened by path.
        try (InputStream in = new URL(server.url("/nasmo/movie/2026/12/101.mp4")).openStream()) {
            Files.copy(in, movie.toPath());
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NasmoPlayer.invoke(caller, movie.getPath());
        NasmoPlayer player = Robolectric.buildActivity(NasmoPlayer.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Also stops waiting if the player closes, so a failed load ends the wait early and the
        // next assert reports it.
        await(() -> player.isFinishing() || player.findViewById(R.id.group_loading).getVisibility() == View.GONE);
        assertFalse(player.isFinishing());
        // The local file gives the same 90 frames as nasmo 101, and it must still exist after
        // playing.
        assertEquals(90, ((PlaybackManager) ReflectionHelpers.getField(player, "mController")).getFrameCount());
        assertTrue(movie.exists());
        player.onBackPressed();
    }

    @Test
    public void turnsWhileAskingForStorage() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NasmoPlayer.invoke(caller, 101, true);
        ActivityController<NasmoPlayer> controller = Robolectric.buildActivity(NasmoPlayer.class, shadowOf(caller).getNextStartedActivity()).setup();
        // Copies the current configuration and changes only the orientation, so
        // configurationChange sees a plain rotation while the storage request is pending.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void unknownNasmoShowsMessageAndCloses() throws Exception {
        // Nasmo 999 gets no movie, so the player shows the no-movie toast and finishes.
        NasmoPlayer player = open(999);
        await(player::isFinishing);
        assertEquals(app.getString(R.string.nasmo_msg_no_movie_path), ShadowToast.getTextOfLatestToast());
    }
}
