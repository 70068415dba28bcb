/*
 * Runs a simple login whose outcome arrives as a broadcast. The constructor registers a receiver
 * for "action.simple.login.result", and onPreExecute asks AuthManager to start the login with the
 * "key" from the request URI. doInBackground blocks on a one-count latch until the broadcast
 * comes, unregisters the receiver, and passes the mbSessionId from the returned URI to
 * AuthManager. It then answers with the auth info or an error object. If the login cannot start,
 * the key is cleared, a dialog offers to install or update the parent app from the store, and
 * doInBackground fails at once. As in Auth, a quiescence error opens the activation page after
 * delivery.
 */
package com.calvoto.ultronmodule.plugins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.auth.SimpleLoginResultActivity;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSimple extends AbsPlugIn {

    /**
     * One result object per plugin instance, filled by whichever branch of doInBackground runs.
     */
    PluginResult result = null;

    public AuthSimple(UltronWebView webView, Uri uri) {
        super(webView, uri);
        result = new PluginResult();
        // The latch is assigned before the receiver is registered, so the receiver's countDown
        // always finds a latch.
        cdl = new CountDownLatch(1);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.simple.login.result");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver, so
        // the result has to come from within this app.
        ContextCompat.registerReceiver(getContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private String getErrorJSonString(int code, String message) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", code);
            jsonResult.put("message", message);
        } catch (JSONException e) {
            // Nothing
        }
        return jsonResult.toString();
    }

    /**
     * Scans every installed application for an exact package name match and returns false when the
     * list has no match.
     */
    private static boolean isInstalledApp(Context context, String packageName) {
        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = context.getPackageManager();

        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    String simpleLoginKey = null;
    Uri simpleLoginResult = null;
    CountDownLatch cdl = null;
    /**
     * Stores the returned URI and then counts down. The latch gives the waiting background thread
     * a view of that write, so doInBackground reads the URI only after it has been set.
     */
    SimpleLoginResultActivity.SimpleLoginResultReceiver receiver = new SimpleLoginResultActivity.SimpleLoginResultReceiver() {
        @Override
        public void result(final Context context, final Uri result) {
            AuthSimple.this.simpleLoginResult = result;
            cdl.countDown();
        }
    };

    @Override
    protected void onPreExecute() {
        Uri uri = getUri();
        simpleLoginKey = uri.getQueryParameter("key");

        // A false return means the login could not start. Clearing the key is the signal
        // doInBackground checks, so that it fails fast instead of waiting on the latch.
        if (!AuthManager.getInstance(getContext()).simpleLogin(getContext(), simpleLoginKey)) {
            simpleLoginKey = null;

            // If the parent app's package is already present, the dialog offers an update,
            // otherwise an install. Both positive buttons open the same store page as a new task.
            if (isInstalledApp(getContext(), "com.calvoto.android")) {
                new AlertDialog.Builder(getContext())
                        .setMessage("그린필드 앱 버전 V5.0 이상부터 이용가능합니다.\n업데이트 하시겠습니까?")
                        .setNegativeButton("취소", null)
                        .setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.calvoto.android");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            }
                        }).show();
            } else {
                new AlertDialog.Builder(getContext())
                        .setMessage("그린필드 앱을 설치 하시겠습니까?")
                        .setNegativeButton("취소", null)
                        .setPositiveButton("설치", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.calvoto.android");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            }
                        }).show();
            }
        }

        super.onPreExecute();
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        // Fails with code -1001 and a localized message, and never waits on the latch.
        if (simpleLoginKey == null) {
            result.callback = getErrorCallbackMethod();
            result.resultValue = getErrorJSonString(ERRORCODE_UNINSTALLED_PARENT, getContext().getString(R.string.uninstalled_calvoto_app));
            return result;
        }
        try {
            // Waits with no time limit until the receiver counts down; an interrupt is ignored and
            // execution moves on.
            cdl.await();
        } catch (InterruptedException e) {
        }

        try {
            // The receiver is no longer needed once the result is in. The catch covers a receiver
            // that is already unregistered.
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            // nothing
        }

        try {
            AuthManager authManager = AuthManager.getInstance(getContext());
            // The session id is read from the broadcast URI's query. AuthManager may throw one of
            // the three auth errors mapped below.
            authManager.setSimpleLoginResult(getContext(), simpleLoginResult.getQueryParameter("mbSessionId"));
            result.callback = getCallbackMethod();
            result.resultValue = authManager.getAuthInfo().toString();

        } catch (AuthManager.AuthException e) {
            e.printStackTrace();
            result.callback = getErrorCallbackMethod();
            result.resultValue = getErrorJSonString(ERRORCODE_UNKNOW_USERINFO, e.getMessage());
        } catch (ConnectException e) {
            e.printStackTrace();
            result.callback = getErrorCallbackMethod();
            result.resultValue = getErrorJSonString(ERRORCODE_CONNECTION_FAIL, e.getMessage());
        } catch (AuthManager.QuiescenceAuthException e) {
            e.printStackTrace();
            result.callback = getErrorCallbackMethod();
            result.resultValue = getErrorJSonString(ERRORCODE_QUIESCENCE_USER, e.getMessage());
        }

        return result;
    }

    @Override
    protected void onPostExecute(PluginResult pluginResult) {
        super.onPostExecute(pluginResult);
        try {
            JSONObject jsonObject = new JSONObject(pluginResult.resultValue);
            if (jsonObject.getInt("code") == ERRORCODE_QUIESCENCE_USER) {
                AuthManager authManager = AuthManager.getInstance(getContext());
                authManager.showActivateAccountWebpage(getContext());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Here -1001 means the parent app is missing and -1002 means unknown user info, unlike in
     * Auth, where -1001 is unknown user info.
     */
    private static final int ERRORCODE_UNKNOW_USERINFO = -1002;
    private static final int ERRORCODE_CONNECTION_FAIL = -1000;
    private static final int ERRORCODE_QUIESCENCE_USER = -1100;
    private static final int ERRORCODE_UNINSTALLED_PARENT = -1001;
}
