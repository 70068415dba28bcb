/*
 * Extends GWebView so the app's main page can lay itself out around native bars. Both loadUrl
 * overloads send the URL through appendPaddingParams, which adds the three padding fields as query
 * parameters, and the asset error page gets a top margin from contentPaddingTop. The padding
 * fields must be set before a load, because their values are read when the URL or HTML is built.
 */
package com.calvoto.android.ui.fragment.home.webview

import android.content.Context
import android.util.AttributeSet
import app.config.UrlConfig
import com.calvoto.android.component.GWebView

open class HomeWebView : GWebView {


    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    var contentPaddingTopMin = 0
    var contentPaddingTop = 0
    var contentPaddingBottom = 0


    // The app main page receives the content paddings as query parameters
    private fun appendPaddingParams(originUrl: String) : String {
        return if (originUrl.startsWith("https://" + UrlConfig.DOMAIN + "/appmain/#/")) {
            // For example, with top 40, bottom 20 and min 10, a matching URL ending in "#/home"
            // becomes "#/home?paddingtop=40&paddingbottom=20&paddingtopMin=10".
            originUrl + "?paddingtop="+contentPaddingTop+"&paddingbottom="+contentPaddingBottom+"&paddingtopMin=" + contentPaddingTopMin
        } else {
            originUrl
        }
    }

    override fun getHtmlFromAsset(): String {
        // Only this exact rule prefix is rewritten, and the margin is added in px. If the asset
        // HTML lacks the prefix, it is returned unchanged.
        return super.getHtmlFromAsset().replace(".error404 { position:relative;", ".error404 { position:relative; margin-top:"+contentPaddingTop+"px;")
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        return super.loadUrl(appendPaddingParams(url), additionalHttpHeaders)
    }

    override fun loadUrl(url: String) {
        return super.loadUrl(appendPaddingParams(url))
    }
}
