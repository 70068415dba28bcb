/*
 * Turns the web view's pull-to-refresh on or off from the "enabled" query value and keeps the web
 * view's isRefreshable flag in step with the layout. When enabling, it can also set the spinner
 * colors from "colors". Nothing happens without a refresh layout, or when "enabled" is neither "1"
 * nor "0".
 */
package com.calvoto.ultronmodule.plugins;

import android.graphics.Color;
import android.net.Uri;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class PullToRefresh extends AbsPlugIn {

	private static final String REFRESH_ENABLE = "1";
	private static final String REFRESH_DISABLE = "0";
	
	public PullToRefresh(UltronWebView webView, Uri uri) {
		super(webView, uri);

	}

	/**
	 * Turns a comma list of hex colors given without "#" into color ints, so "FF0000,00FF00"
	 * yields the parsed "#FF0000" and "#00FF00" in that order. An entry Color.parseColor rejects
	 * throws, and the caller then keeps the previous scheme.
	 */
	private int[] parseColorsString(String colorsString) throws Exception{
		
		String[] segList = colorsString.split(",");
		int[] result = new int[segList.length];
		for(int i = 0;i < segList.length;i++){
			String hexColor = "#" + segList[i];
			int colorInt = Color.parseColor(hexColor);
			result[i] = colorInt;
		}
		return result;
		
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		SwipeRefreshLayout refreshLy = getWebView().getRefreshView();
		
		if(refreshLy != null){
			String enabledString = getUri().getQueryParameter("enabled");
			if(REFRESH_ENABLE.equalsIgnoreCase(enabledString) == true){
				getWebView().isRefreshable = true;
				refreshLy.setEnabled(true);
				try{
					String colorsString = getUri().getQueryParameter("colors"); //colors@ColorString 
					if(colorsString != null){
						int[] colors = parseColorsString(colorsString);
						refreshLy.setColorSchemeColors(colors);
					}
				}
				catch(Exception e){
				}
			}
			else if(REFRESH_DISABLE.equalsIgnoreCase(enabledString) == true){
				try{
					getWebView().isRefreshable = false;
					refreshLy.setEnabled(false);
				}
				catch(Exception e){
				}
			}
		}
	}

	@Override
	protected PluginResult doInBackground(Void... arg0) {
		return null;
	}

}
