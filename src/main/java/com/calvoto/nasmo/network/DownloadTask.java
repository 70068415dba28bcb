/*
 * Downloads a URL to a file on a background thread, or checks a local path if the source is not
 * HTTP. It returns the resulting file path, or null on cancellation or failure. Progress is
 * published as bytes so far and the declared length. Subclasses supply shouldCancel, which is
 * checked alongside requestCancel's flag once per chunk.
 */
package com.calvoto.nasmo.network;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadTask extends AsyncTask<String, Integer, String> {
    private final String logTag = "test";
    private boolean cancelled = false;

    public void requestCancel() {
        this.cancelled = true;
    }

    protected abstract boolean shouldCancel();

    @Override
    protected String doInBackground(String... params) {
        // Expects exactly three parameters in this order: source URL or local path, target
        // directory, and file name.
        String strUrl = params[0];
        String targetPath = params[1];
        String fileName = params[2];

        File targetFile = new File(targetPath, fileName);
        int progressMax = 0;

        // Any source not starting with http is treated as a local file path.
        if (strUrl.startsWith("http")) {
            Log.e(logTag, "downloader - start download");

            int progress = 0;

            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection con = null;
            try {

                URL url = new URL(strUrl);
                con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                con.setConnectTimeout(120000);
                con.setUseCaches(false);
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    progressMax =  con.getContentLength();
                    // An existing file whose length equals the declared content length is kept and
                    // not downloaded again. For example, a 5000-byte file with Content-Length 5000
                    // opens no stream and passes the final check.
                    if (!targetFile.exists() || targetFile.length() != progressMax) {
                        targetFile.delete();
                        targetFile.createNewFile();
                        fos = new FileOutputStream(targetFile);
                        is = con.getInputStream();
                    } else {
                        Log.e(logTag, "already downloaded file : " + targetFile.length() + " byte");
                    }
                }

                // The stream is null when the status is not 200 or the file was already complete,
                // so the copy loop is skipped.
                if (is != null) {

                    byte[] buffer = new byte[1024];
                    progressMax = con.getContentLength();

                    int length = 0;
                    while ((length = is.read(buffer)) > 0) {
                        progress += length;
                        // Cancellation returns null straight away and skips the final check. The
                        // finally block still closes both streams.
                        if (cancelled || shouldCancel()) {
                            Log.w(logTag, "Cancel DownLoader.");
                            return null;
                        }

                        fos.write(buffer, 0, length);

                        // Publishes two values: cumulative bytes written, then the declared total,
                        // which is -1 when the server sends no length.
                        publishProgress(progress, progressMax);
                    }

                }

                con.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                // Without a declared length the size check below cannot catch a broken download.
                targetFile.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {  }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {  }
                }
            }
        } else {
            Log.e(logTag, "downloader - local file");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The source path itself becomes the result, and -1 disables the length comparison
            // below.
            targetFile = new File(strUrl);
            progressMax = -1;
        }

        // A missing or empty file, or a size that differs from a non-negative declared length, is
        // deleted and yields null. For example, 800 bytes against a declared 1000 fails. After a
        // non-200 response progressMax stays 0, so any existing non-empty target file fails too.
        if (!targetFile.exists() || targetFile.length() == 0 || (progressMax >= 0 && targetFile.length() != progressMax)) {
            targetFile.delete();
            return null;
        }

        return targetFile.getPath();
    }
}
