package com.calvoto.ultronmodule;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import java.io.Serializable;

/**
 * What a web screen opens with. It travels in the Intent under its class name as the extra key;
 * a screen started without it is the home screen and opens {@link #getDefaultInitData}.
 */
public class WebViewInitData implements Serializable {
    public String initUrl;
    public boolean initTitleBarEnable = false;
    public int initTitleBarTintColor = Color.WHITE;
    /** ActivityInfo.SCREEN_ORIENTATION_*; 0 (landscape) turns the screen. */
    public int initOrientationMode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /** -1 keeps the web view white. */
    public int backgroundColor = -1;
    /** hashCode of the web view that opened this one, 0 for none. */
    public int parentWebviewHashCode = 0;

    public WebViewInitData(String initUrl) {
        this.initUrl = initUrl;
    }

    /** The home page: the index page of the web package, or the INIT_URL_<mode> meta-data. */
    public static WebViewInitData getDefaultInitData(Context context) {
        return new WebViewInitData(WebPackageManager.getIndexPageUri(context));
    }
}
