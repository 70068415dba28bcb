/*
 * Logs in with the id and password from the request URI query, then returns the auth info JSON to
 * the success callback, or a code and message object to the error callback. Each of the three
 * caught failure types maps to its own negative code. After the result is delivered, onPostExecute
 * parses the payload again, and when it carries the quiescence code it opens the account
 * activation page.
 */
package com.calvoto.ultronmodule.plugins;

import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.net.ConnectException;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth extends AbsPlugIn {

    private static final String AUTOLOGIN_ENABLE = "1";
    private static final String AUTOLOGIN_DISABLE = "0";

    /**
     * A single result object is made per plugin instance, and every branch of doInBackground fills
     * both of its fields.
     */
    PluginResult result = null;

    public Auth(UltronWebView webView, Uri uri) {
        super(webView, uri);
        result = new PluginResult();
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

    @Override
    protected PluginResult doInBackground(Void... params) {
        Uri uri = getUri();
        String id = uri.getQueryParameter("id");
        String pw = uri.getQueryParameter("pw");
        // Auto-login is on only when isAutoLogin is "1", with case ignored; a missing parameter or
        // any other value, such as "true", turns it off.
        boolean isAutoLogin = AUTOLOGIN_ENABLE.equalsIgnoreCase(uri.getQueryParameter("isAutoLogin"));

        try {

            // On success the payload is whatever AuthManager holds as auth info after login
            // returns.
            AuthManager authManager = AuthManager.getInstance(getContext());
            authManager.login(getContext(), id, pw, isAutoLogin);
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
        // When the payload has no numeric "code", as an auth info object may not, getInt throws
        // and the empty catch ends the method quietly. Only an error object with -1100 leads on to
        // the activation page.
        super.onPostExecute(pluginResult);
        try {
            JSONObject jsonObject = new JSONObject(pluginResult.resultValue);
            if (jsonObject.getInt("code") == ERRORCODE_QUIESCENCE_USER) {
                AuthManager authManager = AuthManager.getInstance(getContext());
                authManager.showActivateAccountWebpage(getContext());
            }
        } catch (Exception e) {}
    }

    /**
     * Codes sent to the page: -1001 for unknown user info, -1000 for a connection failure, -1100
     * for a quiescence user. AuthSimple keeps -1000 and -1100 but gives -1001 another meaning.
     */
    private static final int ERRORCODE_UNKNOW_USERINFO = -1001;
    private static final int ERRORCODE_CONNECTION_FAIL = -1000;
    private static final int ERRORCODE_QUIESCENCE_USER = -1100;

}
