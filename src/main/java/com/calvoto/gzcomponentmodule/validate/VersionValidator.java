/*
 * Checks the running app's version against a server reply and then lets the app start, asks or
 * forces the user to update, or covers the screen with a maintenance page. validateWithServer
 * enqueues a Retrofit call, and its reply goes either to the maintenance WebView or to
 * handleResult, which compares versions through isUpdateRequired and getAppVersion and may show
 * one of two dialogs. The context is cast to Activity in several places, so it must be an
 * Activity. The callback gets true when the app may continue and false when the request fails; the
 * force-update dialog, maintenance mode and non-successful HTTP replies never call it.
 */
package com.calvoto.gzcomponentmodule.validate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvoto.gzcomponentmodule.R;
import com.calvoto.gzcomponentmodule.network.NetworkClient;
import com.calvoto.gzcomponentmodule.network.ValidateService;
import com.calvoto.gzcomponentmodule.network.response.ValidateResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.calvoto.gzcomponentmodule.network.ServerUrls;

public class VersionValidator {

    /**
     * Receives true to proceed with startup and false when the version request fails.
     */
    public interface ValidateCallback {
        void onResult(boolean shouldStart);
    }

    private Context context;

    protected ValidateCallback callback;

    /**
     * Passed as the first argument to checkVersion with every request.
     */
    private final String platform = "android";

    public VersionValidator(Context context, ValidateCallback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Prepares the maintenance page: JavaScript, DOM storage, databases and pop-up windows are
     * enabled, the cache is bypassed so the page is always fetched fresh, and content is scaled to
     * the screen width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView wv) {
        wv.getSettings().setDisplayZoomControls(false);
        // 자바스크립트 설정
        wv.getSettings().setJavaScriptEnabled(true);
        // 캐시 설정
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 데이터 허용
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setDatabaseEnabled(true);

        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);

        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setSupportMultipleWindows(true);
        wv.getSettings().setGeolocationEnabled(true);

        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setSaveFormData(false);

        wv.getSettings().setAllowContentAccess(true);

        // 크롬 클라이언트 설정
        wv.setWebChromeClient(new WebChromeClient());
        // 웹뷰 클라이언트 설정
        wv.setWebViewClient(new WebViewClient());
    }

    /**
     * Force is tested before recent, so a version below both gets the force-update dialog. On a
     * null result the callback is not called.
     */
    protected void handleResult(ValidateResult result) {
        if (result != null) {
            String forceVersion = result.forceUpdateVersion;
            String recentVersion = result.recentVersion;

            if (forceVersion != null && !forceVersion.isEmpty() && isUpdateRequired(forceVersion)) { //현재 버전 < 강제 버전 => 업데이트라는 팝업 2개 -> 업 데이트, 종료
                showForceUpdateDialog();
            } else if (recentVersion != null && !recentVersion.isEmpty() && isUpdateRequired(recentVersion)) {
                showRecentUpdateDialog();
            } else {
                callback.onResult(true);
            }
        }
    }

    /**
     * Compares dot-separated numeric parts from left to right and returns at the first part that
     * differs. For current 1.2.3 and minimum 1.3.0, the first parts match and 3 > 2 gives true;
     * equal versions run out of parts and give false. The minimum must have at least as many
     * numeric parts as the current version.
     */
    protected boolean isUpdateRequired(String minVersion) {

        String[] currentV = getAppVersion(context).split("\\.");
        // A minimum without a dot, such as 2, is treated as not requiring an update.
        if(minVersion != null && minVersion.length() > 0 && minVersion.contains(".")){
            String[] minV = minVersion.split("\\.");

            for(int index = 0; index < currentV.length; index++) {
                if(Integer.valueOf(minV[index]) > Integer.valueOf(currentV[index])){
                    return true;
                }else if(Integer.valueOf(minV[index]) < Integer.valueOf(currentV[index])){
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Keeps versionName up to its first space, so 1.4.0 beta becomes 1.4.0; any exception,
     * including a null versionName, yields null.
     */
    public String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = packageInfo.versionName.split(" ")[0];

            return version;
        }catch (Exception e){}

        return null;
    }

    /**
     * Opens the Play Store page for this package in a new task, then finishes the calling activity
     * so the outdated screen does not remain.
     */
    protected void openStore() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        ((Activity) context).finish();
    }

    /**
     * Same as validateWithServer with maintenance handling turned on.
     */
    public VersionValidator validate(String appId, String urlCode){
        return validateWithServer(appId, urlCode, true);
    }

    /**
     * Returns at once. The reply arrives later in the callbacks below, which Retrofit runs on the
     * main thread on Android, where the views and dialogs they create must live.
     */
    public VersionValidator validateWithServer(String appId, String urlCode, boolean enableMaintenance){

        Retrofit retrofit = NetworkClient.createRetrofit(context,urlCode);
        
        ValidateService validateService = retrofit.create(ValidateService.class);

        Call<ValidateResult> service = validateService.checkVersion(platform,appId);
        
        service.enqueue(new Callback<ValidateResult>() {
            @Override
            public void onResponse(Call<ValidateResult> call, Response<ValidateResult> response) {
                // Only a successful HTTP reply is acted on; any other status neither shows
                // anything nor calls the callback.
                if(response.isSuccessful()){
                    
                    //maintenance 응답 구분을 위함
                    if(enableMaintenance && response.body().maintenance) {
                        // In maintenance mode the callback is never called. The WebView is added
                        // full size over the activity's decor view.
                        WebView wv = new WebView(context);

                        ((ViewGroup)((Activity)context).getWindow().getDecorView()).addView(wv,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

                        configureWebView(wv);

                        // The page address is the base URL that ServerUrls resolves for urlCode,
                        // plus a fixed path.
                        String defaultUrl = ServerUrls.resolve(urlCode) + "/pages/maintenance";

                        wv.loadUrl(defaultUrl);
                    }else{
                        handleResult(response.body());
                    }

                }
            }

            @Override
            public void onFailure(Call<ValidateResult> call, Throwable t) {
                // Network or parsing failures report false, leaving the caller to decide how to
                // proceed without a version answer.
                callback.onResult(false);
            }
        });

        return this;
    }

    /**
     * Offers only exit or update: exit kills the process, update opens the store, and the dialog
     * cannot be dismissed with back. Nothing is shown when the activity is already finishing.
     */
    protected void showForceUpdateDialog() {
        if(!((Activity)context).isFinishing()) {
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.force_update_title))
                    .setMessage(context.getString(R.string.force_update_message))
                    .setCancelable(false)
                    .setIcon(null)
                    .setNegativeButton(context.getString(R.string.app_exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setNeutralButton(context.getString(R.string.force_go_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openStore();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Cancellation is treated like exit, should the dialog be canceled despite
                // setCancelable(false).
                @Override
                public void onCancel(DialogInterface dialog) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }).show();
        }
    }

    /**
     * Lets the user keep the current version, which reports true to the callback, or go to the
     * store, which finishes the activity without calling it.
     */
    protected void showRecentUpdateDialog() {
        if(!((Activity)context).isFinishing()) {
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.update))
                    .setMessage(context.getString(R.string.version_validate_message))
                    .setNegativeButton(context.getString(R.string.valid_version), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(true);
                        }
                    }).setNeutralButton(context.getString(R.string.go_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openStore();
                        }
                    }).setCancelable(false)
                    .setIcon(null).show();
        }
    }
}
