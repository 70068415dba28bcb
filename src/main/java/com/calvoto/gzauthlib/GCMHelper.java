/*
 * Registers for push messages. GCMRegister asks the Google services package to register with a
 * sender key, and the reply arrives in onReceive. A received ID is stored in private preferences
 * along with the app version code, and getRegstrationID returns it only while that version still
 * matches. The callback given to GCMRegister is held statically and told the outcome of each
 * reply.
 */
package com.calvoto.gzauthlib;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class GCMHelper extends BroadcastReceiver {

	/**
	 * Static, so only the latest GCMRegister callback is kept, and every receiver instance shares
	 * it.
	 */
	private static RegistrationReceiverCallBack mCallBack;
	private static final String GCM_PREF_KEY="GCM";
	private static final String GCM_REGISTRATION_ID_KEY="GCM_registrationID";
	private static final String GCM_REGISTRATION_ID_APP_VERION = "AppVersion";
	
	public static void GCMRegister(Context mAppContext, String pKey,RegistrationReceiverCallBack callback ) {
		// 서버에서 GCM 전송 등록을 위한 호출
		
		mCallBack = callback;
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        // The PendingIntent broadcast built on an empty intent identifies the calling app to the
        // registration service.
        intent.putExtra("app", PendingIntent.getBroadcast(mAppContext, 0, new Intent(), 0));
        intent.putExtra("sender", pKey);
        mAppContext.startService(intent);
    }
	
	
	
	/**
	 * Hook for subclasses that onReceive calls only when the stored ID changed; it does nothing
	 * here.
	 */
	protected void onRefreshedRegistrationID(Context context, String pRegistrationID) {
		// 핸드폰 정보가 바뀌거나 GCM ID가 애플리케이션별 불러오는 경우 콜백 함수. GCM 서버 측에 전송해야 하는 경우 구현한다.  
	}
	
	//공통 함수**************
	public static String getRegstrationID(Context mAppContext) {
		// Application에서 저장된 GCM ID를 불러오는 경우
		
		SharedPreferences eachPref = mAppContext.getSharedPreferences(GCM_PREF_KEY,Context.MODE_PRIVATE);
		
		int savedAppVersion = eachPref.getInt(GCM_REGISTRATION_ID_APP_VERION, -1);
		int currAppVersion = UtilVersion.getVersionCode(mAppContext);
		// A missing entry reads as -1. After an update, for example saved 12 against current 13,
		// the stored ID is dropped and null is returned.
		if( savedAppVersion != currAppVersion ) {
			removeRegstrationID(mAppContext);
			return null;
		}
		
		
		return eachPref.getString(GCM_REGISTRATION_ID_KEY, null);
	}
	
	//공통 함수***************
	public static void removeRegstrationID(Context mAppContext){
		// 핸드폰 정보가 바뀌거나 GCM 수신을 원하지 않는 경우 등록 취소
		
		SharedPreferences eachPref = mAppContext.getSharedPreferences(GCM_PREF_KEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = eachPref.edit();
		editor.remove(GCM_REGISTRATION_ID_KEY);
		editor.remove(GCM_REGISTRATION_ID_APP_VERION);
		// clear() also wipes every other key in the GCM preferences file before the commit.
		editor.clear();
		editor.commit();
		
	}
	
	//공통 함수***************
	private static boolean setRegstrationID(Context mAppContext,String pRegistrationID) {
		
		SharedPreferences eachPref = mAppContext.getSharedPreferences(GCM_PREF_KEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = eachPref.edit();
		String currentRegistrationID= eachPref.getString(GCM_REGISTRATION_ID_KEY, null);
		// True when nothing was stored or the ID differs. The write happens either way, which also
		// refreshes the stored version.
		boolean isChanged = (currentRegistrationID == null) || !currentRegistrationID.equals(pRegistrationID);
		editor.putString(GCM_REGISTRATION_ID_KEY,pRegistrationID);
		editor.putInt(GCM_REGISTRATION_ID_APP_VERION, UtilVersion.getVersionCode(mAppContext));
		editor.commit();
		
		return isChanged;		
	}
	
	//공통 함수 **************
	@Override
	public void onReceive(Context context, Intent intent) {
		String pRegistrationID = null;

		boolean isChanged = false;
		pRegistrationID 	= intent.getStringExtra("registration_id");
		String error 		= intent.getStringExtra("error");
		
		if(error != null || pRegistrationID == null){
			// registration failed: nothing is stored
		}else {
			
			isChanged = setRegstrationID(context, pRegistrationID);
			
			if(isChanged) {
				onRefreshedRegistrationID(context,pRegistrationID);
			}
				
		}
		// Also runs on failure. It then passes false, with a null ID, or with the received ID if
		// an error came too.
		if(mCallBack != null){
			mCallBack.GCMRegistrationCallback(pRegistrationID,isChanged);
		}
	}

	public interface RegistrationReceiverCallBack {
		/**
		 * onReceive incoming registration Intent
		 */
		void GCMRegistrationCallback(String registrationId, boolean isNewoneFlg);
	}
}
