/*
 * Opens the contacts screen for the web view and passes the callback name so picked contacts can
 * be returned to the page. It does so only when the context is an AppCompatActivity, and otherwise
 * does nothing.
 */
package com.calvoto.android.hybrid.plugin;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.calvoto.android.ui.activity.ContactActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class Contacts extends AbsPlugIn {

    public Contacts(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected void onPostExecute(PluginResult result) {
        // Stays an empty string when the request has no callback parameter.
        String callBackMethod = "";

        if(getContext() instanceof AppCompatActivity) {
            try {
                if(getUri().getQueryParameter("callback") != null) {
                    callBackMethod = getUri().getQueryParameter("callback");
                }
            } catch (Throwable e) {
                // If even printing the error fails, the screen is opened with a null callback
                // before the error is rethrown; otherwise execution falls through to the normal
                // launch.
                try {
                    e.printStackTrace();
                } catch (Throwable printError) {
                    ContactActivity.Companion.invoke(getContext(), getWebView(), null);
                    throw printError;
                }
            }
            // Reached after the try block, so the screen opens with an empty callback name too
            // when reading the parameter failed.
            ContactActivity.Companion.invoke(getContext(), getWebView(), callBackMethod);
        }
    }

    @Override
    protected PluginResult doInBackground(Void... values) {
        return null;
    }
}
