/*
 * Copies the "text" query parameter to the system clipboard as plain text under the label
 * "calvoto". The copy happens in onPreExecute, and no result is returned to the page.
 */
package com.calvoto.android.hybrid.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class ClipboardText extends AbsPlugIn {
    public ClipboardText(final UltronWebView webview, final Uri uri) {
        super(webview, uri);
    }

    @Override
    protected void onPreExecute() {
        try {
            final Uri uri = getUri();
            String copyText = uri.getQueryParameter("text");

            // A failure to reach the clipboard is printed, and super.onPreExecute still runs
            // afterwards.
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("calvoto", copyText);
            clipboard.setPrimaryClip(clip);

        } catch (Exception e) {

            e.printStackTrace();
        }
        super.onPreExecute();
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }
}
