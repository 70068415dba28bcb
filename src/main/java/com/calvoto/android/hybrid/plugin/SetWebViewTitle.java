/*
 * Updates the title bar of the hosting HybridActivity from the plugin URI: the title text, its
 * colours, the bottom line colour and toolbar visibility, each applied only when its parameter is
 * present.
 */
package com.calvoto.android.hybrid.plugin;

import android.net.Uri;

import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class SetWebViewTitle extends AbsPlugIn {
	public SetWebViewTitle(UltronWebView webview,Uri uri) {
		super(webview,uri);
	}

	@Override
	protected PluginResult doInBackground(Void... voids) {
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Uri uri = getUri();
		String text = null;
		String titleColor = null;
		String imageTitle = uri.getQueryParameter("imageTitle");
		
		// imageTitle wins over title, and titleColor is read only with a plain title, so an image
		// title is always set with a null colour.
		if (imageTitle != null) {
			text = uri.getQueryParameter("imageTitle");
		}else if(uri.getQueryParameter("title") != null){
			text = uri.getQueryParameter("title");
			titleColor = uri.getQueryParameter("titleColor");
		}
		String titleBackgroundColor = uri.getQueryParameter("backgroundColor");
		if (text != null) {
			HybridActivity hiActivity = (HybridActivity) getWebView().getWebActivityDelegate().getActivity();
			hiActivity.setTitle(text, titleColor, titleBackgroundColor);
		}
		if (uri.getQueryParameter("bottomLineColor") != null) {
			String bottomLineColor = uri.getQueryParameter("bottomLineColor");
			HybridActivity hiActivity = (HybridActivity) getWebView().getWebActivityDelegate().getActivity();
			// The colour arrives without its leading '#', e.g. bottomLineColor=cccccc is passed as
			// "#cccccc".
			hiActivity.setBottomLineColor("#" + bottomLineColor);
		}
		if (uri.getQueryParameter("toolbarEnabled") != null) {
			// Integer.parseInt throws NumberFormatException for a non-numeric value; the parsed
			// number is passed through unchanged.
			int enable = Integer.parseInt(uri.getQueryParameter("toolbarEnabled"));
			HybridActivity hiActivity = (HybridActivity) getWebView().getWebActivityDelegate().getActivity();
			hiActivity.setToolbarEnabled(enable);
		}
	}
}
