/*
 * Downloads a video for a web view plugin request and reports the outcome back to the page.
 * onPreExecute reads the url and callback query parameters, asks for the storage write permission,
 * and on grant starts a DownLoader task. The task streams the URL into a cache file, then either
 * hands it to StorageUtil.saveVideoFile or copies it under the NasmoStorage folder with a
 * timestamped name. It reports "1" or "0" through onPlugInCallback, using the mCallBack field of
 * the outer instance.
 */
package com.calvoto.android.hybrid.plugin;

import android.Manifest;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.calvoto.android.feed.model.NasmoStorage;
import com.calvoto.android.support.fileupload.Util.StorageUtil;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kotlin.io.FilesKt;

/**
 * 나스모 다운로드 기능
 *
 * @param url Nasmo 영상 다운로드 URL
 * @param callback Nasmo 다운로드 결과 콜백
 */
public class NasmoDownLoader extends AbsPlugIn {

    /**
     * Set in onPreExecute and read by the nested task's onPostExecute, so the task's own callback
     * argument is not what reaches the page.
     */
    String mCallBack = "";

    public NasmoDownLoader(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected void onPreExecute() {
        try {
            final Uri uri = getUri();
            final String url = uri.getQueryParameter("url");

            mCallBack = uri.getQueryParameter("callback");

            // A fixed name under the app cache directory, so each download writes to the same
            // temporary file.
            final String cachePath = getContext().getCacheDir().getAbsolutePath() + "/" + "web_" + "nasmo" + "_" + "downlod.mp4";

            TedPermission.with(getContext()).setPermissionListener(new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    DownLoader nasmoDownload = new DownLoader();
                    // Argument order must match the indices doInBackground reads: source URL,
                    // temporary path, saved file name, callback.
                    nasmoDownload.execute(url, cachePath, "calvoto_"+"nasmo"+".mp4",mCallBack);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) { }
            }).setDeniedMessage("설정으로 이동하여 저장공간 권한을 허용해주세요.").setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();

        } catch (Exception e ) {
            e.printStackTrace();
        }
        super.onPreExecute();
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }

    public class DownLoader extends AsyncTask<String, Integer, String> {
        private final String TAG = "nasmoDownloader";
        private boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

        @Override
        protected String doInBackground(String... str) {
            String downurl = str[0];//다운로드 주소
            String savePath = str[1];//저장될 파일
            String videoFileName = str[2];//파일이름
            String CallBack = str[3];//콜백

            File downloadFile = new File(savePath);
            FileOutputStream fos = null;

            // URLs not starting with "http" skip the download entirely and fall through to return
            // "0".
            if (downurl.startsWith("http")) {

                InputStream is = null;

                try {
                    Log.e(TAG, "downloader - start download");

                    URL url = new URL(downurl);
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    // 120000 ms is a two minute connect timeout.
                    conn.setConnectTimeout(120000);
                    conn.setUseCaches(false);

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength gives -1 when the length is unknown, so only an
                        // explicit zero length is rejected and progress may report a total of -1.
                        int fileSize = conn.getContentLength();
                        if (fileSize == 0)
                            throw new Exception();

                        fos = new FileOutputStream(downloadFile);
                        is = conn.getInputStream();
                        int Readn = 0, totalReadn = 0;
                        byte[] buf = new byte[1024];

                        // Reads 1 KB chunks until read returns -1. For example, three full chunks
                        // publish totals of 1024, 2048 and 3072 alongside fileSize.
                        while ((Readn = is.read(buf)) > 0) {
                            totalReadn += Readn;

                            // Checked after a read and before its write, so that chunk is dropped.
                            // Returning null still runs onPostExecute, which then passes null to
                            // the page.
                            if(cancelled) {
                                Log.w(TAG, "Cancel DownLoader.");
                                return null;
                            }

                            fos.write(buf, 0, Readn);
                            publishProgress(totalReadn, fileSize);
                        }
                    } else throw new Exception();
                    conn.disconnect();

                    // When StorageUtil.target() is true, saving is delegated and a false result
                    // counts as failure.
                    if (StorageUtil.target()) {
                        if (!StorageUtil.saveVideoFile(getContext(), savePath, videoFileName))
                            throw new Exception();
                    } else {
                        // The pattern gives a year-month-day_hour-minute-second stamp, producing a
                        // name like ENC_<stamp>_WM.mp4.
                        String now = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        savePath = NasmoStorage.getNasmoPath(getContext()) + "ENC_" + now + "_WM.mp4";
                        // Copies with overwrite enabled and a 4096 byte buffer; the cache file
                        // stays in place until the delete below.
                        FilesKt.copyTo(new File(downloadFile.getAbsolutePath()), new File(savePath), true, 4096);
                        String[] arr = {savePath};
                        // Scanning registers the new file so media apps can see it.
                        MediaScannerConnection.scanFile(getContext(), arr, null, null);
                    }

                    // The temporary file is deleted only on this success path.
                    downloadFile.delete();
                    return "1";

                } catch (Exception e) {

                    // Non-200 responses, zero length and failed saves all end here as "0".
                    e.printStackTrace();
                    return "0";

                } finally {
                    // Runs on every return from the try block, including cancellation, closing
                    // whichever streams were opened.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {

                        }
                    }
                    if (is != null) {
                        try {
                            is.close();

                        } catch (IOException e) { }
                    }
                }

            }

            return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Sends "1", "0" or null to the page function named by mCallBack.
            getWebView().onPlugInCallback(mCallBack, result);
        }

    }
}
