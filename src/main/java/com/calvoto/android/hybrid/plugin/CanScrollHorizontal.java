/*
 * Lets the page turn horizontal swiping of the hosting view pager on or off. The scrollEnable
 * query parameter is applied at once in onPreExecute, and no result is returned.
 */
package com.calvoto.android.hybrid.plugin;

import android.net.Uri;

import com.calvoto.android.component.GWebView;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class CanScrollHorizontal extends AbsPlugIn {

    /**
     * Blocking is decided only by comparing against this value, so any other number counts as
     * enabled.
     */
    private static final int SCROLL_DISABLE = 0;
    private static final int SCROLL_ENABLE = 1;

    public CanScrollHorizontal(final UltronWebView webview, final Uri uri) {
        super(webview, uri);
    }

    @Override
    protected void onPreExecute() {
        final Uri uri = getUri();

        int scroll_enable = SCROLL_DISABLE;
        // With no scrollEnable parameter the value stays 0 and horizontal scrolling is blocked;
        // "1" unblocks it.
        if(uri.getQueryParameter("scrollEnable") != null) {
            scroll_enable = Integer.valueOf(uri.getQueryParameter("scrollEnable"));
        }
        ((GWebView) getWebView()).blockViewpagerHorizontalScroll(scroll_enable == SCROLL_DISABLE);

        super.onPreExecute();
    }

    @Override
    protected PluginResult doInBackground(Void... v) {
        return null;
    }
}
