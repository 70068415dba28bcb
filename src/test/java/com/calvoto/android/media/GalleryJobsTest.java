/*
 * Runs the app's gallery screens under Robolectric against a local HTTP server and a
 * MediaStoreProvider registered as the media store, and checks what each job leaves behind: the
 * picker's result intent, toasts, the provider's rows and the bytes of the files behind them.
 * setUp must run first because it registers the provider and grants storage permissions before any
 * activity is built. Background work is waited for through await, which advances the main looper
 * and real time together.
 */
package com.calvoto.android.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvoto.android.R;
import com.calvoto.android.common.PhotoViewActivity;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.feed.activity.FieldNasmoEncodingActivity;
import com.calvoto.nasmo.player.manager.VideoInfo;
import com.calvoto.android.feed.activity.ImagePickerActivity;
import com.calvoto.gzcomponentmodule.activity.VideoPickerActivity;
import com.calvoto.gzcomponentmodule.fragment.MediaPickerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The gallery: photos picked for the screen that asked, a feed photo and a field nasmo with its watermark saved to it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    /**
     * Serves the photo URLs that the save test downloads; a new one is started for each test and
     * stopped in tearDown.
     */
    private StandInServer server;
    private Application app;
    /**
     * The same provider instance the app's content resolver reaches, so tests read its rows
     * directly; rows.get(0) is always the latest insert.
     */
    private MediaStoreProvider gallery;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Registering under MediaStore.AUTHORITY routes the app's media queries, inserts and file
        // opens to the provider instead of the platform.
        gallery = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 3000 rounds of 10 ms, so it gives up after about 30 s. Each round advances the
     * paused main looper's clock so posted and delayed messages run, and sleeps so background
     * threads get real time; the final assert fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)); // the clock runs as it would
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void picksPhotosUpToTheLimitAndHandsThemBack() throws Exception {
        // The provider numbers rows from 1 and uses the id as date_added, so tee=1, fairway=2,
        // green=3 and the grid shows camera, green, fairway, tee.
        long first = gallery.add("tee.jpg", "7", new byte[]{1});
        gallery.add("fairway.jpg", "7", new byte[]{2});
        long last = gallery.add("green.jpg", "8", new byte[]{3});
        FeedWriteActivity.selectedMaxCount = 2; // what the feed writer still takes
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.gridRecyclerView);
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 4); // the camera, then newest first

        // Picks green, then tee, then tries fairway: the third tap goes past the limit of 2, so it
        // brings the toast and leaves its box unchecked.
        grid.getChildAt(1).findViewById(R.id.layout_check).performClick();
        grid.getChildAt(3).findViewById(R.id.layout_check).performClick();
        grid.getChildAt(2).findViewById(R.id.layout_check).performClick();
        assertEquals("피드 게시물의 사진첨부는\n최대 5장입니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) grid.getChildAt(2).findViewById(R.id.check)).isChecked());

        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The Uris come back in tap order, so green (last) comes before tee (first).
        List<Uri> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("image_path_list");
        assertEquals(List.of(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, last),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, first)), picked);
    }

    @Test
    public void aRecreatedVideoPickerShowsItsOwnPickerOnly() {
        ActivityController<VideoPickerActivity> controller = Robolectric.buildActivity(VideoPickerActivity.class).setup();
        // After recreation the restored fragment must not be joined by a second one; idling runs
        // the fragment transactions posted by recreate.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPickerActivity picker = controller.get();
        assertEquals(1, picker.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MediaPickerFragment).count());
        TextView title = picker.findViewById(com.calvoto.gzcomponentmodule.R.id.picker_title);
        assertEquals("동영상", title.getText().toString());
    }

    @Test
    public void savesTheShownPhotoToTheGallery() throws Exception {
        ArrayList<String> urls = new ArrayList<>(List.of(server.url("/images/photo/fairway.jpg"), server.url("/images/photo/green.jpg")));
        Intent intent = PhotoViewActivity.getInvokeIntent(app, urls, 1).putExtra(PhotoViewActivity.EXTRA_IS_ENABLE_DOWNLOAD, true);
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        // Page 1 is saved first and page 0 second, and each save's row lands at index 0 because
        // the provider adds new rows at the front.
        for (int page : new int[]{1, 0}) {
            ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(page);
            // Without the reset, the previous page's toast would satisfy await at once.
            ShadowToast.reset();
            viewer.getActionViewManager().get(0).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app.getString(R.string.str_feed_image_save_success), ShadowToast.getTextOfLatestToast());
            ContentValues saved = gallery.rows.get(0);
            assertTrue(saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).contains("CALVOTO_FEED_IMAGE_" + page + "_"));
            // 0 means the app cleared the pending flag through update once the file was written.
            assertEquals(0, (int) saved.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
            // Downloads the URL again and checks that the gallery file holds exactly the served
            // bytes.
            try (InputStream served = new URL(urls.get(page)).openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(gallery.file(saved.getAsLong(MediaStore.MediaColumns._ID)).toPath()));
            }
        }
        assertEquals(2, gallery.rows.size());
    }

    /**
     * Robolectric does not launch started activities, so the intent that invokeForWatermark
     * started from a throwaway activity is taken and the encoder is built from it.
     */
    private FieldNasmoEncodingActivity saveWithWatermark(VideoInfo info) {
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        FieldNasmoEncodingActivity.invokeForWatermark(player, "Driver", "Lakeside CC", info);
        return Robolectric.buildActivity(FieldNasmoEncodingActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
    }

    @Test
    public void savesAFieldNasmoWithItsWatermark() throws Exception {
        byte[] movie = new byte[50_000];
        // One nonzero byte keeps the byte comparison from passing on a file of zeros.
        movie[9] = 7;
        java.io.File source = new java.io.File(app.getCacheDir(), "field_nasmo.mp4");
        Files.write(source.toPath(), movie);
        VideoInfo info = new VideoInfo();
        info.setVideoPath(source.getPath());
        info.setFps(30);
        info.setFrameWidth(720);
        info.setFrameHeight(1280);
        FieldNasmoEncodingActivity encoder = saveWithWatermark(info);
        await(encoder::isFinishing);
        await(() -> app.getString(R.string.complete_save).equals(ShadowToast.getTextOfLatestToast()));
        ContentValues saved = gallery.rows.get(0);
        assertTrue(saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith("_WM.mp4"));
        // The saved video matches the source byte for byte.
        assertArrayEquals(movie, Files.readAllBytes(gallery.file(saved.getAsLong(MediaStore.MediaColumns._ID)).toPath()));
        assertTrue(new java.io.File(com.calvoto.android.feed.model.NasmoStorage.WATERMARK_PATH).length() > 0);

        // a nasmo whose video is gone: the screen says so and closes, nothing is saved
        info.setVideoPath(new java.io.File(app.getCacheDir(), "gone.mp4").getPath());
        // With the source missing, the screen finishes during setup itself, so no await is needed.
        assertTrue(saveWithWatermark(info).isFinishing());
        assertEquals(app.getString(R.string.not_exist_file_for_watermark), ShadowToast.getTextOfLatestToast());
        // Still only the row from the first save.
        assertEquals(1, gallery.rows.size());

        // a gallery that takes the row but not the file: no "saved", and no empty row left behind
        info.setVideoPath(source.getPath());
        // From 0 on, the provider accepts inserts but makes every openFile fail and counts the
        // failures.
        gallery.refuseFiles = 0;
        ShadowToast.reset();
        encoder = saveWithWatermark(info);
        // Waits until the encoder has tried to open the file at least once.
        await(() -> gallery.refuseFiles > 0);
        assertFalse(encoder.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The row inserted for the failed save was deleted again, leaving only the first save's
        // row.
        assertEquals(1, gallery.rows.size());
    }
}
