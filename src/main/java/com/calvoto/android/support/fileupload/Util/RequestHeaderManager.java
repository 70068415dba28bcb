/*
 * Lazily built singleton that assembles the custom headers for app HTTP requests: app id and
 * version, device model and screen size, language, time-zone offset, device specs and a
 * User-Agent. Most values are computed once and cached in fields. On KitKat and later the
 * User-Agent comes from the WebView API; otherwise, or if that call throws, it comes from a
 * reflectively built WebSettings or a fresh WebView on the main thread. setAppRequestHeader copies
 * the full set onto a URLConnection.
 */
package com.calvoto.android.support.fileupload.Util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class RequestHeaderManager {
	
	public static final String TAG = "RequestHeaderManager";

	private String userAgent = null;
	
    public static final String USER_AGENT = "User-Agent";

	public static final String USER_APP = "User-App";
	public static final String USER_DEVICE = "User-Device";
	public static final String ACCEPT_LANGUAGE = "Accept-Language";
	public static final String TIMEZONE_OFFSET = "TimeZone-Offset";
	
	private String userAppHeader = null;
	private String userDeviceHeader = null;
	private String acceptLanguage = null;
	
	public static final int COOKIE_DURATION_DAYS = 20 * 365; // 20 years
	
	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static RequestHeaderManager instance;

	/**
	 * Captures the default locale's language code once, such as "en"; a later locale change is not
	 * picked up unless setAcceptLanguage is called.
	 */
	private RequestHeaderManager() {
		acceptLanguage = Locale.getDefault().getLanguage();
		if(acceptLanguage == null || acceptLanguage.length() == 0){
			acceptLanguage = Locale.getDefault().getLanguage();
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private String getWebViewUserAgent(Context context){
		return WebSettings.getDefaultUserAgent(context);
	}
	
	/**
	 * Generate UserAgent string using reflection
	 * @param context Context;
	 */
	private String getReflectedUserAgent(Context context){
		// Builds a WebSettings through its non-public (Context, WebView) constructor with a null
		// WebView. If any step throws, it creates a WebView instead, which Android requires on the
		// main thread. Returns null if both fail.
		String userAgent = null;
		try {
			//Try to reflect constructor
			java.lang.reflect.Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
			constructor.setAccessible(true);
			try {
				WebSettings settings = constructor.newInstance(context, null);
				userAgent = settings.getUserAgentString();
                LogUtil.v(TAG, "Generate User-Agent using reflection.");
			} finally {
				// Runs even when construction throws, so accessibility is always reset.
				constructor.setAccessible(false);
			}	
		} catch (Throwable e) {
			// Reflection failed; fall back to a new WebView
			LogUtil.v(TAG, "Generate User-Agent with WebView.");
			try {
				WebView view = new WebView(context);
				userAgent = view.getSettings().getUserAgentString();
			} catch (Throwable e1) {
				LogUtil.e(TAG, "Fail to get User-Agent using create WebView.", e1);
			}
			
		}
		
		return userAgent;
	}

	public static RequestHeaderManager getInstance(){
		if(instance == null){
			instance = new RequestHeaderManager();
		}
		return instance;
	}
	

	/**
	 *
	 * @return time zone offset from GMT in an sign'd hours
	 */
	public static String getTimeZoneOffset() {
		// Uses the raw offset, so daylight saving is ignored, and TimeUnit.convert truncates
		// toward zero: +9:00 (32,400,000 ms) gives "9", +5:30 gives "5", -3:30 gives "-3".
		Calendar now = new GregorianCalendar();
		TimeZone tz = now.getTimeZone();

		int tzInMiliSeconds = tz.getRawOffset();
		return String.valueOf(TimeUnit.HOURS.convert(tzInMiliSeconds, TimeUnit.MILLISECONDS));
	}
	
	/**
	 * Generate UserAgent in OS
	 * @param context Context
	 */
    public void generateUserAgentIfneeded(final Context context){
        if(userAgent != null) {
            return;
        }
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            LogUtil.v(TAG, "Generate User-Agent with new API from KitKat (Exclude JellyBean because of it use WebSettingsClassic).");
			try{
				userAgent = getWebViewUserAgent(context);
			}catch (Throwable e) {
				// fail ignore
			}
		}
		// Reached below KitKat or when the WebView API threw. Off the main thread the work is
		// posted to the main looper and this call returns with userAgent still null, so a
		// background caller of getDefaultUserAgent gets null until the posted task has run.
		if(userAgent == null){
			if(Looper.myLooper() == Looper.getMainLooper()){
				userAgent = getReflectedUserAgent(context);
			}else{
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable() {
					@Override
					public void run() {
						userAgent = getReflectedUserAgent(context);
					}
				});
			}
			
		}
	}
	
	public String getAcceptLanguage(){
		return acceptLanguage;
	}
	
	/**
	 * Returns the WebKit header map plus User-Agent in a new map on each call, so callers may
	 * modify it.
	 */
	public HashMap<String, String> getDefaultClientHeader(Context context) throws IllegalAccessException {
		HashMap<String, String> clientHeader = getDefaultWebKitHeader( context );
		String userAgent = getDefaultUserAgent( context );
		clientHeader.put( USER_AGENT, userAgent );
		return clientHeader;
	}
	
	/**
	 * Desired UserAgent; generated on first use.
	 * @param   context Context
	 * @return 	String UserAgent format string
	 */
	public String getDefaultUserAgent( Context context ) throws IllegalAccessException {
		// Generates on first use; see generateUserAgentIfneeded for when this can still return
		// null.
		if(userAgent == null){
			generateUserAgentIfneeded(context);
		}
		return userAgent;
	}

	/**
	 * Define Webkit Header
	 */
	public HashMap<String, String> getDefaultWebKitHeader(Context context) {
		HashMap< String, String > customHeader = new HashMap<String, String>();
		// App Environments
		customHeader.put( USER_APP, getUserAppHeader( context ) );
		customHeader.put( USER_DEVICE , getUserDeviceHeader( context ) );
		customHeader.put( ACCEPT_LANGUAGE, getAcceptLanguage() );
		customHeader.put( TIMEZONE_OFFSET, getTimeZoneOffset());

		// Device Spec
		customHeader.put( "os", DeviceUtil.getOS() );
		customHeader.put( "osVersion", DeviceUtil.getOSVersion() );
		customHeader.put( "appVersion", DeviceUtil.getVersionName( context ) );
		customHeader.put( "deviceModel", DeviceUtil.getModel() );
		customHeader.put("deviceType", DeviceUtil.getDeviceType(context));
		return customHeader;
	}
	
	public String getUserAppHeader( Context context ) {
		// Built once as <package>_android_<versionName>. With a null context or a failed lookup it
		// falls back to an empty id and "1.0.0", giving "_android_1.0.0", and that value is cached
		// too.
		if( userAppHeader == null ) {
			StringBuffer buffer = new StringBuffer();
			String APP_ID = "";
			String APP_VERSION = "1.0.0";
			if(context != null){
	            // 앱 버전을 넣는다.
	    		Context ctx = context.getApplicationContext();
	            PackageManager pm = ctx.getPackageManager();
	            try {
	            	PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
					APP_ID = info.packageName;
	            	APP_VERSION = info.versionName;
	            } catch ( PackageManager.NameNotFoundException e ) {
	                LogUtil.e(TAG, "Fail to getVersionName.", e );
	            }
			}
			
            buffer.append(APP_ID).append("_android_").append(APP_VERSION);
	        userAppHeader = buffer.toString();
		}
		return userAppHeader;
	}
	
	public String getUserDeviceHeader(Context context) {
		// Cached on the first call as Build.MODEL plus the current pixel size, such as
		// "<model>/1080x1920" in portrait; later rotations do not change it.
		if( userDeviceHeader == null ) {
            WindowManager windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics mertic = new DisplayMetrics();
            display.getMetrics( mertic );
			userDeviceHeader = String.format( "%s/%dx%d", Build.MODEL, mertic.widthPixels, mertic.heightPixels );
		}

		return userDeviceHeader;
	}
	
	public void setAcceptLanguage(String acceptLang){
		acceptLanguage = acceptLang;
	}

	/**
	 * Set App-defined request header
	 * @param	context					Application Context
	 * @param	urlConnection			URLConnection to set request
	 */
	public void setAppRequestHeader( Context context, URLConnection urlConnection ) throws IllegalAccessException {
        // Must run before the connection is opened, because URLConnection rejects request
        // properties once connected. Existing values under the same names are replaced.
        HashMap< String, String > defaultHeaders = getDefaultClientHeader( context );
        Set< Map.Entry< String, String > > entries = defaultHeaders.entrySet();
        for( Map.Entry< String, String > entry : entries ) {
            urlConnection.setRequestProperty( entry.getKey(), entry.getValue() );
        }

        if( LogUtil.DEBUG ) {
        	LogUtil.v( "HttpRequest", "Request Header: " + defaultHeaders );
		}

	}
}
