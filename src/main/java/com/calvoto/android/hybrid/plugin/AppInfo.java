/*
 * Collects app and device details into one JSON object and returns it as the plugin result for the
 * page's callback. Each key is written in its own try block. A failure on one value only leaves
 * that key out, and the rest still appear.
 */
package com.calvoto.android.hybrid.plugin;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calvoto.android.manager.FcmDeviceTokenManager;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import app.config.UrlConfig;

import java.util.Locale;

import org.json.JSONObject;

public class AppInfo extends AbsPlugIn {

    /**
     * Created once per plugin instance, so the keys are written into the same object for each
     * doInBackground run of this instance.
     */
    JSONObject result = new JSONObject();

    public AppInfo(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... values) {
        Log.d("AppInfo", "doInBackground: AppInfo");

        // The pushInfo key is added only when the host has handed in push data for this call.
        Object pushInfo = getExternalData("pushInfo");
        if(pushInfo != null) {
            try {
                result.put("pushInfo",pushInfo);
            } catch (Exception e) { }
        }
        try {
            result.put("appId", "com.calvoto.android");
        } catch (Exception e) { }

        try {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            result.put("appVersion", pi.versionName);
        } catch (Exception e) { }

        try {
            result.put("platform", "android");
        } catch (Exception e) { }

        try {
            result.put("version", Build.VERSION.RELEASE);
        } catch (Exception e) { }

        try {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Pixel size is written as width x height, for example 1080 and 2340 become
            // "1080x2340".
            result.put("resolution", String.format("%dx%d", dm.widthPixels, dm.heightPixels));
        } catch (Exception e) { }

        try {
            result.put("auth", Auth.getAuthTargetMode(UrlConfig.SERVER_TARGET));
        } catch (Exception e) { }

        try {
            result.put("mode", WebPackageManager.getPackageTargetMode(getContext()));
        } catch (Exception e) { }

        try {
            // Stores the Locale object itself, which appears in the JSON text through its string
            // form, such as "en_US".
            result.put("locale", Locale.getDefault());
        } catch (Exception e) {}

        try {
            result.put("pushToken", FcmDeviceTokenManager.INSTANCE.getLastToken());
        } catch (Exception e) {}

        try {
            result.put("GZ_SESSION_ID", Auth.getGZSessionID(getContext()));
        } catch (Exception e) {}

        // The object is sent as a JSON string to the callback named in the request.
        return PluginResult.obtain(getCallbackMethod(), result.toString());
    }
}
