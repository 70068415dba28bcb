/*
 * Implements every OnWebViewStateListener callback as an empty method, so a subclass overrides
 * only the events it needs. The class is abstract even though it declares no abstract methods, so
 * it has to be subclassed before use.
 */
package com.calvoto.ultronmodule.interfaces;

import android.webkit.ConsoleMessage;

/**
 * {@link OnWebViewStateListener} 의 Adapter Class
 */
public abstract class SimpleWebViewStateListener implements OnWebViewStateListener {

    @Override
    public void onShouldOverrideUrlLoading(com.calvoto.ultronmodule.UltronWebView ultronWebView, String url) {

    }

    @Override
    public void onAddedListener(com.calvoto.ultronmodule.UltronWebView ultronWebView) {

    }

    @Override
    public void onPageStarted(com.calvoto.ultronmodule.UltronWebView ultronWebView, String url) {

    }

    @Override
    public void onPageFinished(com.calvoto.ultronmodule.UltronWebView ultronWebView, String url) {

    }

    @Override
    public void onDestroy(com.calvoto.ultronmodule.UltronWebView ultronWebView) {

    }

    @Override
    public void onReceivedError(com.calvoto.ultronmodule.UltronWebView ultronWebView, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {

    }
}
