/*
 * Shows the maintenance page from the configured domain in a web view and passes the current
 * session id to the page. Each activity lifecycle step is forwarded to the web view's delegate.
 */
package com.calvoto.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config.UrlConfig;

import com.calvoto.android.common.view.GActivity;
import com.calvoto.android.component.GWebView;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.ultronmodule.UltronWebView;

import java.util.HashMap;

public class MaintenanceActivity extends GActivity {
    @BindView(R.id.webview)
    GWebView mWebView;

    UltronWebView.UltronWebActivityDelegate webDelegate;

    public static void invoke(Context ctx) {
        Intent intent = new Intent(ctx, MaintenanceActivity.class);
        // If a MaintenanceActivity is already in the task, the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    private void initViews() {
        // 웹뷰에서 처리할 인자 추가
        HashMap<String, String> injectParams = new HashMap<>();
        injectParams.put("GZ_SESSION_ID", Auth.getGZSessionID(this));

        // The delegate is created and its onCreate runs before the page load starts.
        webDelegate = this.mWebView.getWebActivityDelegate(injectParams);
        webDelegate.onCreate(this);

        mWebView.loadUrl("https://" + UrlConfig.DOMAIN + "/pages/maintenance");
    }

    @Override
    public void onBackPressed() {
        if (webDelegate != null) {
            webDelegate.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        // The bind must follow setContentView so that R.id.webview exists when mWebView is looked
        // up.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webDelegate != null) {
            webDelegate.onDestory();
        }
    }

    @Override
    protected void onPause() {
        // Pause and stop reach the delegate before the activity's own step, while start and resume
        // reach it after super.
        if (webDelegate != null) {
            webDelegate.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webDelegate != null) {
            webDelegate.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (webDelegate != null) {
            webDelegate.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (webDelegate != null) {
            webDelegate.onStop();
        }
        super.onStop();
    }
}
