/*
 * Takes the message query parameter, decodes it once more as UTF-8 and shows it as a long toast.
 * The background step does nothing.
 */
package com.calvoto.ultronmodule.plugins;

import android.net.Uri;
import android.widget.Toast;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.net.URLDecoder;

public class ShowSimpleMessage extends AbsPlugIn {
	public ShowSimpleMessage(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(PluginResult result) {
		Uri u=getUri();
		String message=u.getQueryParameter("message");
		try{
			// getQueryParameter has already decoded once, so this turns any leftover %XX or '+'
			// into characters. A null message makes decode throw, which is caught below, and no
			// toast shows.
			message=URLDecoder.decode(message,"utf-8");
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	
}
