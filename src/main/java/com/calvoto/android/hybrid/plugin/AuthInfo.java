/*
 * Reports the logged-in user's session and profile fields as a JSON string to the page's callback.
 * When nobody is logged in, the callback gets null data instead.
 */
package com.calvoto.android.hybrid.plugin;

import android.content.Context;
import android.net.Uri;

import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인 정보 가져 오는 플러그인
 */
public class AuthInfo extends AbsPlugIn {

    public AuthInfo(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... values) {
        JSONObject result = new JSONObject();
        Context context = getContext();

        // When the user is logged out, the result carries null rather than an empty object, so the
        // page can tell the two cases apart.
        if(Auth.isLogin(context)) {
            // A JSONException stops at the failing key, and the keys written before it are still
            // returned in a partial object.
            try {
                AuthUser authUser = Auth.getLoginUserInfo(context);

                result.put("sessionId", Auth.getGZSessionID(context));
                result.put("lno", authUser.lno);
                result.put("nickName", authUser.nickName);
                result.put("userId", authUser.userId);
                result.put("userNo", authUser.userNo);
                result.put("isSimpleLogin", authUser.isSimpleLogin);

            } catch ( JSONException e) {}

            return PluginResult.obtain(getCallbackMethod(), result.toString());
        }else {
            return PluginResult.obtain(getCallbackMethod(), null);
        }
    }
}
