package com.calvoto.ultronmodule;

/**
 * Resource ids of the web container library: its resources are in the app's resource table
 * (res/values/ultron.xml and the activity_ultron_* layouts), so each id points at the app's R.
 */
public final class R {
    private R() {}

    public static final class layout {
        public static final int activity_ultron_web = com.calvoto.android.R.layout.activity_ultron_web;
        public static final int activity_ultron_toolbar = com.calvoto.android.R.layout.activity_ultron_toolbar;
    }

    public static final class id {
        public static final int rootView = com.calvoto.android.R.id.rootView;
        public static final int webview = com.calvoto.android.R.id.webview;
        public static final int customLayout_container = com.calvoto.android.R.id.customLayout_container;
        public static final int setwebviewTitle_btn_back = com.calvoto.android.R.id.setwebviewTitle_btn_back;
        public static final int setwebviewTitle_image_back = com.calvoto.android.R.id.setwebviewTitle_image_back;
        public static final int setwebviewTitle_image = com.calvoto.android.R.id.setwebviewTitle_image;
        public static final int setwebviewTitle_text = com.calvoto.android.R.id.setwebviewTitle_text;
        public static final int setHeaderAction_layout_action = com.calvoto.android.R.id.setHeaderAction_layout_action;
        public static final int UltronWebviewPluginSocketReceiver = com.calvoto.android.R.id.UltronWebviewPluginSocketReceiver;
    }

    public static final class drawable {
        public static final int ic_arrow_back_white = com.calvoto.android.R.drawable.ic_arrow_back_white;
        public static final int ic_navigation_back = com.calvoto.android.R.drawable.ic_navigation_back;
        public static final int ico_noti = com.calvoto.android.R.drawable.ico_noti;
    }

    public static final class string {
        public static final int APPID = com.calvoto.android.R.string.APPID;
        public static final int CUSTOM_SCHEME = com.calvoto.android.R.string.CUSTOM_SCHEME;
        public static final int channel_id = com.calvoto.android.R.string.channel_id;
        public static final int channel_name = com.calvoto.android.R.string.channel_name;
        public static final int auth_fail_default_message = com.calvoto.android.R.string.auth_fail_default_message;
        public static final int uninstalled_calvoto_app = com.calvoto.android.R.string.uninstalled_calvoto_app;
    }
}
