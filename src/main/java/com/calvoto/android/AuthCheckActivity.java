/*
 * Handles a log-in deep link sent from another app. On every onStart the link URI is read again.
 * It either carries a one-time code and a member session id to verify, or it forwards an existing
 * session to the caller's result URL. executeUrl comes from the launch URI in onCreate and
 * survives recreation through the saved state. It decides whether a verified session is sent back
 * to the caller or whether the app's own splash screen opens. When no route applies, the log-in
 * screen is started for a result, and a cancelled result sends the user back to the caller.
 */
package com.calvoto.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.config.UrlConfig;

import com.calvoto.android.common.view.GActivity;
import com.calvoto.android.launch.LoginSchemeHelper;
import com.calvoto.android.launch.activity.LoginManagerActivity;
import com.calvoto.android.manager.FcmDeviceTokenManager;
import com.calvoto.android.service.CalvotoFirebaseMessagingService;
import com.calvoto.android.ui.activity.SplashActivity;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;

import java.util.HashMap;
import java.util.List;

public class AuthCheckActivity extends GActivity {

    /**
     * Set to this in onCreate; the auth callbacks use it for toasts and session look-ups.
     */
    private Context context = null;
    private String logTag  = "AuthCheck";
    /**
     * Empty means there is no caller to answer. onCreate stores only a URL whose scheme is
     * simpleloginresult.
     */
    String executeUrl = "";

    /**
     * Asks the auth service to verify the session that handleUri stored. On failure the result is
     * set to cancelled and the server's message is shown. On success the session goes back to the
     * caller when executeUrl is set; otherwise the device's push token is sent with the user's
     * number and the splash screen opens.
     */
    private void verifyAuth() {
        Auth.requestAuthVerify(this, "dotcom", UrlConfig.SERVER_TARGET, new Auth.onAuthLoginResultListener() {
            @Override
            public void onAuthLoginResultListener(boolean isFail, String errorMessage, AuthUser result, int errCode) {
                if (isFail) {
                    setResult(RESULT_CANCELED);
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                } else if (executeUrl != null && executeUrl.length() != 0) {
                    // The session id is appended as the mbSessionId query parameter, and the
                    // caller receives it through an ACTION_VIEW intent.
                    String url = executeUrl + "?mbSessionId=" +  Auth.getMBSessionID(context);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    String token = FcmDeviceTokenManager.INSTANCE.getLastToken();
                    // A device with no push token yet sends an empty string instead of null.
                    if (token == null) {
                        token = "";
                    }
                    Auth.requestAuthInfo(AuthCheckActivity.this, result.lno, token, "dotcom", UrlConfig.SERVER_TARGET, new Auth.onAuthInfoResponseResultListener() {
                        @Override
                        public void onAuthInfoResponseResultListener(boolean isSuccess) {
                            // The token check, the toast and the splash launch all wait for the
                            // auth info reply.
                            CalvotoFirebaseMessagingService.Companion.checkFcmTokenWithUpdate();
                            Toast.makeText(context, "로그인 되었습니다.", Toast.LENGTH_SHORT).show();
                            // 여기서 앱의 인트로를 열어줍니다.
                            SplashActivity.invoke(AuthCheckActivity.this);
                            // This must come right after the splash activity is started for the
                            // cross-fade to apply to that transition.
                            overridePendingTransition(R.anim.anim_splash_cross_in, R.anim.anim_splash_cross_out);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Has three outcomes. A valid oc code together with a mid stores mid as the session and
     * verifies it. With no oc, a stored session plus a caller URL is forwarded at once. Anything
     * else falls through to the log-in screen, including an oc that fails validation or comes
     * without mid.
     */
    private void handleUri(Uri uri) {
        LoginSchemeHelper loginSchemeHelper = LoginSchemeHelper.getInstance();
        loginSchemeHelper.setData(String.valueOf(uri));

        HashMap<String, String> data = loginSchemeHelper.getData();
        if (data.containsKey("oc")) {
            if (loginSchemeHelper.isValidation(this, data.get("oc")) && data.containsKey("mid")) {
                Auth.setMBSessionID(this, data.get("mid"));
                verifyAuth();
                return;
            }
        } else {
            if (executeUrl != null && executeUrl.length() > 0 && Auth.getMBSessionID(context) != null && Auth.getMBSessionID(context).length() > 0) {
                String url = executeUrl + "?mbSessionId=" +  Auth.getMBSessionID(context);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                finish();
                return;
            }
        }
        redirectToLogin();
    }

    /**
     * Closes every LoginManagerActivity already on the app's activity stack, matched by simple
     * class name, before a new one is started.
     */
    private void finishLoginActivities() {
        List<Activity> activityList = CalvotoApplication.get().getActivityStackList();
        for (Activity activity : activityList) {
            if (activity.getClass().getSimpleName().equals(LoginManagerActivity.class.getSimpleName())) {
                activity.finish();
            }
        }
    }

    /**
     * Called from onStart, so the URI is handled again each time this activity starts, including
     * after onNewIntent has replaced the intent.
     */
    private void initData() {
        Uri uri = getIntent().getData();
        handleUri(uri);
    }

    private void redirectToLogin() {
        finishLoginActivities();
        startLoginActivity();
    }

    private void startLoginActivity() {
        Intent intent = LoginManagerActivity.getInvokeActivity(this);
        // Marks the log-in as coming from another app. Request code 0 is not checked in
        // onActivityResult.
        intent.putExtra("extra_other_app", "fromOtherApp");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result is acted on here.
        if (resultCode == RESULT_CANCELED) {
            // the calling app waits for an answer, so a cancelled log-in answers it with no session
            if (executeUrl != null && executeUrl.length() > 0) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(executeUrl)));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Uri uri = getIntent().getData();
        // This is a plain text match on the whole URI; the parameter itself may still be null when
        // it is read next.
        if (uri.toString().contains("executeurl")) {
            // the session goes only to the simple-login result scheme of the calling app
            String url = uri.getQueryParameter("executeurl");
            if (url != null && "simpleloginresult".equals(Uri.parse(url).getScheme())) {
                executeUrl = url;
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onStart read the new URI. executeUrl is set
        // only in onCreate and onRestoreInstanceState, not here.
        setIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the caller URL saved in onSaveInstanceState after the activity is recreated.
        if(savedInstanceState.containsKey("executeurl")){
            executeUrl =  savedInstanceState.getString("executeurl");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty executeUrl is not saved, so a restore keeps the initial empty value.
        if (executeUrl != null && executeUrl.length() != 0) {
            outState.putString("executeurl", executeUrl); // key, value
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }
}
