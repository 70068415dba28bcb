/*
 * Keeps web page key/value pairs in an app-private SharedPreferences file, all within
 * onPostExecute. Set wraps each value in a JSON object that carries a temporary flag. Get unwraps
 * it, and initPreferenceTemporary deletes entries flagged "1".
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.util.Map;

import org.json.JSONObject;

public class Storage extends AbsPlugIn{

	private static final String ACTION_SET="set";
	private static final String ACTION_GET="get";
	public static final String PREF_NAME_SUFFIX=".webStorage";
	public static final String TEMPORARY="temporary";
	public Storage(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}
	@Override
	protected PluginResult doInBackground(Void... params) {return null;}

	@Override
	protected void onPostExecute(PluginResult result) {
		Uri u=getUri();
		
		String action=u.getQueryParameter("action");
		String key=u.getQueryParameter("key");
		String temporary=u.getQueryParameter(TEMPORARY);
		SharedPreferences settings=getSharedPreference(getContext());
		
		try{
			if(ACTION_SET.equalsIgnoreCase(action)){
				JSONObject jo=new JSONObject();
				String value=u.getQueryParameter("value");
				SharedPreferences.Editor ed=settings.edit();
				if(value!=null){
					// For key=a and value=b with no temporary parameter, the stored string is
					// {"a":"b","temporary":"0"}.
					jo.put(key, value);
					if (temporary == null) {
						jo.put(TEMPORARY, "0");
					} else {
						jo.put(TEMPORARY, temporary);
					}
					ed.putString(key, jo.toString());
				}else{
					// A set with no value parameter deletes the key.
					ed.remove(key);
				}
				ed.commit();
			}else if(ACTION_GET.equalsIgnoreCase(action)){
				// A missing key gives the string "null", which fails to parse as an object. The
				// catch then returns the raw text, and it does the same for values stored without
				// the wrapper.
				String temp =settings.getString(key, "null");
				try{
					JSONObject jo=new JSONObject(temp);
					result=PluginResult.obtain(getCallbackMethod(), jo.getString(key));
				}catch(Throwable t){
					result=PluginResult.obtain(getCallbackMethod(), temp);
				}
			}
		}catch(Exception e){
			
		}
		// For set or any unknown action, result stays as it came in.
		super.onPostExecute(result);
	}
	

	
	/**
	 * Deletes each entry whose stored JSON has temporary equal to "1". Entries flagged "0", or
	 * whose value is not JSON, stay. All removals are committed together once.
	 */
	public static void initPreferenceTemporary(Context c) {
		try {
			SharedPreferences settings = getSharedPreference(c);
			SharedPreferences.Editor ed = settings.edit();
			for (Map.Entry<String, ?> a : settings.getAll().entrySet()) {
				String key = a.getKey();
				String value = a.getValue().toString();
				try {
					JSONObject jo = new JSONObject(value);
					String temporaryValue = jo.optString(TEMPORARY, "");
					if (!temporaryValue.equals("")) {
						if (temporaryValue.equals("1")) {
							// 임시 저장 데이터
							ed.remove(key);
						}
					}
				} catch (Throwable t) {}
			}
			ed.commit();
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}
	
	public static SharedPreferences getSharedPreference(Context c){
		// For package a.b, the file name is a.b.webStorage.
		String packageName=c.getPackageName()+PREF_NAME_SUFFIX;
		return c.getSharedPreferences(packageName, Context.MODE_PRIVATE);
	}

	
	
}
