/*
 * Keeps a local copy of a zipped web package under the app's files directory and provides the URI
 * of its start page. When the manifest's init-mode flag is true (the default), doRun first makes
 * sure a package is unpacked into root/www, using an interrupted unpack or the bundled asset if
 * needed. It then synchronously asks the server for a newer zip and unpacks it. The target mode
 * and a per-mode last-update timestamp are kept in one SharedPreferences file named after this
 * class. Three files in root track the state: package.zip is the latest download,
 * package.zip.uppacked is the last applied zip, and its .tmp copy exists only while an unpack is
 * running.
 */
package com.calvoto.ultronmodule.launchutils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import zip.ZipExtractor;

import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public class WebPackageManager extends AbsLaunchItemThread {
    /**
     * Broadcast action sent, restricted to this app's own package, after a downloaded package has
     * been unpacked.
     */
    private static final String ACTION_PACKAGE_UPDATE_FINISH = "com.calvoto.ultronmodule.package.ACTION_UPDATE_FINISH";

    /**
     * 기본적으로 배포되는 패키지 파일명
     */
    private static final String PACKAGE_ZIP_FILE_NAME = "package.zip";

    /**
     * 패키지가 압축해제되었을때, 상태정보의 파일명
     */
    private static final String PACKAGE_ZIP_FILE_NAME_UNPACKED = PACKAGE_ZIP_FILE_NAME
                + ".uppacked"; // package.zip.uppacked

    /**
     * 압축 해제 중에 패키지 압축 파일을 임시로 보관하기 위한 파일명
     */
    private static final String PACKAGE_ZIP_FILE_NAME_UNPACKED_TMP = PACKAGE_ZIP_FILE_NAME_UNPACKED
                + ".tmp"; // package.zip.uppacked.tmp

    /**
     * Allowed target modes. They are matched case-insensitively by ModeChangeReceiver and
     * upper-cased to build manifest meta-data keys such as PACKAGE_URL_LIVE.
     */
    public static final String PACKAGE_TARGET_MODE_LIVE = "live";

    public static final String PACKAGE_TARGET_MODE_CLOSE = "close";

    public static final String PACKAGE_TARGET_MODE_QA = "qa";

    public static final String PACKAGE_TARGET_MODE_DEV = "dev";

    private static final String PREF_PACKAGE_TARGET_MODE = "packageTargetMode";

    /**
     * Used only as a prefix; the stored key adds "_" and the current mode, for example
     * packageLastUpdateTimestamp_qa.
     */
    private static final String PREF_LAST_UPDATE_TIMESTAMP = "packageLastUpdateTimestamp";

    private String descPath;
    private InputStream packageSource;
    private String tmpPath;

    protected Context ctx;

    public WebPackageManager(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 패키지 최신본의 로컬 압축 파일을 assets에 포함되어 있는 패키지 zip파일로 대체
     *
     * @throws Exception
     */
    private void copyFromAssets() throws Exception {
        // Overwrites root/package.zip with the asset root/package.zip, creating the root directory
        // first if needed.
        File parentDir = new File(getPackageRoot(ctx));
        if (!parentDir.exists())
            parentDir.mkdirs();

        File zipFile = new File(parentDir, PACKAGE_ZIP_FILE_NAME);
        if (zipFile.exists())
            zipFile.delete();

        AssetManager mgr = ctx.getAssets();
        BufferedInputStream bis = new BufferedInputStream(
                    mgr.open("root/"
                                + PACKAGE_ZIP_FILE_NAME));
        BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(zipFile));

        // Copies in 1 KB chunks until read returns -1. Any I/O failure propagates to the caller.
        byte buff[] = new byte[1024];
        int read = 0;
        while ((read = bis.read(buff, 0, buff.length)) != -1)
            bos.write(buff, 0, read);

        bos.flush();
        try {
            bos.close();
            bis.close();
        } catch (Exception e) {
        }
    }

    /**
     * 파일 복사
     *
     * @param source
     * @param dest
     * @return
     */
    private boolean copyTo(File source, File dest) {
        byte buff[] = new byte[1024];

        try {
            FileInputStream in = new FileInputStream(source);
            FileOutputStream out = new FileOutputStream(dest);

            int read = 0;
            while ((read = in.read(buff, 0, buff.length)) != -1)
                out.write(buff, 0, read);

            in.close();
            out.close();
        } catch (Exception e) {
            // Any failure, including a missing source, is reported only as false.
            return false;
        }
        return true;
    }

    /**
     * 디렉토리 내부의 모든 파일과 하위 디렉토리 파일 삭제
     *
     * @param parent
     *            상위 Directory File
     */
    private void deleteDirectory(File parent) {
        if (parent == null || !parent.exists())
            return;

        // Removes everything under parent but not parent itself. Subdirectories are emptied
        // recursively before being deleted, because File.delete does not remove a non-empty
        // directory.
        for (File nf : parent.listFiles()) {
            if (nf.isDirectory())
                deleteDirectory(nf);

            nf.delete();
        }
    }

    private void dirChecker(String path) {
        File dir = new File(path);
        if (!dir.isDirectory())
            dir.mkdirs();
    }

    /**
     * 반환된 경로의 컨트롤러를 웹뷰의 시작페이지로 사용
     *
     * @return
     */
    public static String getIndexPageUri(Context ctx) {
        String indexPageUri = "";
        // In init mode the start page is the unpacked local index.html. Otherwise it comes from
        // manifest meta-data INIT_URL_ plus the upper-cased mode; for example, mode "qa" reads
        // INIT_URL_QA.
        if (isPackageDownloadInitMode(ctx)) {
            indexPageUri = "file:///" + getPackageWWW(ctx) + "/index.html";
        } else {
            try {
                String target = getPackageTargetMode(ctx);
                ApplicationInfo ai = ctx.getPackageManager()
                            .getApplicationInfo(ctx.getPackageName(),
                                        PackageManager.GET_META_DATA);
                Bundle meta = ai.metaData;
                indexPageUri = toServer(meta.getString("INIT_URL_" + target.toUpperCase()));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Stays an empty string if the app's own package info cannot be found.
        return indexPageUri;
    }

    /**
     * 패키지 파일들이 생성된 일시를 반환 (현재는 항상 0)
     *
     * @return
     */
    private long getPackageCreateTimestamp() {
        return 0;
    }

    /**
     * 패키지의 최신본의 경로
     *
     * @param ctx
     * @return
     */
    public static final String getPackageRoot(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + "/root";
    }

    /**
     * 현재 설정된 패키지 앱의 실행 모드를 반환 (SharedPreference) (live/close/qa/dev)
     *
     * @param ctx
     * @return
     */
    public static String getPackageTargetMode(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(WebPackageManager.class
                    .getName(), Context.MODE_PRIVATE);
        // When nothing has been stored yet, the mode is "live".
        return pref.getString(PREF_PACKAGE_TARGET_MODE, PACKAGE_TARGET_MODE_LIVE);
    }

    /**
     * 패키지의 www경로 (웹 루트)
     *
     * @param ctx
     * @return
     */
    public static final String getPackageWWW(Context ctx) {
        return getPackageRoot(ctx) + "/www";
    }

    /**
     * 로컬에 기본 포함된 패키지 사용 여부 반환 (AndroidManifest)
     *
     * @return
     */
    public static boolean isPackageDownloadInitMode(Context ctx) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
                        ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;

            // A missing flag counts as true. Any exception, such as absent meta-data, also falls
            // through to true.
            return meta.getBoolean("ULTRON_PACKAGE_INIT_MODE", true);
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * 파일 이동
     *
     * @param source
     * @param dest
     * @return
     */
    private boolean renameTo(File source, File dest) {
        // Tries a plain rename first. If that fails, it copies and then deletes the source, and
        // returns false only when the copy fails.
        if (source.renameTo(dest) == false) {
            if (copyTo(source, dest)) {
                source.delete();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 패키지 최신본 다운로드 시간을 로컬에 저장
     *
     * @param lastUpdateTs
     */
    private void setLastUpdateTimestamp(long lastUpdateTs) {
        SharedPreferences pref = ctx.getSharedPreferences(WebPackageManager.class
                    .getName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        // The key includes the mode at the moment of the call, so each mode keeps its own
        // timestamp.
        editor.putLong(PREF_LAST_UPDATE_TIMESTAMP + "_"
                    + getPackageTargetMode(ctx), lastUpdateTs);
        editor.commit();
    }

    /**
     * 패키지 앱의 서버 환경을 설정 (SharedPreference)
     *
     * @param ctx
     * @param mode
     */
    public static void setPackageTargetMode(Context ctx, String mode) {
        // Does nothing when the mode is unchanged, ignoring case, so the stored timestamp survives
        // a repeated request.
        String target = getPackageTargetMode(ctx);
        if (target.equalsIgnoreCase(mode))
            return;

        SharedPreferences pref = ctx.getSharedPreferences(WebPackageManager.class
                    .getName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_PACKAGE_TARGET_MODE, mode);
        editor.commit();

        WebPackageManager wpm = new WebPackageManager(ctx);
        // Runs after the new mode is committed, so this zeroes the timestamp of the new mode. The
        // next update check then asks the server with timestamp 0.
        wpm.setLastUpdateTimestamp(0);
    }

    /**
     * 패키지의 최신본 다운로드된 zip 파일을 압축 해제
     *
     * @return
     */
    private boolean unpack() {
        File file = new File(getPackageRoot(ctx), PACKAGE_ZIP_FILE_NAME);
        File unpacked = new File(getPackageRoot(ctx),
                    PACKAGE_ZIP_FILE_NAME_UNPACKED);
        File tmpFile = new File(getPackageRoot(ctx),
                    PACKAGE_ZIP_FILE_NAME_UNPACKED_TMP);

        try {
            // The marker is written before www is touched, so a crash mid-extraction leaves a .tmp
            // file for defaultPackageInit to recover from.
            copyTo(file, tmpFile);

            deleteDirectory(new File(getPackageWWW(ctx)));

            ZipExtractor extractor = new ZipExtractor(file);
            extractor.extract(getPackageWWW(ctx));

            if (unpacked.exists()) {
                unpacked.delete();
            }

            renameTo(file, unpacked);
            tmpFile.delete();
        } catch (Exception e) {
            deleteDirectory(new File(getPackageWWW(ctx)));

            try {
                // Best-effort rollback. If no earlier unpacked zip exists, www is left empty and
                // the method still returns false.
                ZipExtractor extractor = new ZipExtractor(unpacked);
                extractor.extract(getPackageWWW(ctx));
            } catch (Exception e1) {
            }

            return false;
        }
        return true;
    }

    /**
     * Makes sure www is filled at least once. It skips all work when package.zip.uppacked exists.
     * If not, it restores a leftover .tmp copy as package.zip.uppacked, and if none exists it
     * copies the asset zip into package.zip. It then calls unpack.
     */
    protected void defaultPackageInit() {
        File tmpFile = new File(getPackageRoot(ctx),
                    PACKAGE_ZIP_FILE_NAME_UNPACKED_TMP);
        File unpacked = new File(getPackageRoot(ctx),
                    PACKAGE_ZIP_FILE_NAME_UNPACKED);

        // 압축해제된 파일이 이미 생성되어있으므로, 압축 해제를 하지 않음.
        if (unpacked.exists())
            return;

        // tmp 파일이 생성된 상태이므로, 압축 해제 중단된 파일로 간주함.
        // unpacked 파일을 삭제하고 tmp 파일을 unpacked 파일로 복원
        if (tmpFile.exists()) {
            // The .tmp file is a copy of the zip whose unpack was interrupted, so it becomes
            // package.zip.uppacked before unpack runs again.
            unpacked.delete();
            renameTo(tmpFile, unpacked);
        }

        // 압축해제된 파일,
        // 압축해제 중단된 파일이 존재하지 않으므로,
        // Assets에서 디폴트 패키지를 추출
        if (!unpacked.exists()) {
            try {
                copyFromAssets();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unpack reads package.zip. If the asset copy failed and no download is present, unpack
        // falls back to re-extracting package.zip.uppacked, or leaves www empty.
        unpack();
    }

    @Override
    public void doRun() {
        // Without init mode, nothing is unpacked or downloaded, and getIndexPageUri uses the
        // manifest URL instead.
        if (isPackageDownloadInitMode(ctx)) {
            defaultPackageInit();
            packageUpdateCheck();
        }
    }

    /**
     * With the system property "calvoto.server" (host:port of a stand-in back end) the host of the
     * URL is replaced by it; without it the URL stays.
     */
    private static String toServer(String url) {
        String server = System.getProperty("calvoto.server");
        // Only the first "//" and the host text after it, up to the next "/", are replaced. A null
        // url is returned as null.
        return server == null || url == null ? url : url.replaceFirst("//[^/]+", "//" + server);
    }

    protected String getPackageDownLoadUrl(String target) throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
        Bundle meta = ai.metaData;

        // The key is PACKAGE_URL_ plus the upper-cased mode. Missing meta-data or a missing key is
        // handled by the caller's catch.
        String packageUrl = meta.getString("PACKAGE_URL_" + target.toUpperCase());

        return toServer(packageUrl);
    }

    protected void packageUpdateCheck() {
        long lastUpdateTs = getLastUpdateTimestamp();

        // SyncHttpClient runs the request and handler callbacks on the calling thread, so doRun
        // returns only after the download has been handled.
        AsyncHttpClient reqClient = new SyncHttpClient();
        // The response body is written straight to root/package.zip, the file unpack reads.
        FileAsyncHttpResponseHandler handler = new FileAsyncHttpResponseHandler(new File(
                    getPackageRoot(ctx), PACKAGE_ZIP_FILE_NAME)) {
            long startTime = 0;

            @Override
            public void onStart() {
                super.onStart();
                // The request start time, not the finish time, is saved as the new last-update
                // timestamp.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File fileResponse) {
                // 패키지 다운로드 실패
                deleteTargetFile();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File fileResponse) {

                // 업데이트할게 없음
                long size = fileResponse.length();
                // An empty body means the server has nothing newer, so the empty target file is
                // deleted and the timestamp is kept.
                if (size == 0) {
                    deleteTargetFile();
                } else {
                    // 업데이트된 패키지 zip을 다운로드함.
                    if (unpack()) {
                        setLastUpdateTimestamp(startTime);

                        Intent i = new Intent(ACTION_PACKAGE_UPDATE_FINISH);
                        i.setPackage(ctx.getPackageName());
                        ctx.sendBroadcast(i);
                    }
                }
            }
        };

        String target = getPackageTargetMode(ctx);

        // 패키지 최신파일 경로 확인 URL로부터 다운로드
        RequestParams reqParams = new RequestParams();
        reqParams.put("mode", target);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        // Sends the last update time both as a yyyyMMddHHmm string in the device's time zone and
        // as raw milliseconds. With no recorded update, both are based on 0.
        reqParams.put("version", sdf.format(lastUpdateTs));
        reqParams.put("timestamp", lastUpdateTs);

        try {
            String requestUrl = getPackageDownLoadUrl(target);
            String userAgent = String
                        .format("{UltronPlatform, AsyncHttpClient, android, %s, %s}", ctx
                                    .getPackageName(), ctx.getPackageManager()
                                    .getPackageInfo(ctx.getPackageName(), 0).versionName);
            reqClient.setUserAgent(userAgent);
            reqClient.get(requestUrl, reqParams, handler);
        } catch (Exception e) {
            // Any exception from building the request or fetching package info is logged as
            // missing PACKAGE_URL meta-data.
            Log.e("UltronModule", "AndroidManifest의 application에 PACKAGE_URL이 meta-data로 설정되어있지 않습니다.");
        }
    }

    /**
     * 패키지 최신본 다운로드 시간을 로컬에서 반환
     *
     * @return
     */
    private long getLastUpdateTimestamp() {
        // 패키지 최종 업데이트 시간을 로컬로부터 가져옴
        SharedPreferences pref = ctx.getSharedPreferences(WebPackageManager.class
                    .getName(), Context.MODE_PRIVATE);

        // -1 means no value has been stored for this mode. It is replaced by the package creation
        // timestamp, which is 0, and that value is saved so later reads find it.
        long lastUpdateTs = pref.getLong(PREF_LAST_UPDATE_TIMESTAMP + "_"
                    + getPackageTargetMode(ctx), -1);
        if (lastUpdateTs == -1) {
            lastUpdateTs = getPackageCreateTimestamp();
            setLastUpdateTimestamp(lastUpdateTs);
        }
        return lastUpdateTs;
    }
}
