/*
 * Answers the page with the device's connectivity as three numbers, all derived from
 * ConnectivityManager's active network. "enabled" is 1 when any active network exists. "status"
 * uses this class's codes, wifi 1 and mobile 2, and "type" uses the reverse, mobile 1 and wifi 2;
 * anything else is 0. The static helpers take any Context and can be called on their own.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import org.json.JSONObject;

public class NetworkStatus extends AbsPlugIn {
    public NetworkStatus(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    /**
     * Codes returned by getConnectivityStatus; they differ from the numbers written under "type"
     * in doInBackground.
     */
    private static int TYPE_WIFI = 1;
    private static int TYPE_MOBILE = 2;
    private static int TYPE_NOT_CONNECTED = 0;

    /**
     * Returns the active network info, or null when no network is active.
     */
    public static NetworkInfo getActiveNetworkConnection(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork;
    }

    /**
     * Gives true whenever an active network exists, whatever its type, without checking its
     * connected state.
     */
    public static boolean haveNetworkConnection(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null)
            return true;
        else
            return false;
    }

    /**
     * Wifi is tested before mobile. Any other type, such as ethernet, falls through to 0 like no
     * network; e.g. an active mobile network gives 2.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }

        return TYPE_NOT_CONNECTED;
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        JSONObject jsonResult = new JSONObject();
        NetworkInfo networkInfo = null;
        try {
            networkInfo = getActiveNetworkConnection(getContext());
            // If this lookup throws, neither "enabled" nor "status" is written and networkInfo
            // stays null, so "type" below becomes 0.
            jsonResult.put("enabled", networkInfo != null ? 1 : 0);
            jsonResult.put("status", getConnectivityStatus(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // For example, on wifi "status" is 1 but "type" is 2, and on mobile "status" is 2 and
            // "type" is 1.
            int type = 0;
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    type = 1;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = 2;
                }
            }
            jsonResult.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return PluginResult.obtain(getCallbackMethod(), jsonResult.toString());
    }
}
