/*
 * Abstract mapping from an album name to the directory holding its files.
 */
package com.calvoto.android.component.photo;

import java.io.File;

abstract class AlbumStorage {
    AlbumStorage() {
    }

    public abstract File getAlbumStorageDir(String albumName);
}
