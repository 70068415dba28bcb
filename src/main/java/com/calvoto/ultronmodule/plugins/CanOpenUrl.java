/*
 * Tells the page whether any installed activity can open a given URL. It builds a VIEW intent for
 * the "url" query value and asks the package manager which activities resolve it.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.util.List;

import org.json.JSONObject;

public class CanOpenUrl extends AbsPlugIn {
    private static final String OTHERAPP_INSTALLED = "1";
    private static final String OTHERAPP_UNINSTALLED = "0";

    public CanOpenUrl(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        Uri uri = getUri();
        String checkUrl = uri.getQueryParameter("url");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(checkUrl));

        PackageManager manager = getContext().getPackageManager();
        // The flag value shown narrows the query. The returned list is used only to test whether
        // it is empty.
        List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0x00010000);

        JSONObject jsonResult = new JSONObject();
        try {
            // The answer is the string "1" or "0", not a boolean, e.g. {"enabled":"1"} when at
            // least one activity matches. A null list counts as no match.
            if (apps != null && apps.size() != 0) {
                jsonResult.put("enabled", OTHERAPP_INSTALLED);
            } else {
                jsonResult.put("enabled", OTHERAPP_UNINSTALLED);
            }
        } catch (Exception e) {
        }

        return PluginResult.obtain(getCallbackMethod(), jsonResult.toString());
    }
}
