/*
 * Logs the user out through AuthManager on the background step and returns null rather than a
 * PluginResult.
 */
package com.calvoto.ultronmodule.plugins;

import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class AuthLogout extends AbsPlugIn {
    public AuthLogout(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        AuthManager.getInstance(getContext()).logout(getContext());

        return null;
    }
}
