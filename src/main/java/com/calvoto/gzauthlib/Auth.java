/*
 * Keeps the app's login state in one private SharedPreferences file and drives the auth server
 * through Retrofit for login, logout, session refresh, user info and verification. That state is
 * the GZ and MB session ids, the app id and the user fields, some of them encrypted with
 * GZAuthCrypto. A login stores the GZ session, checks the member result and result code, stores
 * the MB session, then calls requestAuthInfo, which fetches the user and saves it through
 * setLoginUserInfo. Login and verify results reach the caller on the main thread through
 * LoginCallbackTask, which calls the listener, broadcasts a package-only LOGIN intent on success
 * and opens a web page for member result 108 or 113. The static mUser caches the decoded user, and
 * updateState, set by the user-info setters, makes getLoginUserInfo read the preferences again.
 * Server mode ints pick base URLs, and toServer can swap their host through a system property.
 */
package com.calvoto.gzauthlib;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.calvoto.gzauthlib.listener.RefreshSessionImpl;
import com.calvoto.gzauthlib.response.AuthInfoResult;
import com.calvoto.gzauthlib.response.AuthLoginResult;
import com.calvoto.gzauthlib.response.AuthLogoutResult;
import com.calvoto.gzauthlib.response.AuthRefreshResult;
import com.calvoto.gzauthlib.response.AuthVerifyResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Auth {
    /**
     * Every value this class stores lives in this one preferences file, which getPref opens in
     * MODE_PRIVATE.
     */
    private static final String PREF_NAME = "gz_auth_pref";
    private static final String PREF_KEY_GZSESSIONID = "key_gz_session";
    private static final String PREF_KEY_MBSESSIONID = "key_mb_session";
    private static final String PREF_KEY_APPID = "app_id";

    /**
     * The id, number, nickname and lno entries hold GZAuthCrypto-encrypted text. The region number
     * and site name entries hold plain text written by setRgnNo and setSiteName.
     */
    private static final String PREF_KEY_LOGIN_USERINFO_NICKNAME = "KEY_LOGIN_USER_INFO_NICKNAME";
    private static final String PREF_KEY_LOGIN_USERINFO_ID = "KEY_LOGIN_USER_INFO_ID";
    private static final String PREF_KEY_LOGIN_USERINFO_NO = "KEY_LOGIN_USER_INFO_NO";
    private static final String PREF_KEY_LOGIN_USERINFO_LNO = "KEY_LOGIN_USER_INFO_LNO";
    private static final String PREF_KEY_LOGIN_USERINFO_RGNNO = "KEY_LOGIN_USER_INFO_RGNNO";
    /**
     * Stored exactly as passed to setLastLoginID; setLoginUserInfo passes the encrypted user id.
     */
    private static final String PREF_KEY_LOGIN_USERINFO_LAST_LOGIN_ID = "KEY_LOGIN_USER_INFO_LAST_LOGIN_ID";
    private static final String PREF_KEY_LOGIN_USERINFO_SITENAME = "KEY_LOGIN_USER_SITENAME";

    public static final String AUTH_TARGET_MODE_LIVE = "live";
    public static final String AUTH_TARGET_MODE_QA = "qa";
    public static final String AUTH_TARGET_MODE_CLOSE = "close";
    public static final String AUTH_TARGET_MODE_DEV = "dev";

    /**
     * serverMode values switched on by the URL builders; any other int takes each switch's default
     * branch.
     */
    public static final int DEV = 0;
    public static final int QA = 1;
    public static final int LIVE = 2;
    public static final int CLOSE = 3;
    /**
     * Member results the server can return: 108 leads to QuiescenceAuthException and the
     * activate-account page, and 113 leads to VerifyPhoneNumberException and the modify-phone
     * page.
     */
    public static final int MEMBER_RESULT_NOT_ACTIVATE = 108;
    public static final int MEMBER_RESULT_MODIFY_PHONE_NUMBER = 113;

    private static final String TAG = "AUTH";

    /**
     * Dirty flag for mUser: each user-info setter sets it to true, and getLoginUserInfo resets it
     * to false after rebuilding the user from preferences.
     */
    private static Boolean updateState = false;

    public interface onAuthLoginResultListener {
        /**
         * memberResult is 0 unless the server answered 108 or 113. user is whatever
         * getLoginUserInfo returns at the moment the result is posted.
         */
        void onAuthLoginResultListener(boolean failed, String responseMessage, AuthUser user, int memberResult);
    }

    public interface onAuthLogoutResultListener {
        void onAuthLogoutResultListener(boolean failed);
    }

    public interface onAuthInfoResponseResultListener {
        void onAuthInfoResponseResultListener(boolean success);
    }

    /**
     * Cached decoded user returned by getLoginUserInfo while updateState is false; it stays null
     * until the first read.
     */
    public static AuthUser mUser = null;

    /**
     * Carries the server's codeMessage, so the login listener shows that text instead of the
     * generic failure message.
     */
    private static class CustomErrorException extends Exception {
        public CustomErrorException(String msg) {
            super(msg);
        }
    }

    /**
     * Its fixed message becomes the listener message when the member result is 108.
     */
    public static class QuiescenceAuthException extends Exception {
        public QuiescenceAuthException() {
            super("휴면 해지 페이지로 이동합니다.");
        }
    }

    /**
     * Its fixed message becomes the listener message when the member result is 113.
     */
    public static class VerifyPhoneNumberException extends Exception {
        public VerifyPhoneNumberException() {
            super("휴대폰 번호 인증 페이지로 이동합니다.");
        }
    }

    /**
     * Only checks that a GZ session key exists, not whether the server still accepts it. A null
     * context gives false without touching preferences.
     */
    public static boolean isLogin(Context context) {
        if (context != null) {
            SharedPreferences pref = getPref(context);
            return pref.contains(PREF_KEY_GZSESSIONID);
        }
        return false;
    }

    /**
     * A null id is ignored, so a response without an id keeps the previously stored session.
     */
    public static void setGZSessionID(Context context, String sessionID) {
        if(sessionID == null) { return; }
        SharedPreferences.Editor editor = getPrefEditor(context);
        editor.putString(PREF_KEY_GZSESSIONID, sessionID);
        editor.commit();
    }

    public static String getGZSessionID(Context context){
        return getPref(context).getString(PREF_KEY_GZSESSIONID, null);
    }

    public static void removeGZSessionID(Context context) {
        SharedPreferences.Editor editor = getPrefEditor(context);
        editor.remove(PREF_KEY_GZSESSIONID);
        editor.commit();
    }

    /**
     * With a null id the key is removed first, and putString with null also removes it, so the key
     * ends up absent.
     */
    public static void setMBSessionID(Context context, String mbSessionID) {
        if(mbSessionID == null) { removeMBSessionID(context); }
        SharedPreferences.Editor editor = getPrefEditor(context);
        editor.putString(PREF_KEY_MBSESSIONID, mbSessionID);
        editor.commit();
    }

    public static String getMBSessionID(Context context){
        return getPref(context).getString(PREF_KEY_MBSESSIONID, null);
    }

    public static void removeMBSessionID(Context context) {
        SharedPreferences.Editor editor = getPrefEditor(context);
        editor.remove(PREF_KEY_MBSESSIONID);
        editor.commit();
    }

    /**
     * A null app id is ignored, which keeps the last stored one.
     */
    public static void setAppID(Context context, String appID) {
        if(appID == null) return;
        SharedPreferences.Editor editor = getPrefEditor(context);
        editor.putString(PREF_KEY_APPID, appID);
        editor.commit();
    }

    public static String getAppID(Context context){
        return getPref(context).getString(PREF_KEY_APPID, null);
    }

    private static SharedPreferences.Editor getPrefEditor(Context context) {
        return getPref(context).edit();
    }

    /**
     * Returns null for a null context; isLogin guards against that by testing the context before
     * calling this.
     */
    private static SharedPreferences getPref(Context context){
        if ( context == null ) return null;
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Marks the cache dirty even though mUser has no last-login field, so the next
     * getLoginUserInfo reads the preferences again.
     */
    public static void setLastLoginID(Context context, String encryptLoginID) {
        updateState = true;
        SharedPreferences.Editor editor = getPrefEditor(context);
        editor.putString(PREF_KEY_LOGIN_USERINFO_LAST_LOGIN_ID, encryptLoginID);
        editor.commit();
    }

    public static String getLastLoginID(Context context) {
        return getPref(context).getString(PREF_KEY_LOGIN_USERINFO_LAST_LOGIN_ID, null);
    }

    /**
     * Writes id, number and nickname encrypted. The number is first turned into decimal text, so
     * userNo 42 is stored as the encryption of "42". The method then returns the freshly decoded
     * user.
     */
    public static AuthUser setLoginUserInfo(Context context, AuthUser user) {
        updateState = true;
        SharedPreferences.Editor editor = getPrefEditor(context);

        editor.putString(PREF_KEY_LOGIN_USERINFO_ID, GZAuthCrypto.encrypt(context, user.userId));
        editor.putString(PREF_KEY_LOGIN_USERINFO_NO, GZAuthCrypto.encrypt(context, String.valueOf(user.userNo)));
        editor.putString(PREF_KEY_LOGIN_USERINFO_NICKNAME, GZAuthCrypto.encrypt(context, user.nickName));
        // A null lno leaves any previously stored lno untouched instead of clearing it.
        if (user.lno != null) editor.putString(PREF_KEY_LOGIN_USERINFO_LNO, GZAuthCrypto.encrypt(context, user.lno));

        editor.commit();
        // The last login id goes through setLastLoginID after the user commit. updateState is
        // still true at that point, so getLoginUserInfo rebuilds mUser from what was just written.
        setLastLoginID(context, GZAuthCrypto.encrypt(context, user.userId));
        return getLoginUserInfo(context);
    }

    /**
     * Non-positive values clear the entry: 12 is stored as "12", while 0 or -5 become null.
     */
    public static void setRgnNo(Context context, int rgnNo){
        updateState = true;
        String rgnNoResult = null;
        if( rgnNo > 0) {
            rgnNoResult = String.valueOf(rgnNo);
        }
        SharedPreferences.Editor editor = getPrefEditor(context);

        // Passing null to putString removes the key, so a cleared region number reads back as
        // null.
        editor.putString(PREF_KEY_LOGIN_USERINFO_RGNNO, rgnNoResult);
        editor.commit();
    }

    public static void setSiteName(Context context, String siteName) {
        updateState = true;
        SharedPreferences.Editor editor = getPrefEditor(context);
        editor.putString(PREF_KEY_LOGIN_USERINFO_SITENAME, siteName);
        editor.commit();
    }

    /**
     * Only the nickname is replaced; the other stored user fields keep their values.
     */
    public static void setUserName(Context context, String name) {
        updateState = true;
        SharedPreferences.Editor editor = getPrefEditor(context);
        editor.putString(PREF_KEY_LOGIN_USERINFO_NICKNAME, GZAuthCrypto.encrypt(context, name));
        editor.commit();
    }

    /**
     * Returns the cached mUser unless it is missing or marked dirty. Otherwise it reads every user
     * entry and decrypts the encrypted ones. For each field that fails to decrypt, the raw stored
     * text is used as the value.
     */
    public static AuthUser getLoginUserInfo(Context context) {
        // Fast path: the preferences are not read when a cached user exists and no setter has run
        // since the last rebuild.
        if (!updateState && mUser != null) {
            return mUser;
        } else if (mUser == null) {
            mUser = new AuthUser();
        }

        SharedPreferences pref = getPref(context);
        String encryptedId = null;
        String encryptedNickName = null;
        String encryptedLno = null;
        String encryptedNo = null;
        String rgnNo = null;
        String siteName = null;
        AuthUser user = new AuthUser();

        encryptedId = pref.getString(PREF_KEY_LOGIN_USERINFO_ID, null);
        encryptedNickName = pref.getString(PREF_KEY_LOGIN_USERINFO_NICKNAME, null);
        encryptedLno = pref.getString(PREF_KEY_LOGIN_USERINFO_LNO, null);
        rgnNo = pref.getString(PREF_KEY_LOGIN_USERINFO_RGNNO, null);
        siteName = pref.getString(PREF_KEY_LOGIN_USERINFO_SITENAME, null);

        try {
            encryptedNo = pref.getString(PREF_KEY_LOGIN_USERINFO_NO, null);
        } catch (Throwable throwable) {
            // user number stored as int by an older version: re-save everything in the current format
            throwable.printStackTrace();
            user.userId = encryptedId;
            user.nickName = encryptedNickName;
            user.lno = encryptedLno;
            user.rgnNo = rgnNo;
            user.siteName = siteName;
            user.userNo = pref.getInt(PREF_KEY_LOGIN_USERINFO_NO, -1);
            return setLoginUserInfo(context, user);
        }


        // If decryption throws, the stored text itself becomes the user id, so values written
        // before encryption still load.
        if (encryptedId != null) {
            try {
                user.userId = GZAuthCrypto.decrypt(context, encryptedId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                pref.edit().putString(PREF_KEY_LOGIN_USERINFO_ID, GZAuthCrypto.encrypt(context, user.userId));
                pref.edit().commit();
                user.userId = encryptedId;
            }
        }

        // A value stored by setLoginUserInfo decrypts to decimal text such as "42", which parses
        // to 42. If decryption fails, the stored text is parsed directly. If that text is not a
        // plain number either, the NumberFormatException leaves this method.
        if (encryptedNo != null) {
            try {
                user.userNo = Integer.parseInt(GZAuthCrypto.decrypt(context, encryptedNo));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                pref.edit().putString(PREF_KEY_LOGIN_USERINFO_NO, GZAuthCrypto.encrypt(context, String.valueOf(user.userNo)));
                pref.edit().commit();
                user.userNo = Integer.parseInt(encryptedNo);
            }
        }

        if (encryptedNickName != null) {
            try {
                user.nickName = GZAuthCrypto.decrypt(context, encryptedNickName);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                pref.edit().putString(PREF_KEY_LOGIN_USERINFO_NICKNAME, GZAuthCrypto.encrypt(context, user.nickName));
                pref.edit().commit();
                user.nickName = encryptedNickName;
            }
        }

        if (encryptedLno != null) {
            try {
                user.lno = GZAuthCrypto.decrypt(context, encryptedLno);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                pref.edit().putString(PREF_KEY_LOGIN_USERINFO_LNO, GZAuthCrypto.encrypt(context, user.lno));
                pref.edit().commit();
                user.lno = encryptedLno;
            }
        }
        // These two entries are stored unencrypted, so they are copied as read; a missing key
        // gives null.
        user.rgnNo = rgnNo;
        user.siteName = siteName;

        // Caches the rebuilt user and clears the dirty flag, so later calls take the fast path
        // until a setter runs.
        mUser = user;
        updateState = false;

        return user;
    }


    /**
     * Removes the id, number, nickname and lno. The region number, site name, last login id, app
     * id and both session ids stay in place.
     */
    public static void removeLoginUserInfo(Context context) {
        SharedPreferences.Editor editor = getPrefEditor(context);
        editor.remove(PREF_KEY_LOGIN_USERINFO_ID);
        editor.remove(PREF_KEY_LOGIN_USERINFO_NO);
        editor.remove(PREF_KEY_LOGIN_USERINFO_NICKNAME);
        editor.remove(PREF_KEY_LOGIN_USERINFO_LNO);
        editor.commit();
    }

    /**
     * Maps an app id to the service value sent to the server and used in member-page URLs, for
     * example "gdr" gives "mobile.gdr". Unknown ids give null, and a null appID throws
     * NullPointerException because equals is called on it.
     */
    public static String getLvSvcValue(String appID) {
        if (appID.equals("dotcom")) {
            return "mobile.calvoto";
        } else if (appID.equals("gdr")) {
            return "mobile.gdr";
        } else if (appID.equals("ocr")) {
            return "mobile.scorecard";
        } else if (appID.equals("moim")) {
            return "mobile.moim";
        } else if (appID.equals("fnasmo")) {
            return "mobile.fnasmo";
        } else if (appID.equals("fbooking")) {
            return "mobile.fbooking";
        } else if (appID.equals("ngs")) {
            return "mobile.ngs";
        } else if (appID.equals("smarttablet")) {
            return "park.pad";
        } else {
            return null;
        }
    }

    public static void authSimpleLoginWithIntentResult(Context context, Uri uri, String lvSvc, String appID, onAuthLoginResultListener listener, int serverMode) {
        Handler handler = new Handler(Looper.getMainLooper());
        String mbSessionID = uri.getQueryParameter("mbSessionId");

        new Thread() {
            @Override
            public void run() {
                super.run();
            }
        }.start();
    }

    /**
     * Asks another app to handle login by opening a custom-scheme auth URI, with key set to lvSvc
     * and executeurl set to appID. The values are inserted with String.format without encoding.
     * Any exception from startActivity, such as no app handling the scheme, is caught and reported
     * as false.
     */
    public static boolean callSimpleLoginIntent(Context context, String lvSvc, String appID) {
        String urlStr = "memberapp5://auth?key=%s&executeurl=%s";

        try {
            String executeURL = String.format(urlStr, lvSvc, appID);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(executeURL));
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean callSimpleLoginIntentWithScheme(Context context, String scheme, String key, String executeUrl){
        String urlStr = "%s://auth?key=%s&executeurl=%s";

        try{
            String executeURL = String.format(urlStr, scheme, key, executeUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(executeURL));
            context.startActivity(intent);

            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Passes a null serverType, so the base URL is chosen from serverMode.
     */
    public static void authLogin(Context context, String id, String pwd, String authInfoParam, String appID, int serverMode, final onAuthLoginResultListener listener) {
        authLogin(context, null, id, pwd, authInfoParam, appID, serverMode, listener);
    }

    /**
     * Logs in with id and password. When a result body is present, exactly one LoginCallbackTask
     * is posted for that response. Preconditions: appID must be non-null because getLvSvcValue
     * dereferences it on the calling thread, and the listener may be null.
     */
    public static void authLogin(Context context, String serverType, String id, String pwd, String authInfoParam, String appID, int serverMode, final onAuthLoginResultListener listener) {
        // Saved before the request so requestAuthInfo and the member pages can read the app id
        // later.
        Auth.setAppID(context, appID);

        Retrofit retrofit;
        if (serverType == null) {
            retrofit = GZAuthNetwork.getBuilderWithSSL(context, serverMode);
        } else {
            retrofit = GZAuthNetwork.getBuilderChangeBaseUrlWithSSL(context, serverType);
        }
        GZAuthService gzauthService = retrofit.create(GZAuthService.class);

        final Context fcontext = context;
        final String fappID = appID;
        final String fauthInfoParam = authInfoParam;
        final int fserverMode = serverMode;
        final String fserverType = serverType;
        // Created on the main looper so that LoginCallbackTask, including the listener and any
        // page launch, runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Call<AuthLoginResult> loginResultCall = gzauthService.authLogin(id, pwd, Auth.getLvSvcValue(appID));
        loginResultCall.enqueue(new Callback<AuthLoginResult>() {
            @Override
            public void onResponse(Call<AuthLoginResult> call, Response<AuthLoginResult> response) {
                int memberResult = 0;
                boolean failed = false;
                String msg = null;

                // With no body or no results, the user sees a toast and the listener is not
                // called.
                if (response.body() != null && response.body().results != null) {
                    // Read outside the try, so a missing result or entity here is not turned into
                    // a failed login.
                    AuthLoginResult.Entity entity = response.body().results.result.entity;
                    try {

                        // Stored before the member-result checks because the phone-verification
                        // page later sends this session as its token. Every other failure path
                        // removes it again in the generic catch.
                        Auth.setGZSessionID(fcontext, entity.sessionId);

                        int entityMemberResult = entity.memberResult;
                        // Only 108 and 113 are acted on here; any other value, including -1, falls
                        // through to the result-code check.
                        if (entityMemberResult != -1 || entityMemberResult > 0) {
                            if (entityMemberResult == MEMBER_RESULT_NOT_ACTIVATE) {
                                memberResult = MEMBER_RESULT_NOT_ACTIVATE;
                                throw new QuiescenceAuthException();
                            } else if (entityMemberResult == MEMBER_RESULT_MODIFY_PHONE_NUMBER) {
                                memberResult = MEMBER_RESULT_MODIFY_PHONE_NUMBER;
                                throw new VerifyPhoneNumberException();
                            }
                        }

                        // Any code other than 1 fails the login with the server's codeMessage as
                        // the message shown to the listener.
                        if (Integer.valueOf(response.body().results.result.code) != 1) {
                            throw new CustomErrorException(response.body().results.result.codeMessage);
                        }

                        // The MB session is stored only once every check has passed, so a failed
                        // login never leaves a new one behind.
                        Auth.setMBSessionID(fcontext, entity.mbSessionId);
                        // Runs asynchronously with no listener. Its outcome does not change this
                        // login's result, and the user posted below is read before its response
                        // arrives.
                        requestAuthInfo(fcontext, fserverType, entity.lno, fauthInfoParam, fappID, fserverMode, null);

                    } catch (VerifyPhoneNumberException ve) {
                        // The GZ session is deliberately kept so showVerifyPhoneNumberWebpage can
                        // use it as the token; that method removes it once the intent is built.
                        failed = true;
                        msg = ve.getMessage();
                        Auth.removeLoginUserInfo(fcontext);
                        Auth.removeMBSessionID(fcontext);
                    } catch (Exception e) {
                        // Covers result 108, a bad code and any runtime error. Only
                        // CustomErrorException and QuiescenceAuthException keep their own message;
                        // everything else gets the generic retry text.
                        failed = true;
                        msg = "로그인에 실패하였습니다. 다시 시도해주세요.";
                        e.printStackTrace();

                        if (e instanceof CustomErrorException) {
                            msg = e.getMessage();
                        } else if (e instanceof QuiescenceAuthException) {
                            msg = e.getMessage();
                        } else {
                            msg = "로그인에 실패하였습니다. 다시 시도해주세요.";
                        }

                        // All three stores are cleared, so isLogin becomes false after any failure
                        // except phone verification.
                        Auth.removeLoginUserInfo(fcontext);
                        Auth.removeGZSessionID(fcontext);
                        Auth.removeMBSessionID(fcontext);
                    } finally {
                        // Posted on success and on every caught failure alike, and memberResult
                        // tells the task which page, if any, to open.
                        handler.post(new LoginCallbackTask(fcontext, failed, msg, Auth.getLoginUserInfo(fcontext), fserverMode, memberResult, listener));
                    }
                }
                else {
                    // In this branch no LoginCallbackTask is posted, so a caller waiting on the
                    // listener gets no result.
                    Toast.makeText(fcontext, "연결 상태가 좋지 않습니다. 잠시 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AuthLoginResult> call, Throwable t) {
                // Network failures are logged and reported to the listener as a failed login.
                Log.e(TAG, "onFailure: " + t.toString());
                // memberResult 0 means no member page is opened.
                handler.post(new LoginCallbackTask(fcontext, true, "로그인에 실패하였습니다. 다시 시도해주세요.", Auth.getLoginUserInfo(fcontext), fserverMode, 0, listener));
            }
        });
    }

    /**
     * clearLastLin defaults to true, and serverType is null so serverMode picks the server.
     */
    public static void authLogout(Context context, onAuthLogoutResultListener logoutListener, int serverMode, String redirectUrl){
        authLogout(context, true, logoutListener, serverMode, redirectUrl);
    }

    public static void authLogout(Context context, boolean clearLastLin, onAuthLogoutResultListener logoutListener, int serverMode, String redirectUrl){
        authLogout(context, null, clearLastLin, logoutListener, serverMode, redirectUrl);
    }

    /**
     * Sends the logout request, then clears local state without waiting for the reply, so the
     * listener always hears success, even when offline.
     */
    public static void authLogout(Context context, String serverType, boolean clearLastLin, onAuthLogoutResultListener listener, int serverMode, String redirectUrl) {
        Retrofit retrofit;
        if (serverType == null) {
            retrofit = GZAuthNetwork.getBuilderWithSSL(context, serverMode);
        } else {
            retrofit = GZAuthNetwork.getBuilderChangeBaseUrlWithSSL(context, serverType);
        }
        GZAuthService gzauthService = retrofit.create(GZAuthService.class);

        Handler handler = new Handler(Looper.getMainLooper());
        // Read before the local removal below so the request still carries the current session.
        String sessionId = Auth.getGZSessionID(context);

        Call<AuthLogoutResult> call = gzauthService.authLogout(redirectUrl, sessionId);
        call.enqueue(new Callback<AuthLogoutResult>() {
            @Override
            public void onResponse(Call<AuthLogoutResult> call, Response<AuthLogoutResult> response) {

            }

            @Override
            public void onFailure(Call<AuthLogoutResult> call, Throwable t) {

            }
        });

        // Clears the GZ session, the user fields and the MB session immediately after enqueueing.
        // Because of this, the server reply does not affect local state.
        Auth.removeGZSessionID(context);

        Auth.removeLoginUserInfo(context);
        Auth.removeMBSessionID(context);

        // Always posted with failed false, so the listener is called and the LOGOUT broadcast is
        // sent.
        handler.post(new LogoutCallbackTask(context, false, listener));

    }

    /**
     * Runnable posted to the main looper that delivers a login or verify result. It needs a
     * non-null context for the broadcast and page launches, and it uses serverMode to build the
     * page URL.
     */
    private static class LoginCallbackTask implements Runnable {
        boolean failed;
        Context context;
        String message;
        AuthUser user;
        onAuthLoginResultListener listener;
        int serverMode;
        int memberResult;

        public LoginCallbackTask(Context context, boolean failed, String msg, AuthUser user, int serverMode, int memberResult, onAuthLoginResultListener listener) {
            this.context = context;
            this.failed = failed;
            this.message = msg;
            this.user = user;
            this.listener = listener;
            this.serverMode = serverMode;
            this.memberResult = memberResult;
        }

        @Override
        public void run() {
            // The listener runs first, then the broadcast, then any page launch, so listeners see
            // the result before another activity starts.
            if (listener != null) {
                listener.onAuthLoginResultListener(failed, message, user, memberResult);
            }
            if (!failed) {
                // setPackage restricts the broadcast to this app's own receivers.
                Intent broadcastIntent = new Intent("com.calvoto.android.gma.LOGIN");
                broadcastIntent.setPackage(context.getPackageName());
                context.sendBroadcast(broadcastIntent);
            }
            // Result 108 opens the activate-account page and 113 opens the modify-phone page.
            // Because those cases come with failed true, the LOGIN broadcast is never sent with
            // them.
            switch (memberResult) {
                case MEMBER_RESULT_MODIFY_PHONE_NUMBER:
                    showVerifyPhoneNumberWebpage(context, serverMode);
                    break;

                case MEMBER_RESULT_NOT_ACTIVATE:
                    showActivateAccountWebpage(context, serverMode);
                    break;
            }
        }
    }

    /**
     * Runnable posted to the main looper that calls the logout listener and, when failed is false,
     * sends a package-only LOGOUT broadcast.
     */
    private static class LogoutCallbackTask implements Runnable {
        boolean failed;
        Context context;
        onAuthLogoutResultListener listener;

        public LogoutCallbackTask(Context context, boolean failed, onAuthLogoutResultListener listener) {
            this.context = context;
            this.failed = failed;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onAuthLogoutResultListener(failed);
            }

            if(!failed) {
                Intent broadcastIntent = new Intent("com.calvoto.android.gma.LOGOUT");
                broadcastIntent.setPackage(context.getPackageName());
                context.sendBroadcast(broadcastIntent);
            }
        }

    }


    /**
     * With the system property "calvoto.server" (host:port of a stand-in back end) every host below
     * is replaced by it; without it the hosts stay.
     */
    private static String toServer(String url) {
        // Only the first host:port after "//" is replaced, so the scheme and path are kept: a DEV
        // http base keeps http and its trailing slash.
        String server = System.getProperty("calvoto.server");
        return server == null ? url : url.replaceFirst("//[^/]+", "//" + server);
    }

    /**
     * Picks the base URL for serverMode, with QA on plain http.
     */
    public static String getServerBaseUrl(int serverMode) {
        String SERVER_BASE_URL_DEV = "http://dev.backend.example:10000/";
        String SERVER_BASE_URL_LIVE = "https://m.service.example/";
        String SERVER_BASE_URL_QA = "http://m.staging.example/";
        String SERVER_BASE_URL_CLOSE = "https://appclose.service.example/";
        String SERVER_BASE_URL_AUTH = "https://app.service.example/";

        String SERVER_BASE_URL = "";
        switch (serverMode) {
            case DEV:
                SERVER_BASE_URL = SERVER_BASE_URL_DEV;
                break;
            // LIVE and unknown modes get different hosts: LIVE uses the AUTH constant, while the
            // default branch uses the LIVE constant.
            case LIVE:
                SERVER_BASE_URL = SERVER_BASE_URL_AUTH;
                break;
            case QA:
                SERVER_BASE_URL = SERVER_BASE_URL_QA;
                break;
            case CLOSE:
                SERVER_BASE_URL = SERVER_BASE_URL_CLOSE;
                break;
            default:
                SERVER_BASE_URL = SERVER_BASE_URL_LIVE;
                break;
        }
        return toServer(SERVER_BASE_URL);
    }

    /**
     * Same table as getServerBaseUrl except that QA uses https; DEV stays on http in both.
     */
    public static String getServerBaseUrlWithSSL(int serverMode) {
        String SERVER_BASE_URL_DEV = "http://dev.backend.example:10000/";
        String SERVER_BASE_URL_LIVE = "https://m.service.example/";
        String SERVER_BASE_URL_QA = "https://m.staging.example/";
        String SERVER_BASE_URL_CLOSE = "https://appclose.service.example/";
        String SERVER_BASE_URL_AUTH = "https://app.service.example/";

        String SERVER_BASE_URL = "";
        switch (serverMode) {
            case DEV:
                SERVER_BASE_URL = SERVER_BASE_URL_DEV;
                break;
            case LIVE:
                SERVER_BASE_URL = SERVER_BASE_URL_AUTH;
                break;
            case QA:
                SERVER_BASE_URL = SERVER_BASE_URL_QA;
                break;
            case CLOSE:
                SERVER_BASE_URL = SERVER_BASE_URL_CLOSE;
                break;
            default:
                SERVER_BASE_URL = SERVER_BASE_URL_LIVE;
                break;
        }

        return toServer(SERVER_BASE_URL);
    }

    /**
     * Same host for each mode as getServerBaseUrlWithSSL. Callers append page paths such as the
     * activate-account page.
     */
    public static String getWebServerDomainUrl(int serverMode) {
        String SERVER_BASE_WEB_URL_DEV = "http://dev.backend.example:10000/";
        String SERVER_BASE_WEB_URL_LIVE = "https://m.service.example/";
        String SERVER_BASE_WEB_URL_QA = "https://m.staging.example/";
        String SERVER_BASE_WEB_URL_CLOSE = "https://appclose.service.example/";
        String SERVER_BASE_WEB_URL_AUTH = "https://app.service.example/";

        String SERVER_BASE_WEB_URL = "";
        switch (serverMode) {
            case DEV:
                SERVER_BASE_WEB_URL = SERVER_BASE_WEB_URL_DEV;
                break;
            case LIVE:
                SERVER_BASE_WEB_URL = SERVER_BASE_WEB_URL_AUTH;
                break;
            case QA:
                SERVER_BASE_WEB_URL = SERVER_BASE_WEB_URL_QA;
                break;
            case CLOSE:
                SERVER_BASE_WEB_URL = SERVER_BASE_WEB_URL_CLOSE;
                break;
            default:
                SERVER_BASE_WEB_URL = SERVER_BASE_WEB_URL_LIVE;
                break;
        }
        return toServer(SERVER_BASE_WEB_URL);
    }

    /**
     * Each URL ends with a slash, so callers append page names such as the regist-terms or
     * modify-phone page. LIVE, CLOSE and unknown modes share one URL, and DEV uses http.
     */
    public static String getMemberServerDomainUrl(int serverMode) {
        String SERVER_DOMAIN_MEMBER_DEV = "http://memberweb.dev.service.example/oauth/client/regist/";
        String SERVER_DOMAIN_MEMBER_LIVE = "https://member.service.example/oauth/client/regist/";
        String SERVER_DOMAIN_MEMBER_QA = "https://m.staging.example/member/oauth/client/regist/";
        String SERVER_DOMAIN_MEMBER_CLOSE = "https://member.service.example/oauth/client/regist/";

        String SERVER_DOMAIN = "";
        switch (serverMode) {
            case DEV:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_DEV;
                break;
            case LIVE:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_LIVE;
                break;
            case QA:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_QA;
                break;
            case CLOSE:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_CLOSE;
                break;
            default:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_LIVE;
                break;
        }
        return toServer(SERVER_DOMAIN);
    }

    /**
     * The "apps/" suffix is appended after toServer, so an overridden host still gets the same
     * path.
     */
    public static String getApiServerUrl(int serverMode, boolean isSSLSupport) {
        String serverUrl = "";
        if (isSSLSupport) {
            serverUrl = Auth.getServerBaseUrlWithSSL(serverMode);
        }
        else {
            serverUrl = Auth.getServerBaseUrl(serverMode);
        }

        serverUrl += "apps/";

        return serverUrl;
    }

    /**
     * Builds exactly the same URL as getApiServerUrl for the same arguments.
     */
    public static String getApiServerUrlForMobieApi(int serverMode, boolean isSSLSupport){
        String serverUrl = "";
        if(isSSLSupport){
            serverUrl = Auth.getServerBaseUrlWithSSL(serverMode);
        }else{
            serverUrl = Auth.getServerBaseUrl(serverMode);
        }

        serverUrl += "apps/";
        return serverUrl;
    }

    /**
     * Each URL ends with the query parameter name and equals sign, so callers append the target
     * value directly. DEV uses https here, unlike getMemberServerDomainUrl.
     */
    public static String getSimpleRegistUrl(int serverMode) {
        String SERVER_DOMAIN_MEMBER_LIVE = "https://member.service.example/oauth/client/proxy/rd?where=";
        String SERVER_DOMAIN_MEMBER_QA = "https://m.staging.example/member/oauth/client/proxy/rd?where=";
        String SERVER_DOMAIN_MEMBER_CLOSE = "https://member.service.example/oauth/client/proxy/rd?where=";
        String SERVER_DOMAIN_MEMBER_DEV = "https://memberweb.dev.service.example/oauth/client/proxy/rd?where=";

        String SERVER_DOMAIN = "";
        switch (serverMode) {
            case DEV:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_DEV;
                break;
            case LIVE:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_LIVE;
                break;
            case QA:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_QA;
                break;
            case CLOSE:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_CLOSE;
                break;
            default:
                SERVER_DOMAIN = SERVER_DOMAIN_MEMBER_LIVE;
                break;
        }
        return toServer(SERVER_DOMAIN);
    }

    /**
     * Maps DEV, QA, LIVE and CLOSE to their target modes. Unknown modes give "live".
     */
    public static String getAuthTargetMode(int serverMode) {
        switch (serverMode) {
            case DEV:
                return AUTH_TARGET_MODE_DEV;
            case QA:
                return AUTH_TARGET_MODE_QA;
            case LIVE:
                return AUTH_TARGET_MODE_LIVE;
            case CLOSE:
                return AUTH_TARGET_MODE_CLOSE;
        }
        return AUTH_TARGET_MODE_LIVE;
    }

    /**
     * Passes a null serverType, so the builder is chosen from serverMode.
     */
    public static void refreshSession(Context context, String redirectUrl, int serverMode, String url, RefreshSessionImpl.RefreshSessionListener refreshSessionListener) {
        refreshSession(context, null, redirectUrl, serverMode, url, refreshSessionListener);
    }

    /**
     * Asks the server for a fresh GZ session using the stored MB session. On success it stores the
     * new id and notifies the listener. A rejected or unreadable answer notifies the listener,
     * logs out locally, shows a session-expired toast and may open a member page. A network
     * failure only calls responseFailed.
     */
    public static void refreshSession(Context context, String serverType, String redirectUrl, int serverMode, String url, RefreshSessionImpl.RefreshSessionListener refreshSessionListener) {
        Retrofit retrofit;
        GZAuthService gzAuthService;

        if (serverType == null) {
            retrofit = GZAuthNetwork.getBuilder(context, serverMode, true);
            gzAuthService = retrofit.create(GZAuthService.class);
        }
        else {
            retrofit = GZAuthNetwork.getBuilderWithSessionWithSSL(context, serverType);
            gzAuthService = retrofit.create(GZAuthService.class);
        }

        final int resultSuccess = 1;
        final int resultFailure = 0;
        final int resultError = -1;
        final int resultSessionError = -2;

        final Context fcontext = context;
        final RefreshSessionImpl.RefreshSessionListener flistener = refreshSessionListener;
        final int fserverMode = serverMode;
        final String fredirectUrl = redirectUrl;

        // The request is keyed by the MB session, and only the GZ session is replaced by the
        // answer.
        Call<AuthRefreshResult> call = gzAuthService.refreshSessionID(Auth.getMBSessionID(fcontext),
                url,
                redirectUrl);

        call.enqueue(new Callback<AuthRefreshResult>() {
            @Override
            public void onResponse(Call<AuthRefreshResult> call, Response<AuthRefreshResult> response) {

                try {
                    // A null body makes the next line throw inside the try, so it is handled like
                    // a rejected refresh and ends in logout.
                    AuthRefreshResult authRefreshResult = response.body();
                    if (authRefreshResult.code != 1) {
                        throw new AuthenticatorException();
                    }
                    AuthLoginResult.Entity entity = authRefreshResult.data;

                    // Member results are checked only after code 1, and a null entity skips both
                    // checks.
                    if (entity != null && entity.memberResult == MEMBER_RESULT_NOT_ACTIVATE) {

                        throw new QuiescenceAuthException();

                    }else if(entity != null && entity.memberResult == MEMBER_RESULT_MODIFY_PHONE_NUMBER) {
                        throw new VerifyPhoneNumberException();
                    }


                    // setGZSessionID ignores null, so an answer without GZ_SESSION_ID keeps the
                    // old session while still reporting success.
                    Auth.setGZSessionID(fcontext, response.body().GZ_SESSION_ID);

                    if (flistener != null) {
                        flistener.refreshSessionSuccess();
                    }

                } catch (Exception e) {
                    // The listener hears the failure before logout and the page launches below.
                    if (flistener != null) {
                        flistener.refreshSessionFailed();
                    }

                    // The phone page is opened before logout clears the sessions, so it still
                    // gets the token.
                    if(e instanceof VerifyPhoneNumberException){
                        Auth.showVerifyPhoneNumberWebpage(fcontext, fserverMode);
                    }

                    // Uses the serverMode overload, so the logout goes to the serverMode server
                    // even when this refresh used serverType.
                    Auth.authLogout(fcontext, new onAuthLogoutResultListener() {
                        @Override
                        public void onAuthLogoutResultListener(boolean failed) {

                        }
                    }, fserverMode, fredirectUrl);
                    Toast.makeText(fcontext, R.string.str_toast_session_expired, Toast.LENGTH_SHORT).show();

                    // The activate page is opened after logout has already cleared the sessions.
                    if (e instanceof QuiescenceAuthException) {
                        Auth.showActivateAccountWebpage(fcontext, fserverMode );
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthRefreshResult> call, Throwable t) {

                // A network failure keeps every stored session; only responseFailed is reported.
                if (flistener != null) {
                    flistener.responseFailed();
                }
            }
        });
    }

    /**
     * Passes no listener, and the next overload passes a null serverType.
     */
    public static void requestAuthInfo(Context context, String lno, String authInfoParam, String appID, int serverMode){
        requestAuthInfo(context, lno, authInfoParam, appID, serverMode, null);
    }

    public static void requestAuthInfo(Context context, String lno, String authInfoParam, String appID, int serverMode, onAuthInfoResponseResultListener onAuthInfoResponseResultListener){
        requestAuthInfo(context, null, lno, authInfoParam, appID, serverMode, onAuthInfoResponseResultListener);
    }

    /**
     * Fetches the logged-in user with the stored GZ session and saves it through setLoginUserInfo.
     * The listener, if set, receives true only when the result code is "1" and saving succeeded.
     */
    public static void requestAuthInfo(Context context, String serverType, String lno, String authInfoParam, String appID, int serverMode, final onAuthInfoResponseResultListener onAuthInfoResponseResultListener) {
        Retrofit retrofit;
        GZAuthService gzauthService;

        if (serverType == null) {
            retrofit = GZAuthNetwork.getBuilder(context, serverMode, true);
            gzauthService = retrofit.create(GZAuthService.class);
        }
        else {
            retrofit = GZAuthNetwork.getBuilderChangeBaseUrl(context, serverType);
            gzauthService = retrofit.create(GZAuthService.class);
        }

        final Context fcontext = context;
        final String flno = lno;

        // Needs the GZ session already stored, as authLogin does before calling this; a missing
        // session is sent as null.
        Call<AuthInfoResult> call  = gzauthService.authInfo(Auth.getGZSessionID(context), appID, authInfoParam, UtilVersion.getVersionName(context), 2);
        call.enqueue(new Callback<AuthInfoResult>() {
            @Override
            public void onResponse(Call<AuthInfoResult> call, Response<AuthInfoResult> response) {
                try {
                    // Compared as text ignoring case. A null body, results or code throws and is
                    // reported as false by the catch.
                    if(response.body().results.result.code.equalsIgnoreCase("1")) {
                        AuthUser user = new AuthUser();
                        user.userId = response.body().results.result.entity.userId;
                        user.nickName = response.body().results.result.entity.userNickName;
                        user.userNo = response.body().results.result.entity.userNo;
                        // lno comes from the caller, since the server's info answer is not read
                        // for it here.
                        user.lno = flno;
                        // Marks the cache dirty and rewrites the stored user, so the next
                        // getLoginUserInfo returns this user.
                        Auth.setLoginUserInfo(fcontext, user);
                        if (onAuthInfoResponseResultListener != null) onAuthInfoResponseResultListener.onAuthInfoResponseResultListener(true);
                    } else {
                        if (onAuthInfoResponseResultListener != null) onAuthInfoResponseResultListener.onAuthInfoResponseResultListener(false);
                    }
                } catch (Throwable t) {
                    // Any error while reading or saving, including decryption errors, is reported
                    // as false rather than leaving the callback.
                    t.printStackTrace();
                    if (onAuthInfoResponseResultListener != null) onAuthInfoResponseResultListener.onAuthInfoResponseResultListener(false);
                }
            }

            @Override
            public void onFailure(Call<AuthInfoResult> call, Throwable t) {
                // On network failure nothing stored is changed.
                if (onAuthInfoResponseResultListener != null) onAuthInfoResponseResultListener.onAuthInfoResponseResultListener(false);
            }
        });
    }

    /**
     * Passes a null serverType, so the builder is chosen from serverMode.
     */
    public static void requestAuthVerify(Context context, String url, int serverMode, final onAuthLoginResultListener listener) {
        requestAuthVerify(context, null, url, serverMode, listener);
    }

    /**
     * Verifies the stored MB session with the server and stores any session ids it returns. The
     * result goes through LoginCallbackTask like a login. Unlike authLogin, no result code is
     * checked, so a readable entity with no member result of 108 or 113 counts as success.
     */
    public static void requestAuthVerify(Context context, String serverType, String url, int serverMode, final onAuthLoginResultListener listener) {
        Retrofit retrofit;

        Looper l = Looper.myLooper();
        Looper fl = Looper.getMainLooper();

        Handler mainLooper = new Handler(fl);
        GZAuthService gzauthservice;

        if (serverType == null) {
            retrofit = GZAuthNetwork.getBuilder(context, serverMode, true);
            gzauthservice = retrofit.create(GZAuthService.class);
        }
        else {
            retrofit = GZAuthNetwork.getBuilderChangeBaseUrl(context, serverType);
            gzauthservice = retrofit.create(GZAuthService.class);
        }

        // The version name is sent with the request.
        String verWithBuild = UtilVersion.getVersionName(context);

        // url is passed both to getLvSvcValue and as its own argument, so a value that is not a
        // known app id sends a null service value.
        Call<AuthVerifyResult> call = gzauthservice.authVerify(Auth.getMBSessionID(context), Auth.getLvSvcValue(url), url, verWithBuild);
        final Context fcontext = context;
        final String fappID = url;
        final int fserverMode = serverMode;
        call.enqueue(new Callback<AuthVerifyResult>() {
            int memberResult = 0;

            @Override
            public void onResponse(Call<AuthVerifyResult> call, Response<AuthVerifyResult> response) {
                String msg = null;
                boolean errorFlag = false;

                try {
                    // Ids are stored only when present, so missing ones keep the values already
                    // stored.
                    if (response.body().results.result.entity.sessionId != null) {
                        Auth.setGZSessionID(fcontext, response.body().results.result.entity.sessionId);
                    }
                    if (response.body().results.result.entity.mbSessionId != null) {
                        Auth.setMBSessionID(fcontext, response.body().results.result.entity.mbSessionId);
                    }

                    // Only 108 and 113 change the outcome; any other member result leaves
                    // errorFlag false.
                    if (response.body().results.result.entity.memberResult != -1 || response.body().results.result.entity.memberResult <= 0) {

                        if (response.body().results.result.entity.memberResult == MEMBER_RESULT_NOT_ACTIVATE) {
                            memberResult = MEMBER_RESULT_NOT_ACTIVATE;
                            throw new QuiescenceAuthException();
                        } else if(response.body().results.result.entity.memberResult == MEMBER_RESULT_MODIFY_PHONE_NUMBER){
                            memberResult = MEMBER_RESULT_MODIFY_PHONE_NUMBER;
                            throw new VerifyPhoneNumberException();
                        }
                    }

                } catch (VerifyPhoneNumberException ve){
                    // The GZ session stays stored so the phone page can send it as its token
                    // before removing it.
                    errorFlag = true;
                    msg = ve.getMessage();
                    Auth.removeLoginUserInfo(fcontext);
                    Auth.removeMBSessionID(fcontext);
                } catch (Exception e) {
                    // A null body or entity lands here as well. The generic message is used unless
                    // the exception carries its own.
                    errorFlag = true;
                    msg = "로그인에 실패하였습니다. 다시 시도해주세요.";
                    e.printStackTrace();
                    if (e instanceof CustomErrorException) {
                        msg = e.getMessage();
                    } else if (e instanceof QuiescenceAuthException) {
                        msg = e.getMessage();
                    }else if(e instanceof VerifyPhoneNumberException){
                        msg = e.getMessage();
                    }
                    else {
                        msg = "로그인에 실패하였습니다. 다시 시도해주세요.";
                    }

                    // All three stores are cleared, so isLogin becomes false.
                    Auth.removeLoginUserInfo(fcontext);
                    Auth.removeGZSessionID(fcontext);
                    Auth.removeMBSessionID(fcontext);
                } finally {
                    // Posted on the main thread for every response; memberResult decides whether a
                    // member page opens.
                    mainLooper.post(new Auth.LoginCallbackTask(fcontext, errorFlag, msg, Auth.getLoginUserInfo(fcontext), fserverMode, memberResult, listener));
                }
            }

            // Network failures report a failed result to the listener without changing stored state.
            @Override
            public void onFailure(Call<AuthVerifyResult> call, Throwable t) {
                mainLooper.post(new Auth.LoginCallbackTask(fcontext, true, "로그인에 실패하였습니다. 다시 시도해주세요.", Auth.getLoginUserInfo(fcontext), fserverMode, 0, listener));
            }
        });
    }


    /**
     * Uses the stored app id and titleview "N".
     */
    public static Uri getRegistUri(Context context, int serverMode, String os) {
        return getRegistUri(context, serverMode, getAppID(context), "N");
    }

    /**
     * Builds the member registration terms URI with fixed brand, call type and close-window return
     * parameters. If building fails, for example because a null appID makes getLvSvcValue throw,
     * the URI is rebuilt without the service parameter.
     */
    public static Uri getRegistUri(Context context, int serverMode, String appID, String titleview) {
        try {
            Uri.Builder builder = Uri.parse(getMemberServerDomainUrl(serverMode) + "member-regist-terms").buildUpon()
                    .appendQueryParameter("brand", "CALVOTO_MEMBERSHIP")
                    .appendQueryParameter("service", getLvSvcValue(appID))
                    .appendQueryParameter("calltype", "MA")
                    .appendQueryParameter("titleview", titleview)
                    .appendQueryParameter("rt", "hybridfunction://closeWindow");

            return builder.build();
        } catch (Exception e) {
            // Same URI as above minus the service parameter, so registration can still open
            // without a known app id.
            Uri.Builder builder = Uri.parse(getMemberServerDomainUrl(serverMode) + "member-regist-terms").buildUpon()
                    .appendQueryParameter("brand", "CALVOTO_MEMBERSHIP")
                    .appendQueryParameter("calltype", "MA")
                    .appendQueryParameter("titleview", titleview)
                    .appendQueryParameter("rt", "hybridfunction://closeWindow");

            return builder.build();
        }
    }


    /**
     * Opens the activate-account web page, adding the app's QuiescenceAuthCallbackScheme meta-data
     * as callback when it is non-empty. Any error, including missing application meta-data, is
     * swallowed and no page opens.
     */
    public static void showActivateAccountWebpage(Context context, int serverMode) {
        try {
            Uri.Builder builder = Uri.parse(Auth.getWebServerDomainUrl(serverMode) + "pages/member/activate-account").buildUpon();

            String scheme = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("QuiescenceAuthCallbackScheme");
            if (scheme != null && scheme.length() > 0) {
                builder.appendQueryParameter("callback", scheme);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            // Required because the context may not be an Activity, as with the callback tasks.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the modify-phone member page with the stored GZ session as token and the callback
     * scheme as return URL, then removes the GZ session. Errors are swallowed, and a null stored
     * app id makes getLvSvcValue throw before anything opens.
     */
    public static void showVerifyPhoneNumberWebpage(Context context, int serverMode){
        try {
            String returnUrl = "";
            try{
                // Unlike the activate page, missing meta-data only leaves the return URL empty,
                // and the page still opens.
                returnUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("QuiescenceAuthCallbackScheme");
            }catch (Exception e){
                e.printStackTrace();
            }
            Uri.Builder builder = Uri.parse(Auth.getMemberServerDomainUrl(serverMode) + "member-modify-phone").buildUpon()
                    .appendQueryParameter("brand", "CALVOTO_MEMBERSHIP")
                    .appendQueryParameter("service", Auth.getLvSvcValue(Auth.getAppID(context)))
                    .appendQueryParameter("calltype", "MA")
                    .appendQueryParameter("token", Auth.getGZSessionID(context))
                    .appendQueryParameter("titleview", "Y")
                    .appendQueryParameter("rt", returnUrl);

            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Removal comes after the token has been copied into the URI, so the page keeps it
            // while the app no longer holds the session.
            Auth.removeGZSessionID(context);
            context.startActivity(intent);

        } catch (Exception e) {
        }
    }

}
