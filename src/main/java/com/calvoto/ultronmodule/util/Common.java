/*
 * Invokes a public no-argument WebView method named by strMethod on the given view through
 * reflection, printing the stack trace of any failure, such as an unknown name.
 */
package com.calvoto.ultronmodule.util;

import com.calvoto.ultronmodule.UltronWebView;

public class Common {
	
	/**
	 * 특정 webview method 호출
	 * @param ultronWebView
	 * @param strMethod
	 */
	public static void refrection(UltronWebView ultronWebView, String strMethod) {
		try
		{
			Class.forName("android.webkit.WebView").getMethod(strMethod, (Class[])null ).invoke(ultronWebView, (Object[])null);
		
		} catch (Throwable e) {
		    e.printStackTrace();
		}
	}
}
