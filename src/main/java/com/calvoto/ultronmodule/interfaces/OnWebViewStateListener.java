package com.calvoto.ultronmodule.interfaces;

import android.webkit.ConsoleMessage;

import com.calvoto.ultronmodule.UltronWebView;

/**
 * {@link com.calvoto.ultronmodule.UltronWebView} 의 상태 변화 감지 Listener
 */
public interface OnWebViewStateListener {

    /**
     * {@link android.webkit.WebViewClient#shouldOverrideUrlLoading} 에서 최종적으로 호출되는 콜백
     */
    public void onShouldOverrideUrlLoading(UltronWebView ultronWebView, String url);

    /**
     * WebView 가 생성되자 마자 호출된다.
     */
    public void onAddedListener(UltronWebView ultronWebView);

    /**
     * {@link android.webkit.WebViewClient#onPageStarted}
     */
    public void onPageStarted(UltronWebView ultronWebView, String url);

    /**
     * {@link android.webkit.WebViewClient#onPageFinished}
     */
    public void onPageFinished(UltronWebView ultronWebView, String url);

    /**
     * {@link android.webkit.WebView#destroy()} 호출될때, 호출된다.
     */
    public void onDestroy(UltronWebView ultronWebView);

    /**
     * {@link android.webkit.WebViewClient#onReceivedError}
     */
    public void onReceivedError(UltronWebView ultronWebView, int errorCode, String description, String failingUrl);

    /**
     * WebView 의 콘솔 메시지를 받는다.
     */
    public void onConsoleMessage(ConsoleMessage consoleMessage);
}
