/*
 * Asks the platform media scanner to index one file, in one of two ways. The File constructor
 * opens a MediaScannerConnection, scans the file once connected and disconnects when scanning
 * completes. The path constructor uses static MediaScannerConnection.scanFile and forwards its
 * result to the ScanListener.
 */
package com.calvoto.android.component.photo;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private File targetFile;
    private MediaScannerConnection connection;
    private ScanListener listener;

    public MediaScanner(Context context, File targetFile) {
        this.targetFile = targetFile;
        this.connection = new MediaScannerConnection(context, this);
        this.connection.connect();
    }

    public MediaScanner(Context context, String filepath, ScanListener listener) {
        if(this.listener == null) {
            this.listener = listener;
        }
        this.scanFile(context, filepath);
    }

    void scanFile(Context context, String filepath){
        MediaScannerConnection.scanFile(context, new String[]{filepath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
                if(listener != null) {
                    listener.onScanComplete(path, uri);
                }
            }
        });

    }

    @Override
    public void onMediaScannerConnected() {
        // Runs once the connection from the File constructor is up; a null MIME type leaves the
        // type to the scanner.
        this.connection.scanFile(targetFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnecting here ends the connection after its single scan.
        this.connection.disconnect();
    }

    public interface ScanListener {
        void onScanComplete(String path, Uri uri);
    }
}
