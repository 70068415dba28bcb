/*
 * Runs the login, session check, user-info and logout exchanges with the auth server. It keeps the
 * current AuthInfo in memory and, encrypted, in private SharedPreferences. Every request goes
 * through getHttpResult, which posts synchronously with common headers and unwraps results.result,
 * so each public server call blocks until the reply arrives. Login and simple login first store an
 * AuthInfo with empty user fields, so the follow-up authInfo call carries the new session header;
 * it is then rebuilt with the returned user data. A memberResult of 108 in a login or verify reply
 * logs the user out and throws QuiescenceAuthException.
 */
package com.calvoto.ultronmodule.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.fcm.FcmDeviceTokenManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {

	private AuthConfig authConfig = null;
	private AuthInfo authInfo = null;
	private static AuthManager authManager = null;

	/**
	 * These headers go on every request; GZ_SESSION_ID is added only when a session id is held, so
	 * the first login post is sent without it.
	 */
	private void addDefaultHeader(Context context, SyncHttpClient client) {
		client.addHeader("appId", this.authConfig.APPID);
		client.addHeader("osName", "android");
		client.addHeader("osVersion", Build.VERSION.RELEASE);
		client.addHeader("appVersion", getAppVersionName(context));

		if (this.authInfo != null) {
			String session_id = this.authInfo.getSessionId();
			if (session_id != null)
				client.addHeader("GZ_SESSION_ID", session_id);
		}
	}

	private String checkSession(Context context, JSONObject result) throws QuiescenceAuthException, JSONException {
		// Returns entity.sessionId unless entity.memberResult equals 108; in that case logout
		// runs, making its server call and clearing local data, before the throw. A missing entity
		// or sessionId raises JSONException.
		if (!(result.getJSONObject("entity").has("memberResult") && result.getJSONObject("entity").getInt("memberResult") == 108)) {
			return result.getJSONObject("entity").getString("sessionId");
		}
		logout(context);
		throw new QuiescenceAuthException("휴면 계정입니다.");
	}

	private String getAppVersionName(Context context) {
		// An empty string is returned when package info can't be read; the value is sent both as a
		// header and as the "v" parameter.
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			return "";
		}
		return version;
	}

	// The client runs the request synchronously, so the handler holds the outcome once the call returns
	private JSONObject getHttpResult(Context context, String url, RequestParams params) throws ConnectException {
		// A new client on ports 80 and 443 is made per request, so headers never carry over from
		// an earlier session.
		SyncHttpClient client = new SyncHttpClient(false, 80, 443);
		addDefaultHeader(context, client);
		AuthResponseHandler handler = new AuthResponseHandler();
		client.post(context, url, params, handler);
		// A null result covers both a transport failure, where error is set, and a success reply
		// without results.result; both reach the caller as ConnectException.
		if (handler.result == null) {
			if (handler.error != null) {
				throw new ConnectException(handler.error.getMessage());
			}
			throw new ConnectException();
		}
		return handler.result;
	}

	/**
	 * The constructor reads the config and any saved AuthInfo once; after destory, the next call
	 * builds a fresh manager from preferences.
	 */
	public static AuthManager getInstance(Context context) {
		if (authManager == null) {
			synchronized (AuthManager.class) {
				if (authManager == null) {
					authManager = new AuthManager(context);
				}
			}
		}
		return authManager;
	}

	private void init(Context context) {
		this.authConfig = AuthConfig.getInstance(context);
		this.authInfo = loadAuthInfo(context);
	}
	
	private AuthInfo loadAuthInfo(Context context) {
		// The preferences file is named after this class, and removeAuthInfo clears all of it. A
		// missing entry or failed decryption gives null, meaning logged out.
		SharedPreferences prefs = context.getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		String info = prefs.getString(AuthInfo.class.getName(), null);
		try {
			return new AuthInfo(AuthInfo.GsessionCrypt.decrypt(context, info));
		} catch (Exception e) {
			return null;
		}
	}
	
	private void saveAuthInfo(Context context) {
		// Nothing is written while logged out. If encryption returns null, putString(null) removes
		// the entry instead.
		if (this.authInfo != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE).edit();
			String info = AuthInfo.GsessionCrypt.encrypt(context, authInfo.toString());
			editor.putString(AuthInfo.class.getName(), info);
			editor.commit();
		}
	}

	private AuthManager(Context context) {
		init(context);
	}

	public JSONObject authInfo(Context context) throws ConnectException {
		RequestParams params = new RequestParams();
		// The push token is optional and is sent only when one is known.
		String deviceId = FcmDeviceTokenManager.getLastToken(context);
		if (deviceId != null)
			params.put("deviceId", deviceId);
		params.put("appId", this.authConfig.APPID);
		params.put("v", getAppVersionName(context));
		
		return getHttpResult(context, this.authConfig.getAuthInfoUrl(), params);
	}

	public void destory() {
		// Clears the shared instance under the class lock; stored preferences remain, so the next
		// getInstance reloads the saved login.
		synchronized (AuthManager.class) {
			this.authConfig = null;
			this.authInfo = null;
			authManager = null;
		}
	}

	public AuthInfo getAuthInfo() {
		return this.authInfo;
	}

	public void login(Context context, String userId, String userPw, boolean save) throws AuthManager.AuthException, QuiescenceAuthException, ConnectException {
		RequestParams params = new RequestParams();
		params.put("id", userId);
		params.put("pw", userPw);
		params.put("lvSvcCd", this.authConfig.LVSVC);
		
		JSONObject result = getHttpResult(context, this.authConfig.getAuthLoginUrl(), params);
		try {
			// Any code other than 1 fails with the server's own codeMessage.
			if (result.getInt("code") != 1) {
				throw new AuthException(result.getString("codeMessage"));
			}
			// The returned session id is unused here; only the 108 check matters, and sessionId is
			// read again below.
			checkSession(context, result);
			
			String sessionId = result.getJSONObject("entity").getString("sessionId");
			String mbSessionId = result.getJSONObject("entity").getString("mbSessionId");
			// Placeholder with an empty userId and nickname and userNo 0, so authInfo() below
			// sends GZ_SESSION_ID.
			this.authInfo = new AuthInfo(this.authConfig.APPID, "", 0, "", sessionId, mbSessionId);
			
			JSONObject userInfo = authInfo(context).getJSONObject("entity");
			this.authInfo = new AuthInfo(this.authConfig.APPID, userId, userInfo.getInt("userNo"), userInfo.getString("nickName"), sessionId, mbSessionId);
			
			// save affects persistence only; the in-memory AuthInfo is set either way.
			if (save) {
				saveAuthInfo(context);
			}
		} catch (JSONException e) {
			// A missing field in either reply wipes both stored and in-memory login before the
			// generic failure message is thrown.
			removeAuthInfo(context);
			throw new AuthException(context.getString(R.string.auth_fail_default_message));
		}
	}

	public void logout(Context context) {
		// Server errors are ignored, so local state is always cleared afterwards.
		try {
			RequestParams params = new RequestParams();
			params.put("appId", this.authConfig.APPID);
			params.put("lvSvcCd", this.authConfig.LVSVC);
			getHttpResult(context, this.authConfig.getAuthLogoutUrl(), params);
		} catch (Exception e) {
		}
		removeAuthInfo(context);
	}

	/**
	 * Package-private so AuthConfig can clear sessions when the server set changes; clears every
	 * key in this manager's preferences file.
	 */
	void removeAuthInfo(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		if (this.authInfo != null)
			this.authInfo = null;
	}

	public void setSimpleLoginResult(Context context, String mbSessionId) throws AuthException, ConnectException, QuiescenceAuthException {
		try {
			// Starts with only the mobile session id; verify fetches and saves the regular session
			// id, and user info then fills in userId, userNo and nickname.
			this.authInfo = new AuthInfo(this.authConfig.APPID, "", 0, "", null, mbSessionId);
			verify(context);

			JSONObject userInfo = authInfo(context).getJSONObject("entity");
			this.authInfo = new AuthInfo(this.authConfig.APPID, userInfo.getString("userId"), userInfo.getInt("userNo"),
					userInfo.getString("nickName"), this.authInfo.getSessionId(), this.authInfo.getMbSessionId());

			saveAuthInfo(context);
		} catch (JSONException e) {
			removeAuthInfo(context);
			throw new AuthException(context.getString(R.string.auth_fail_default_message));
		} catch (QuiescenceAuthException e) {
			// Passes the exception on unchanged, skipping the generic failure path; checkSession
			// has already logged out.
			throw e;
		}
	}

	public void showActivateAccountWebpage(Context context) {
		Uri.Builder builder = Uri.parse(this.authConfig.getActivateAccountUrl()).buildUpon();
		builder.appendQueryParameter("callback", context.getString(R.string.CUSTOM_SCHEME) + "://auth/activate");
		Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public boolean simpleLogin(Context context, String callbackUrl) {
		try {
			// The external app gets callbackUrl as key and a return URL made from the APPID
			// resource.
			String executeurl = "simpleloginresult://" + context.getResources().getString(R.string.APPID);
			String url = String.format("partnerapp5://auth?key=%s&executeurl=%s", callbackUrl, executeurl);
			try {
				String packageName = context.getPackageName();
				// The scheme variant follows the package name: one containing "qa" gets the -qa
				// scheme, else one containing "close" gets the -close scheme. For example,
				// "com.x.qa.app" picks qa.
				if (packageName.contains("qa")) {
					url = String.format("partnerapp5-qa://auth?key=%s&executeurl=%s", callbackUrl, executeurl);
				}else if (packageName.contains("close")) {
					url = String.format("partnerapp5-close://auth?key=%s&executeurl=%s", callbackUrl, executeurl);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (Exception e) {
			// Returns false when starting the activity throws, for example when nothing handles
			// the scheme.
			return false;
		}
	}
	
	public void verify(Context context) throws QuiescenceAuthException {
		RequestParams params = new RequestParams();
		params.put("lvSvcCd", this.authConfig.LVSVC);
		// mbSessionId is sent only when one is held.
		if (this.authInfo != null && this.authInfo.getMbSessionId() != null) {
			params.put("mbSessionId", this.authInfo.getMbSessionId());
		}
		try {
			JSONObject result = getHttpResult(context, this.authConfig.getAuthVerifyUrl(), params);
			checkSession(context, result);
			String sessionId = result.getJSONObject("entity").getString("sessionId");
			String mbSessionId = result.getJSONObject("entity").getString("mbSessionId");
			// Both session ids are updated in place and saved. Connection and JSON errors are
			// swallowed below, leaving authInfo unchanged; only QuiescenceAuthException reaches
			// the caller.
			this.authInfo.updateSeesionID(sessionId);
			this.authInfo.updateMbSeesionID(mbSessionId);
			
			saveAuthInfo(context);
		} catch (ConnectException e) {
		} catch (JSONException e2) {
		}
	}
	
	/**
	 * Receives callbacks during the synchronous post and keeps only results.result from a JSON
	 * object reply.
	 */
	private static class AuthResponseHandler extends JsonHttpResponseHandler {
		public Throwable error = null;
		public JSONObject result = null;
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
			this.error = throwable;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				this.result = response.getJSONObject("results").getJSONObject("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class QuiescenceAuthException extends Exception {
		public QuiescenceAuthException(String msg) {
			super(msg);
		}
	}

	public static class AuthException extends Exception {
		public AuthException(String msg) {
			super(msg);
		}
	}
}
