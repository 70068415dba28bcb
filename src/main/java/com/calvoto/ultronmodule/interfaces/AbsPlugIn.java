/*
 * Base for plug-ins run as AsyncTasks for an UltronWebView. The request URI names the web-side
 * success and error methods in its query. A subclass computes a PluginResult in the background,
 * and onPostExecute posts its callback and value to the web view's UI thread. getExternalData
 * takes a value out of the shared ExternalData map, removing it, so each key can be read only
 * once.
 */
package com.calvoto.ultronmodule.interfaces;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.plugins.data.ExternalData;

/**
 * PlugIn 의 기본 구조를 갖춘 클래스
 */
public abstract class AbsPlugIn extends AsyncTask<Void, String, PluginResult> {

    private UltronWebView webview;
    private Uri uri;

    public AbsPlugIn(UltronWebView uwv, Uri uri) {
        this.webview = uwv;
        this.uri = uri;
    }

    protected String getCallbackMethod() {
        // Returns null when the URI has no callback parameter.
        return getUri().getQueryParameter("callback");
    }

    protected String getErrorCallbackMethod() {
        return getUri().getQueryParameter("error");
    }

    public UltronWebView getWebView() {
        return webview;
    }

    public Uri getUri() {
        return uri;
    }

    public Context getContext() {
        return webview.getContext();
    }

    @Override
    protected void onPostExecute(final PluginResult pluginResult) {
        // A null result or a null callback name means the web side is not called at all.
        if(pluginResult != null && pluginResult.callback != null) {
            try {
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.onPlugInCallback(pluginResult.callback, pluginResult.resultValue);
                    }
                });
            } catch (Exception e) {
            }
        }
        super.onPostExecute(pluginResult);
    }

    public Object getExternalData(String key) {
        ExternalData.getInstance();
        if(ExternalData.mDataMap.containsKey(key)) {
            Object result   = ExternalData.mDataMap.get(key);
            ExternalData.mDataMap.remove(key);
            return result;
        } else {
            return null;
        }
    }

    /**
     * PlugIn 의 수행을 쓰레드 풀에서 제어할지 여부
     * @return 쓰레드 풀에서 수행하면 true
     */
    public boolean isRunningThreadPoolExceutor() {
        return false;
    }
}
