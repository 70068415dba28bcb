package com.calvoto.android.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store for the tests (authority "media"): rows of images, newest first, each with a file
 * that the app writes or reads through openFile. The tests put photos in it as the gallery would.
 */
public class MediaStoreProvider extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();
    /** From 0 on: rows are taken but no file is opened for them, as a full storage would refuse one; counts the refusals. */
    public int refuseFiles = -1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A photo in bucket (album) bucketId, as the camera app would have added it. */
    public long add(String name, String bucketId, byte[] jpeg) throws java.io.IOException {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Album " + bucketId);
        long id = ContentUris.parseId(insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
        java.nio.file.Files.write(file(id).toPath(), jpeg);
        return id;
    }

    public File file(long id) {
        return new File(getContext().getCacheDir(), "media-" + id + ".jpg");
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        long id = rows.size() + 1;
        v.put(MediaStore.MediaColumns._ID, id);
        v.put(MediaStore.MediaColumns.DATA, file(id).getPath());
        v.put(MediaStore.Images.Media.DATE_ADDED, id);
        rows.add(0, v);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** Answers "column=?" selections, and a URI that names a row with that row; rows are newest first, as the app's "date_added desc" asks. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getPath().contains("thumbnails")) return null;
        String id = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        MatrixCursor out = new MatrixCursor(projection);
        for (ContentValues v : rows) {
            if (id != null && !id.equals(v.getAsString(MediaStore.MediaColumns._ID))) continue;
            if (selection != null && !String.valueOf(v.get(selection.replace("=?", "").trim())).equals(args[0])) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) row[i] = v.get(projection[i]);
            out.addRow(row);
        }
        return out;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        for (ContentValues v : rows) {
            if (v.getAsLong(MediaStore.MediaColumns._ID) == ContentUris.parseId(uri)) v.putAll(values);
        }
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        if (refuseFiles >= 0) {
            refuseFiles++;
            throw new java.io.FileNotFoundException("no space left");
        }
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        String id = uri.getLastPathSegment();
        return rows.removeIf(v -> v.getAsString(MediaStore.MediaColumns._ID).equals(id)) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
