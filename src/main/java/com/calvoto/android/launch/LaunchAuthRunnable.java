/*
 * A launch step that asks the auth library for the logged-in user's auth info, using the last FCM
 * device token. It reports START before the request and FINISH from the response callback.
 */
package com.calvoto.android.launch;

import android.content.Context;

import com.calvoto.android.manager.FcmDeviceTokenManager;
import com.calvoto.gzauthlib.Auth;

import app.config.UrlConfig;

public class LaunchAuthRunnable extends LaunchRunnable {

    public interface AuthResultListener{
        public void onResult(boolean isSuccess);
    }

    public LaunchAuthRunnable(Context context) {
        super(context);
    }

    public LaunchAuthRunnable(Context context, int runableId, LaunchRunnableListener listener) {
        super(context,runableId, listener);
    }

    @Override
    public void run() {
        getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_START);

        String lastToken = FcmDeviceTokenManager.INSTANCE.getLastToken();
        // A missing device token is sent as an empty string instead of null.
        if(lastToken == null) lastToken = "";

        Auth.requestAuthInfo(context, Auth.getLoginUserInfo(context).lno, lastToken, "dotcom", UrlConfig.SERVER_TARGET,  new Auth.onAuthInfoResponseResultListener() {
            @Override
            public void onAuthInfoResponseResultListener(boolean isSuccess) {
                // The success flag is ignored, so a failed auth request still lets the launch
                // sequence move on.
                getHandler().sendEmptyMessage(RUNNABLE_EXECUTE_FINISH);
            }
        });
    }
}
