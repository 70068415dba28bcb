/*
 * Turns on shake detection in the hosting HybridActivity when the page asks for it and the user
 * preference allows it, and registers the page's callback name to be notified.
 */
package com.calvoto.android.hybrid.plugin;

import android.net.Uri;

import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class Shake extends AbsPlugIn {
	public Shake(UltronWebView webview,Uri uri) {
		super(webview,uri);
	}

	@Override
	protected PluginResult doInBackground(Void... voids) {
		return null;
	}

	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		try {
			boolean enable = false;
			Uri uri = getUri();
			String isEnable = uri.getQueryParameter("enabled");
			// Only "1" (case-insensitive) enables; this plugin never switches shaking off.
			if (isEnable != null && uri.getQueryParameter("enabled").equalsIgnoreCase("1")) {
				enable = true;
			}
			String callbackNumber = uri.getQueryParameter("callback");
			// The pref_shaking preference defaults to true when it has never been stored.
			boolean shakingEnabled = PreferenceHelper.getBoolean(getContext(), "pref_shaking", true);
			HybridActivity hiActivity = (HybridActivity) getWebView().getWebActivityDelegate().getActivity();
			if(shakingEnabled && enable) {
				hiActivity.setShakingMode(enable);
				hiActivity.performShakingListener(callbackNumber);
			}
		}catch (Throwable th){
			th.printStackTrace();
		}
	}
}
