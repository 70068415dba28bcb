/*
 * Chooses which authentication server set the module talks to, and holds the app identifiers read
 * from the manifest. A mode string is stored in private SharedPreferences, with "live" as the
 * default, and it picks one of the AbsAuthTarget implementations. All five URL getters delegate to
 * that target. The singleton is built and initialised on the first getInstance call.
 * setAuthTargetMode saves a new mode, clears the saved login through AuthManager and re-runs init,
 * so the new target takes effect at once.
 */
package com.calvoto.ultronmodule.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calvoto.ultronmodule.auth.target.AbsAuthTarget;
import com.calvoto.ultronmodule.auth.target.AuthTargetDev;
import com.calvoto.ultronmodule.auth.target.AuthTargetLive;
import com.calvoto.ultronmodule.auth.target.AuthTargetQa;

public class AuthConfig {
	/**
	 * Holds the mode read by init; the constructor's "live" is replaced as soon as init runs.
	 */
	String AUTH_TARGET_MODE = null;	
	/**
	 * APPID and LVSVC come from application meta-data and stay null when it is absent; AuthManager
	 * sends them as request headers and parameters.
	 */
	String APPID;
	String LVSVC;
	private static AuthConfig instance = null;
	private AbsAuthTarget authTarget = null;
	
	public final static String AUTH_TARGET_MODE_LIVE = "live";
	public final static String AUTH_TARGET_MODE_QA = "qa";
	public final static String AUTH_TARGET_MODE_DEV = "dev";
	
	private AuthConfig() {
		AUTH_TARGET_MODE = AUTH_TARGET_MODE_LIVE;
		APPID = null;
		LVSVC = null;
	}

	/**
	 * Every URL getter needs authTarget, which init sets before getInstance returns a newly
	 * created instance.
	 */
	public final String getActivateAccountUrl() {
		return this.authTarget.getActivateAccountUrl();
	}
	
	public final String getAuthInfoUrl() {
		return this.authTarget.getAuthInfoUrl();
	}
	
	public final String getAuthLoginUrl() {
		return this.authTarget.getAuthLoginUrl();
	}
	
	public final String getAuthLogoutUrl() {
		return this.authTarget.getAuthLogoutUrl();
	}
	
	public final String getAuthVerifyUrl() {
		return this.authTarget.getAuthVerifyUrl();
	}
	
	public static String getAuthTargetMode(Context context) {
		// The preferences file is named after this class and the mode entry after AbsAuthTarget; a
		// missing entry yields "live".
		SharedPreferences prefs = context.getSharedPreferences(AuthConfig.class.getName(), Activity.MODE_PRIVATE);
		return prefs.getString(AbsAuthTarget.class.getName(), AUTH_TARGET_MODE_LIVE);
	}

	public static AuthConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (AuthConfig.class) {
				if (instance == null) {
					instance = new AuthConfig();
				}
			}
			// init runs only on the path that found no instance, so later calls reuse the
			// configuration without re-reading preferences.
			instance.init(context);
		}
		return instance;
	}
	
	private void init(Context context) {
		AUTH_TARGET_MODE = getAuthTargetMode(context);
		// Live is the fallback, and the other two modes are matched case-insensitively: "QA"
		// selects QA, while "staging" stays live.
		this.authTarget = new AuthTargetLive();
		if(AUTH_TARGET_MODE_QA.equalsIgnoreCase(AUTH_TARGET_MODE)){
			this.authTarget = new AuthTargetQa();	
		}else if(AUTH_TARGET_MODE_DEV.equalsIgnoreCase(AUTH_TARGET_MODE)){
			this.authTarget = new AuthTargetDev();
		}
		try {
			// If metaData is null or the lookup throws, the error is logged and APPID and LVSVC
			// keep their earlier values.
			this.APPID = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("APPID");
			this.LVSVC = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("LVSVC");
		} catch (Exception e) {
			Log.e("UltronModule", "AndroidManifest의 application에 appId 또는 lvsvc가 meta-data로 설정되어있지 않습니다.");
		}
	}
	
	public static void setAuthTargetMode(Context context, String mode) {
		SharedPreferences.Editor editor = context.getSharedPreferences(AuthConfig.class.getName(), Activity.MODE_PRIVATE).edit();
		editor.putString(AbsAuthTarget.class.getName(), mode);
		editor.commit();

		// Clearing before init means no stored session remains when requests start going to the
		// new server set.
		AuthManager.getInstance(context).removeAuthInfo(context);
		getInstance(context).init(context);
	}
}
