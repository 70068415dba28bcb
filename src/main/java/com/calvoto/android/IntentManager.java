package com.calvoto.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.config.UrlConfig;

/**
 * Router of the app-scheme links ({@code <scheme>://<host>/<path>?<query>}) that reach the app from
 * pushes, web pages, other apps and the app's own screens. The launcher takes every such link (view
 * intents and {@code com.calvoto.android.action.NativeActivity}) and hands it here; the host names
 * the screen that opens, which reads the rest of the link itself.
 */
public class IntentManager {

    public static final String ACTION_NATIVE_ACTIVITY = "com.calvoto.android.action.NativeActivity";
    public static final String ACTION_CONNECT_SERVICE = "com.calvoto.android.action.ConnectService";
    public static final String CONNECT_SCHEME = "golfzonconnect";

    /** Intents whose link was already opened: a link opens its screen once. */
    private static final Set<Intent> routed = Collections.newSetFromMap(new WeakHashMap<Intent, Boolean>());

    private IntentManager() {
    }

    /**
     * Opens the screen that the intent's app-scheme link names. Returns true when the link was
     * handled: a screen was opened, or the link names no screen (the bare scheme, which just shows
     * the main screen). A login result link is always handled at once; every other link is left
     * to the launch when this is the first activity of the task, and the main screen hands it
     * here again once the launch is done. An intent whose link was opened before is not opened
     * again (the main screen asks again for the intent it was started with).
     */
    public static boolean intentParse(Context context, Intent intent, boolean firstActivity) {
        if (context == null || intent == null || routed.contains(intent)) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null || !isAppScheme(uri)) {
            return false;
        }
        String host = uri.getHost();
        if ("auth".equalsIgnoreCase(host)) {
            return start(context, intent, new Intent().setClassName(context, "com.calvoto.android.AuthCheckActivity").setData(uri));
        }
        if (firstActivity) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            routed.add(intent);
            return true;
        }
        Intent target = getTargetIntent(context, uri);
        if (target == null) {
            return false;
        }
        if (intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        return start(context, intent, target);
    }

    /**
     * The intent of the given action for the link; the app's NativeActivity intents reach the
     * launcher, which hands the link here.
     */
    public static Intent getIntent(String action, Uri uri) {
        return new Intent(action, uri);
    }

    /**
     * A link path such as "/profile/42" or "openWeb?url=..." as an app-scheme URI
     * ("<scheme>://profile/42"); a link that has its own scheme gets the app's.
     */
    public static Uri getCalvotoSchemeUri(String link) {
        return getCustomSchemeUri(UrlConfig.getScheme(), link);
    }

    public static Uri getCustomSchemeUri(String scheme, String link) {
        if (link == null) {
            link = "";
        }
        int schemeEnd = link.indexOf("://");
        if (schemeEnd >= 0) {
            link = link.substring(schemeEnd + 3);
        }
        while (link.startsWith("/")) {
            link = link.substring(1);
        }
        return Uri.parse(scheme + "://" + link);
    }

    private static boolean isAppScheme(Uri uri) {
        String scheme = uri.getScheme();
        return scheme != null && scheme.equalsIgnoreCase(UrlConfig.getScheme());
    }

    /**
     * The screen of each host. A link whose host the app has no screen for gives null.
     */
    private static Intent getTargetIntent(Context context, Uri uri) {
        String host = uri.getHost().toLowerCase();
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        String className;
        int flags = 0;
        switch (host) {
            case "main":
                className = "com.calvoto.android.main.activity.MainActivity";
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                break;
            case "openweb":
                className = "com.calvoto.android.hybrid.HybridActivity";
                break;
            case "gateway":
                className = "com.calvoto.android.DeepLinkActivity";
                break;
            case "profile":
                className = "com.calvoto.android.ui.profile.ProfileTargetActivity";
                break;
            case "compare":
                className = "com.calvoto.android.ui.profile.CompareAbilityActivity";
                break;
            case "tag":
                className = "com.calvoto.android.window.activity.WindowTagActivity";
                break;
            case "club":
                className = path.startsWith("/invite")
                        ? "com.calvoto.android.club.ClubInviteFriendActivity"
                        : "com.calvoto.android.club.ClubFeedActivity";
                break;
            case "message":
                if (path.startsWith("/detail")) {
                    className = "com.calvoto.android.main.activity.MessageActivity";
                } else if (path.startsWith("/write")) {
                    className = "com.calvoto.android.main.activity.ChatWriteActivity";
                } else {
                    className = "com.calvoto.android.main.activity.ChatListActivity";
                }
                break;
            case "feed":
                className = path.startsWith("/write")
                        ? "com.calvoto.android.feed.activity.FeedWriteActivity"
                        : "com.calvoto.android.feed.activity.FeedDetailActivity";
                break;
            case "notification":
                className = "com.calvoto.android.main.activity.NotificationActivity";
                break;
            case "nfclanding":
                // the NFC pop-ups' link: the web landing page of the link's path (smartlogin, payment/...)
                return new Intent().setClassName(context, "com.calvoto.android.ui.nfc.NfcLandingHybridActivity")
                        .putExtra("extra_url", "https://" + UrlConfig.DOMAIN + UrlConfig.WEB_SMART_LOGIN_NFC_LANDING + uri.getPath())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            case "connect":
                return new Intent(ACTION_CONNECT_SERVICE, uri.buildUpon().scheme(CONNECT_SCHEME).build())
                        .setPackage(context.getPackageName());
            default:
                return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.setData(uri);
        intent.addFlags(flags);
        return intent;
    }

    private static boolean start(Context context, Intent link, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            routed.add(link);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
