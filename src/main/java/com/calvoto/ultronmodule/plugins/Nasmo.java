/*
 * Hands the "url" query value to a player class found by name at run time, calling its static
 * invoke(Context, String) before a background step that does nothing.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Context;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.lang.reflect.Method;

public class Nasmo extends AbsPlugIn {

    public Nasmo(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected void onPreExecute() {
        try {
            String url = getUri().getQueryParameter("url");
            // The class is looked up by name, so nothing links to it at compile time. If the class
            // or method is absent, or the call throws, the exception is swallowed and nothing
            // plays.
            Class<?> clz = Class.forName("com.calvoto.nasmo.player.NasmoPlayer");
            Method method = clz.getMethod("invoke", Context.class, String.class);
            method.invoke(null, getContext(), url);
        } catch (Exception e) {
        }

        super.onPreExecute();
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }
}
