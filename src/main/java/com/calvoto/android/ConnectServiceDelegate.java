package com.calvoto.android;

import android.content.Context;
import android.content.Intent;

import com.calvoto.android.connect.ConnectService;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;

import app.config.UrlConfig;

/**
 * What the host hands to Connect (CalvotoApplication passes it to ConnectService.init): the
 * signed-in user and session from gzauthlib, the hosts from UrlConfig (so the "calvoto.server"
 * setting reaches Connect's clients too), the app's scheme and the host's web screen.
 */
public class ConnectServiceDelegate implements ConnectService.ApplicationProvider {
    /** Application id of the chat service (Sendbird) that Connect's rooms live on. */
    private static final String SENDBIRD_APP_ID = "connect-chat";

    private final Context context;

    public ConnectServiceDelegate(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The session of the signed-in user, "" when signed out. */
    @Override
    public String getLoginGzSessionId() {
        String session = Auth.getGZSessionID(context);
        return session == null ? "" : session;
    }

    /** The signed-in user's number, -1 when signed out. */
    @Override
    public int getLoginUserNo() {
        if (!Auth.isLogin(context)) return -1;
        AuthUser user = Auth.getLoginUserInfo(context);
        return user == null ? -1 : user.userNo;
    }

    @Override
    public String getNickImageUrlPrefix() {
        return UrlConfig.IMG_PREFIX;
    }

    @Override
    public String getSendbirdId() {
        return SENDBIRD_APP_ID;
    }

    @Override
    public String getApplicationBaseScheme() {
        return UrlConfig.getScheme();
    }

    @Override
    public String getDomainForConnectapi() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN + "/apps";
    }

    @Override
    public String getDomainForPlusshopApi() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN + "/apps/v1/gz-plusshopapi";
    }

    @Override
    public String getDomainForMapi() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN;
    }

    @Override
    public Intent intentForWebActivity(String url) {
        Intent intent = new Intent(context, HybridActivity.class);
        intent.putExtra(HybridActivity.EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
