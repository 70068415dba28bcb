/*
 * A helper for the OAuth login round trip. It builds the proxy URL that starts a login with a
 * URL-encoded app callback scheme, stores the query parameters parsed from the returning scheme
 * URL, and turns the returned result name into a pass or fail value with a toast.
 */
package com.calvoto.android.launch;

import android.content.Context;
import android.widget.Toast;

import com.calvoto.android.support.fileupload.Util.JsonParser2;
import com.calvoto.gzauthlib.Auth;

import app.config.UrlConfig;

import java.net.URLEncoder;
import java.util.HashMap;

public class LoginSchemeHelper {
    public static LoginSchemeHelper instance;
    public HashMap<String,String> shcemeData;

    public LoginSchemeHelper() {
    }

    /**
     * The shared instance is created on the first call and reused after that.
     */
    public static LoginSchemeHelper getInstance(){
        if(instance == null){
            instance = new LoginSchemeHelper();
        }
        return instance;
    }

    public HashMap<String,String> getData(){
        return shcemeData;
    }

    public String requestUrl(String where){
        try {
            //Base URL
            String baseUrl = "https://";

            //Service URL
            String serviceUrl =  UrlConfig.DOMAIN + "/member/oauth/client/proxy/rd?";

            // The where value is added as given, without URL encoding.
            String where_param =  "where=" + where;

            //URL-encoded callback scheme
            String callbackUrl = "&callback=" + URLEncoder.encode(UrlConfig.getScheme()+"://auth/result", "UTF-8");
            // The trailing & joins the callback to the type parameter that comes next.
            callbackUrl = callbackUrl+"&";

            //LV service value
            String lvNumber =  "s=" + Auth.getLvSvcValue("dotcom");

            String type = "t=MA";

            String flag = "f=s";

            return baseUrl+ serviceUrl +where_param + callbackUrl+ type + "&" + flag + "&" + lvNumber;
        } catch(Throwable e) {
            e.printStackTrace();
        }

        return "";
    }
    public void setData(String schemeUrl){
        if(shcemeData == null) shcemeData = new HashMap<>();
        // The parsed query parameters replace any map stored before.
        shcemeData = JsonParser2.schemeParserGetQueryParam(schemeUrl);
    }
    /**
     * SessionMaked is valid and shows a success toast. SocialConnected and AlreadySocialConnected
     * are valid with no toast. Any other name, including unknown ones, is invalid and shows a
     * failure toast that includes the name.
     */
    public boolean isValidation(Context context, String errorName){
        boolean isValid = true;
        String errMsg = "로그인에 실패하였습니다. ( " +errorName+" )";
        switch (errorName){
            case "SessionMaked":         errMsg = "정상적으로 로그인 되었습니다."; break;
            case "SocialConnected":
            case "AlreadySocialConnected": errMsg = null; break;
            case "ProcessCancelFailed":
            case "SocialConnectionFailed":
            case "ProfileParseResultFailed":
            case "DiffStateSessionFailed":
            case "NotFoundStateSessionFailed":
            case "ExpiredTokenFailed":
            case "AccessTokenParseFailed":
            case "TermsCancelFailed":
            case "ProfileParseFailed":
            default: isValid = false; break;
        }
        if (errMsg != null) Toast.makeText(context, errMsg, Toast.LENGTH_SHORT ).show();
        return isValid;
    }

    public void tryToLogin() {


    }
}
