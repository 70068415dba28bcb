package com.calvoto.ultronmodule;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A web screen of the library: one {@link UltronWebView} under a swipe-to-refresh layout, opened
 * with a {@link WebViewInitData} extra (see {@link com.calvoto.ultronmodule.plugins.ViewOpen}). Its
 * life cycle, back key and location permission go to the web view's delegate.
 */
public class UltronWebActivity extends AppCompatActivity {
    protected UltronWebView webview;
    protected UltronWebView.UltronWebActivityDelegate webActivityDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultron_web);
        webview = (UltronWebView) findViewById(R.id.webview);
        webActivityDelegate = webview.getWebActivityDelegate();
        startWebview();
    }

    /** Hands the screen to the delegate, which loads the first page. */
    protected void startWebview() {
        webActivityDelegate.onCreate(this);
    }

    public UltronWebView getWebview() {
        return webview;
    }

    @Override
    protected void onStart() {
        super.onStart();
        webActivityDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webActivityDelegate.onResume();
    }

    @Override
    protected void onPause() {
        webActivityDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        webActivityDelegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webActivityDelegate.onDestory();
        super.onDestroy();
    }

    /** The page decides: its nativeBackPressed() runs if it has one, else the web view goes back or the screen closes. */
    @Override
    public void onBackPressed() {
        webActivityDelegate.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == UltronWebView.REQUEST_FINE_LOCATION) {
            webview.geolocationPermission(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
