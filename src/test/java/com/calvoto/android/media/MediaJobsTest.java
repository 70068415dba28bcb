/*
 * Robolectric tests of media features. One test signs golfer1 in through AppRunner and opens the
 * nasmo list against the StandInServer. Another builds the club filter straight from an intent and
 * checks its result. A third runs VideoTrimmer until its listener reports finish, and the last
 * checks the size of the image WatermarkMaker writes. Only the nasmo-list test starts a server,
 * and it stops that server in a finally block.
 */
package com.calvoto.android.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.ResourceIds;
import com.calvoto.android.profile.activity.NasmoListActivity;
import com.calvoto.android.profile.activity.NasmoListSceenFilterActivity;
import com.calvoto.android.start.AppRunner;
import com.calvoto.android.support.Util.WatermarkMaker;
import com.calvoto.android.support.video.recoding.videoencoding.VideoTrimmer;
import com.calvoto.nasmo.player.manager.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The media jobs: my nasmo list, the nasmo club filter, a video trim, a watermark. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * Polls up to 500 times, each a 10 ms sleep followed by running the work queued on the main
     * looper, or about 5 s in all. It fails with a bare assertion if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A null club leaves the "club" extra out of the intent.
     */
    private static NasmoListSceenFilterActivity filter(String club) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NasmoListSceenFilterActivity.class);
        if (club != null) intent.putExtra("club", club);
        return Robolectric.buildActivity(NasmoListSceenFilterActivity.class, intent).setup().get();
    }

    /**
     * Rows are found by their child index in the filter layout, so the tests depend on the rows
     * keeping their order.
     */
    private static View row(Activity a, int index) {
        return ((ViewGroup) a.findViewById(ResourceIds.Id.activity_nasmo_list_screen_fiter_layout)).getChildAt(index);
    }

    /**
     * The row's text view being selected is what counts as checked.
     */
    private static boolean checked(Activity a, int index) {
        return row(a, index).findViewById(R.id.activity_nasmo_list_screen_filter_item_text).isSelected();
    }

    @Test
    public void myNasmoListShowsTheScreenRounds() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            AppRunner runner = new AppRunner();
            assertTrue(runner.login("golfer1", "pass1234"));
            runner.start(new Intent(runner.app, NasmoListActivity.class));
            assertTrue(runner.runUntil(() -> runner.top() instanceof NasmoListActivity, 10000));
            // the stand-in's two screen rounds (Lakeside Screen, Hill Screen) with their nasmos; no empty notice
            RecyclerView list = runner.top().findViewById(ResourceIds.Id.recycler_view);
            // The list needs at least two items, one for each screen round the server holds.
            assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2, 10000));
            assertEquals(View.GONE, runner.top().findViewById(ResourceIds.Id.layout_exception).getVisibility());
            // each round names its club: a driver of 231 m and an iron of 142 m
            assertTrue(runner.runUntil(() -> runner.visibleTexts().containsAll(java.util.Arrays.asList("드라이버 231m", "7번 아이언 142m")), 10000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void clubFilterShowsTheCurrentClubAndHandsBackThePickedOne() {
        // With "IRON" passed in, row 3 is checked. Clicking row 5 finishes with RESULT_OK and the
        // club "퍼터", not a code in the form of the "IRON" passed in.
        NasmoListSceenFilterActivity iron = filter("IRON");
        assertTrue(checked(iron, 3));
        row(iron, 5).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(iron).getResultCode());
        assertEquals("퍼터", shadowOf(iron).getResultIntent().getStringExtra("club"));
        assertTrue(iron.isFinishing());

        // an unknown club code checks "all clubs"; closing hands nothing back
        NasmoListSceenFilterActivity unknown = filter("BALL");
        assertTrue(checked(unknown, 0));
        assertEquals("클럽 전체", ((TextView) row(unknown, 0).findViewById(R.id.activity_nasmo_list_screen_filter_item_text)).getText().toString());
        unknown.findViewById(ResourceIds.Id.activity_nasmo_list_screen_fiter_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }

    @Test
    public void trimsAVideoThroughTheCodec() throws Exception {
        // Two rounds with sources of 100,000 and 200,000 bytes, each written to its own output
        // file.
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        for (int n = 0; n < 2; n++) {
            File src = new File(cache, "clip" + n + ".mp4");
            byte[] bytes = new byte[100_000 * (n + 1)];
            bytes[7] = (byte) n;
            Files.write(src.toPath(), bytes);
            File dst = new File(cache, "goflzon_feedmovie_editor_" + n + ".mp4");
            List<String> events = new ArrayList<>();
            // Asks for the range 2000 to 5000; the listener records start and finish and ignores
            // progress.
            new VideoTrimmer(src.getPath(), dst.getPath(), 2000, 5000, new VideoTrimmer.TrimListener() {
                @Override public void start() { events.add("start"); }
                @Override public void onProgress(int progress) { }
                @Override public void onFinish() { events.add("finish"); }
            }).trimStart();
            await(() -> events.contains("finish"));
            assertEquals("start", events.get(0));
            // Even with a range asked for, the output must hold every byte of the source.
            assertArrayEquals(bytes, Files.readAllBytes(dst.toPath()));
        }
    }

    @Test
    public void drawsTheWatermarkAtTheVideoFrameSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[][] frames = {{1280, 720}, {720, 1280}};
        for (int[] frame : frames) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_watermark, null);
            ((TextView) view.findViewById(R.id.waterMark_tv_memo)).setText("Driver");
            VideoInfo info = new VideoInfo();
            info.setFrameWidth(frame[0]);
            info.setFrameHeight(frame[1]);
            // The same file is reused, so each round reads back only what it just wrote.
            File out = new File(activity.getCacheDir(), "watermark.png");
            WatermarkMaker.makeWatermark(view, out.getPath(), info, activity);
            Bitmap png = BitmapFactory.decodeFile(out.getPath());
            // landscape keeps the width and 90% of the height; portrait 90% and 95%
            int w = frame[0] >= frame[1] ? frame[0] : (int) (frame[0] * 0.9);
            int h = frame[0] >= frame[1] ? (int) (frame[1] * 0.9) : (int) (frame[1] * 0.95);
            assertEquals(w, png.getWidth());
            assertEquals(h, png.getHeight());
        }
    }
}
