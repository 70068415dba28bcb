/*
 * Returns the current auth info JSON from AuthManager as text to the success callback, or a null
 * value when AuthManager has none.
 */
package com.calvoto.ultronmodule.plugins;

import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import org.json.JSONObject;

public class AuthInfo extends AbsPlugIn {
    public AuthInfo(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        JSONObject jsonResult = AuthManager.getInstance(getContext()).getAuthInfo();
        if (jsonResult != null) {
            return PluginResult.obtain(getCallbackMethod(), jsonResult.toString());
        }
        // A missing auth info still goes to the success callback, not the error one, so the page
        // has to check for an empty value itself.
        return PluginResult.obtain(getCallbackMethod(), null);
    }
}
