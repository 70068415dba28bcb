/*
 * Lets the page switch the hosting HybridActivity's own back-press handling on or off with the
 * "enabled" query parameter. Boolean.parseBoolean treats only "true", in any case, as on, so a
 * missing or other value turns it off. Errors such as a host of another type are printed.
 */
package com.calvoto.android.hybrid.plugin;

import android.net.Uri;

import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class OnBackPressed extends AbsPlugIn {

    public OnBackPressed(final UltronWebView webview, final Uri uri) {
        super(webview, uri);
    }

    @Override
    protected void onPreExecute() {

        // The base step runs first, before the back-press flag is changed.
        super.onPreExecute();
        try {
            Uri uri = getUri();

            boolean isEnableBackPressed = Boolean.parseBoolean(uri.getQueryParameter("enabled"));
            ((HybridActivity)getWebView().getWebActivityDelegate().getActivity()).setOnBackPressedEnabled(isEnableBackPressed);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }


}
