/*
 * Resolves an album to "dcim/<albumName>" under the external storage root, without creating the
 * directory.
 */
package com.calvoto.android.component.photo;

import android.os.Environment;

import java.io.File;

public final class DcimAlbumStorage extends AlbumStorage {
    private static final String DCIM_DIR = "/dcim/";

    public DcimAlbumStorage() {
    }

    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/" + albumName);
    }
}
