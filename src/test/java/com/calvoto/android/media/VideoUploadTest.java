/*
 * Two Robolectric tests of video posting. The first starts from the profile feed and hands a movie
 * post back from the writer. It then runs the upload service by hand and polls the main looper
 * until the completion toast appears, while a substitute progress bar records every value it is
 * given. At the end it checks the bar's ranges and direction and what the server stored. The
 * second test drives the encoding manager on its own. It holds its AsyncTask back so that a named
 * pipe can sit at the output path, then cancels part way through.
 */
package com.calvoto.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ProgressBar;

import com.calvoto.android.common.view.GVideoUploadActivity;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.menu.MenuTestSupport;
import com.calvoto.android.service.VideoFileUploadService;
import com.calvoto.android.support.video.recoding.videoencoding.VideoEncodingManager;
import com.calvoto.android.ui.profile.ProfileFeedActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Collections;
import java.util.ArrayList;

import standin.StandInServer;

/** A video post written on the feed: encoded, uploaded with its thumbnail and saved, the progress bar showing both. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        MenuTestSupport.logIn("golfer1", "pass1234");
        // Registers MediaStoreProvider under the media authority, so MediaStore calls the app
        // makes in these tests reach its rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void encodesUploadsAndSavesTheVideoPostShowingProgress() throws Exception {
        ProfileFeedActivity feed = Robolectric.buildActivity(ProfileFeedActivity.class,
                new Intent().putExtra(ProfileFeedActivity.EXTRA_KEY_USER_NO, 1001)).setup().get();
        File movie = clip(new File(feed.getCacheDir(), "swing.mp4"), 300_000);

        // every value the service gives the bar, from whichever thread it reports, and those given while it is off screen
        List<Integer> seen = Collections.synchronizedList(new ArrayList<>());
        List<Integer> unseen = Collections.synchronizedList(new ArrayList<>());
        Object barLayout = ReflectionHelpers.getField(feed.getLayoutProgressLinear(), "progressBarLayout");
        ReflectionHelpers.setField(barLayout, "progressBar", new ProgressBar(feed, null, android.R.attr.progressBarStyleHorizontal) {
            @Override
            public synchronized void setProgress(int progress) {
                seen.add(progress);
                // Only positive values are recorded as unseen, so a reset to zero made before the
                // layout appears does not fail the last check.
                if (progress > 0 && !((android.view.View) barLayout).isShown()) unseen.add(progress);
                super.setProgress(progress);
            }
        });
        // the writer hands the post back to the feed, which starts the upload service
        feed.startActivityForResult(new Intent(feed, FeedWriteActivity.class), 1);
        HashMap<String, Object> post = new HashMap<>();
        post.put("movie", movie.getPath());
        post.put("contents", "Tee shot on 7");
        shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(GVideoUploadActivity.EXTRA_UPLOAD_CONTENT, post));
        Intent service = shadowOf(feed).getNextStartedService();
        assertEquals(VideoFileUploadService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the test creates the
        // service and delivers start id 1 itself.
        Robolectric.buildService(VideoFileUploadService.class, service).create().startCommand(0, 1);

        // Runs at most 3000 rounds. Each round advances the paused main looper clock by 10 ms,
        // running whatever falls due, then sleeps 10 ms of real time so background threads can
        // progress.
        for (int i = 0; i < 3000 && !"동영상 업로드가 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals("동영상 업로드가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        // Holds the encoding stage to 1..50 and the upload stage to above 50; a value of exactly
        // 50 satisfies only this first check.
        assertTrue("encoding fills the first half: " + seen, seen.stream().anyMatch(p -> p > 0 && p <= 50));
        assertTrue("the upload the second: " + seen, seen.stream().anyMatch(p -> p > 50));
        assertTrue("shown over the feed: " + unseen, unseen.isEmpty());
        // the bar only moves on (the zeros are the resets as it shows)
        List<Integer> moves = seen.stream().filter(p -> p > 0).collect(java.util.stream.Collectors.toList());
        // Compares each positive value with the one before it, so 60 followed by 40 fails, while
        // repeated values pass.
        for (int i = 1; i < moves.size(); i++) assertTrue("goes back: " + seen, moves.get(i) >= moves.get(i - 1));

        JsonObject upload = server.list("uploadedVideos").get(0).getAsJsonObject();
        assertTrue(upload.get("hasVideo").getAsBoolean() && upload.get("hasThumbnail").getAsBoolean());
        JsonObject saved = server.find("feedItems", "contents", "Tee shot on 7");
        // Both URLs must carry the same upload id, which ties the saved post to the files uploaded
        // for it.
        assertTrue(saved.get("movieUrl").getAsString().endsWith("/movies/upload/" + upload.get("id").getAsString() + ".mp4"));
        assertTrue(saved.get("imageUrl").getAsString().endsWith("/images/upload/" + upload.get("id").getAsString() + ".jpg"));
    }

    /** A clip trimmed to 3 s, of the size given. */
    private static File clip(File movie, int size) throws Exception {
        // The file is only zero bytes; the shadow retriever answers for this path from the
        // metadata and frames registered below.
        Files.write(movie.toPath(), new byte[size]);
        int[][] meta = {{MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 640}, {MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 360},
                {MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, 0}, {MediaMetadataRetriever.METADATA_KEY_DURATION, 3000},
                {MediaMetadataRetriever.METADATA_KEY_BITRATE, 2_000_000}};
        for (int[] m : meta) ShadowMediaMetadataRetriever.addMetadata(movie.getPath(), m[0], String.valueOf(m[1]));
        // Frames at 0 and 1,500,000 microseconds, the start and middle of the 3000 ms clip, each a
        // 640 by 360 bitmap.
        for (long us : new long[]{0, 1_500_000}) {
            ShadowMediaMetadataRetriever.addFrame(movie.getPath(), us, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        }
        return movie;
    }

    @Test
    public void cancellingStopsTheTranscodeUnderWay() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File movie = clip(new File(cache, "round.mp4"), 2_000_000);
        VideoEncodingManager encoder = new VideoEncodingManager(RuntimeEnvironment.getApplication());
        encoder.settingVideoInfo(movie.getPath(), new HashMap<String, Object>());
        // the transcode writes into a pipe that this test empties at its own pace
        List<Runnable> queued = new ArrayList<>();
        // AsyncTask work is collected instead of run, so start() only queues the transcode and the
        // pipe can exist before anything writes the output.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        encoder.start();
        File out = new File(cache, "calvoto_feedmovie.mp4");
        // Needs mkfifo on the host. Once the output path is a named pipe, the writer blocks
        // whenever the pipe is full, so it cannot finish ahead of the cancel.
        assertEquals(0, new ProcessBuilder("mkfifo", out.getPath()).start().waitFor());
        new Thread(queued.get(0)).start();
        long written = 0;
        try (InputStream pipe = new FileInputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            // readNBytes blocks until the full 64 KiB arrives or the stream ends, so writing is
            // under way before the interrupt is set.
            written += pipe.readNBytes(buffer, 0, buffer.length);
            // the user cancels while it runs
            encoder.setInterrupt(true);
            // read returns -1 only after the writing side closes the pipe, so this loop ends once
            // the transcode stops writing.
            for (int n; (n = pipe.read(buffer)) > 0; ) written += n;
        }
        assertTrue("written: " + written, written < 1_000_000);
    }
}
