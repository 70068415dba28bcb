/*
 * Closes web screens on the UI thread after a background step that does nothing. With depth=all it
 * starts the app's launch intent; otherwise it finishes only the activity hosting this web view.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Intent;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class CloseWindow extends AbsPlugIn {
    private static final String CLOSE_DEPTH_ALL = "all";

    public CloseWindow(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        // There is nothing to compute in the background; the activity work happens in
        // onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(PluginResult pluginResult) {
        final Uri uri = getUri();
        // Only "all", in any case, selects the launch intent path; a missing or different depth
        // closes just the current screen.
        final boolean closeDepthAll = CLOSE_DEPTH_ALL.equalsIgnoreCase(uri.getQueryParameter("depth"));
        if (closeDepthAll) {
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
            getContext().startActivity(intent);
        } else {
            getWebView().getWebActivityDelegate().getActivity().finish();
        }
    }
}
