/*
 * Hosts a WebView that loads one fixed tournament search page with JavaScript turned on.
 */
package com.calvoto.android.ui.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calvoto.android.R
import com.calvoto.android.ui.fragment.BaseFragment2

class MyProfileWebViewFragment : BaseFragment2() {

    private lateinit var mRootView: View

    /**
     * The WebView is reached through view!!, so this throws if run before onCreateView has
     * returned the layout.
     */
    override fun initView() {
        view!!.findViewById<WebView>(R.id.myprofile_webview).settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        view!!.findViewById<WebView>(R.id.myprofile_webview).webViewClient = WebViewClient()
        // A default WebChromeClient is set so the page's browser-level events, such as JavaScript
        // dialogs and progress, have a handler.
        view!!.findViewById<WebView>(R.id.myprofile_webview).webChromeClient = WebChromeClient()
        view!!.findViewById<WebView>(R.id.myprofile_webview).loadUrl("https://m.tournament-app.example/tournament/#!/tournament/search/all_tournament")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mRootView = inflater.inflate(R.layout.fragment_myprofile_viewpager_webview_test, container, false)

        return mRootView
    }

    override fun clearData() {
    }
}
