/*
 * Relays the "id" and "data" query values from the page as extras on an "action_notification"
 * broadcast and sends no result back to the page.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Intent;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class Notification extends AbsPlugIn {
    public static final String ACTION_NOTIFICATION = "action_notification";

    public Notification(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        try {
            Uri uri = getUri();
            String id = uri.getQueryParameter("id");
            String data = uri.getQueryParameter("data");

            Intent intent = new Intent();
            // Receivers listening for ACTION_NOTIFICATION pick this up. A missing query value is
            // put as a null extra.
            intent.setAction(ACTION_NOTIFICATION);
            intent.putExtra("id", id);
            intent.putExtra("data", data);

            // Throwable is caught, so a failed send is only logged and the plugin still returns
            // normally.
            getContext().sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // No callback
        return null;
    }
}
