package com.calvoto.android;

import android.content.Context;
import android.content.Intent;

import com.calvoto.android.connect.ConnectService;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.gzauthlib.Auth;

import app.config.UrlConfig;

/**
 * What the Connect library asks of the app: the logged-in user and session, the app's scheme and
 * hosts, and the web screen that Connect's web pages open in.
 */
public class ConnectServiceDelegate implements ConnectService.ApplicationProvider {

    private final Context context;

    public ConnectServiceDelegate(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String getLoginGzSessionId() {
        String sessionId = Auth.getGZSessionID(context);
        return sessionId == null ? "" : sessionId;
    }

    @Override
    public int getLoginUserNo() {
        return Auth.getLoginUserInfo(context).userNo;
    }

    @Override
    public String getNickImageUrlPrefix() {
        return UrlConfig.IMG_PREFIX;
    }

    @Override
    public String getSendbirdId() {
        return context.getString(R.string.sendbird_app_id);
    }

    @Override
    public String getApplicationBaseScheme() {
        return UrlConfig.getScheme();
    }

    @Override
    public String getDomainForConnectapi() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN;
    }

    @Override
    public String getDomainForPlusshopApi() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN_SHOP;
    }

    @Override
    public String getDomainForMapi() {
        return UrlConfig.HTTPS + UrlConfig.DOMAIN;
    }

    @Override
    public Intent intentForWebActivity(String url) {
        Intent intent = new Intent(context, HybridActivity.class);
        intent.putExtra(HybridActivity.EXTRA_URL, url);
        return intent;
    }
}
