/*
 * Forwards an incoming deep link to the native activity action. It reads the "data" query
 * parameter from the launching URI and rebuilds it under the configured scheme. It then starts
 * that action with CLEAR_TOP and finishes itself.
 */
package com.calvoto.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.config.UrlConfig
import com.calvoto.android.common.view.GActivity

class DeepLinkActivity : GActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var realDeepLinkPage: String? = null

        // This is the fallback when there is no intent data or no "data" parameter: the bare
        // "<scheme>://".
        var data: String? = "${UrlConfig.getScheme()}://"
        if (intent != null && intent.data != null) {
            realDeepLinkPage = intent.data?.getQueryParameter("data")

            if (realDeepLinkPage != null) {
                // Both branches give the same shape: "/feed/1" becomes "<scheme>:/" + "/feed/1"
                // and "feed/1" becomes "<scheme>://" + "feed/1", so both end up as
                // "<scheme>://feed/1".
                if (realDeepLinkPage.startsWith("/")) {
                    data = "${UrlConfig.getScheme()}:/$realDeepLinkPage"
                } else {
                    data = "${UrlConfig.getScheme()}://$realDeepLinkPage"
                }
            }

        }

        val intent = Intent("com.calvoto.android.action.NativeActivity", Uri.parse(data))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

}
