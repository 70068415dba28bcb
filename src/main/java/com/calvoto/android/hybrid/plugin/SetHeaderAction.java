/*
 * Configures the action bar buttons of the hosting HybridActivity from the plugin URI's query
 * parameters. An image button and a text button may both be added in one call, and both share the
 * same colour, sub-item list and callback name. When neither is given, the existing buttons are
 * cleared instead.
 */
package com.calvoto.android.hybrid.plugin;

import android.net.Uri;
import android.util.Log;

import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.util.Arrays;
import java.util.List;

public class SetHeaderAction extends AbsPlugIn {
	public SetHeaderAction(UltronWebView webview,Uri uri) {
		super(webview,uri);
	}

	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		
		Uri uri = getUri();
		String imageUrl = uri.getQueryParameter("imageUrl");
		String actionTitle = uri.getQueryParameter("actionTitle");
		String actionTitleList = uri.getQueryParameter("actionTitleList");
		String actionCallback = uri.getQueryParameter("actionCallback");
		String actionTitleColor = uri.getQueryParameter("actionTitleColor");
		
		// The web view's delegate activity must be a HybridActivity; for any other host the cast
		// throws ClassCastException.
		HybridActivity hiActivity = (HybridActivity) getWebView().getWebActivityDelegate().getActivity();
		List<String> actionItem = null;
		if (actionTitleList != null && actionTitleList.length() > 0) {
			// Comma-separated titles become sub-items, e.g. "Edit,Delete" gives a two-element
			// fixed-size list; without the parameter the list stays null.
			actionItem = Arrays.asList(actionTitleList.split(","));
			Log.d("SetHeaderAction", "actionItem.size() :  " + actionItem.size());
		}
		if (imageUrl != null && imageUrl.length() > 0) {
			Log.d("SetHeaderAction", "imageUrl : " + imageUrl);
			hiActivity.addOptionItem(imageUrl, actionTitleColor, actionItem, actionCallback);
		}
		if (actionTitle != null && actionTitle.length() > 0) {
			Log.d("SetHeaderAction", "text : " + actionTitle);
			hiActivity.addOptionItem(actionTitle, actionTitleColor, actionItem, actionCallback);
		}
		if ( (actionTitle == null || actionTitle.length() == 0 ) && (imageUrl == null || imageUrl.length() == 0)) {
			hiActivity.clearActionBarButton();
        }
    }

	@Override
	protected PluginResult doInBackground(Void... voids) {
		return null;
	}
}
