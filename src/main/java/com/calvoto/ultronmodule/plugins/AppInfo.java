/*
 * Gathers app and device details into one JSON object and sends its text to the page's success
 * callback. Each key is written in its own try block whose exception is dropped, so a value that
 * cannot be read is left out while the rest still go out. Push info comes from the plugin's
 * external data. The auth and package modes and the last push token come from helper classes, and
 * the other values come from the context, the platform build and the default locale.
 */
package com.calvoto.ultronmodule.plugins;

import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.auth.AuthConfig;
import com.calvoto.ultronmodule.fcm.FcmDeviceTokenManager;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import java.util.Locale;

import org.json.JSONObject;

public class AppInfo extends AbsPlugIn {
    public AppInfo(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        JSONObject jsonResult = new JSONObject();
        try {
            // pushInfo is added only when the external data holds a non-null value under that key.
            Object pushInfo = getExternalData("pushInfo");
            if (pushInfo != null) {
                jsonResult.put("pushInfo", pushInfo);
            }
        } catch (Exception e) {
        }

        try {
            jsonResult.put("appId", getContext().getPackageName());
        } catch (Exception e) {
        }

        try {
            // Uses the version name of this app's own package, looked up with no extra flags.
            jsonResult.put("appVersion", getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
        } catch (Exception e) {
        }

        try {
            jsonResult.put("platform", "android");
        } catch (Exception e) {
        }

        try {
            jsonResult.put("version", Build.VERSION.RELEASE);
        } catch (Exception e) {
        }

        try {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Width comes first, then height, both in pixels, e.g. 1080 wide and 2340 high give
            // "1080x2340".
            jsonResult.put("resolution", String.format("%dx%d", metrics.widthPixels, metrics.heightPixels));
        } catch (Exception e) {
        }

        try {
            jsonResult.put("auth", AuthConfig.getAuthTargetMode(getContext()));
        } catch (Exception e) {
        }

        try {
            jsonResult.put("mode", WebPackageManager.getPackageTargetMode(getContext()));
        } catch (Exception e) {
        }

        try {
            // The Locale object is put as is and written out through its toString, e.g. "en_US".
            jsonResult.put("locale", Locale.getDefault());
        } catch (Exception e) {
        }

        try {
            jsonResult.put("pushToken", FcmDeviceTokenManager.getLastToken(getContext()));
        } catch (Exception e) {
        }

        // Even when every field fails, an empty object "{}" still goes to the success callback.
        return PluginResult.obtain(getCallbackMethod(), jsonResult.toString());
    }
}
