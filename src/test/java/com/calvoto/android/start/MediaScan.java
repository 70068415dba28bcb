package com.calvoto.android.start;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The phone's media scanner in the Robolectric host (robolectric.properties names it): a file the app
 * asks to scan goes into the media store that the host has, as on a device, and the app's listener hears
 * of it with the file's media-store URI (null when there is no store or the file could not be added).
 */
@Implements(MediaScannerConnection.class)
public class MediaScan extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        if (paths == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        for (String path : paths) {
            Uri uri = add(context, new File(path));
            if (callback != null) main.post(() -> callback.onScanCompleted(path, uri));
        }
    }

    private static Uri add(Context context, File file) {
        Uri store = file.getName().toLowerCase().endsWith(".mp4")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (!file.isFile() || ShadowContentResolver.getProvider(store) == null) return null;
        File dir = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getPath().toLowerCase().hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        try {
            Uri uri = context.getContentResolver().insert(store, values);
            if (uri == null) return null;
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                Files.copy(file.toPath(), out);
            }
            return uri;
        } catch (Exception e) {
            return null;
        }
    }
}
