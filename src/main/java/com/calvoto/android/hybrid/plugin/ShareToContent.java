/*
 * Opens the system share sheet with plain text built from the optional "text" and "url" query
 * parameters of the plugin URI.
 */
package com.calvoto.android.hybrid.plugin;

import android.content.Intent;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ShareToContent extends AbsPlugIn {
	public ShareToContent(UltronWebView webview,Uri uri) {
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
		String url = uri.getQueryParameter("url");
		String text = uri.getQueryParameter("text");
		
		if (url != null) {
			try {
				// URLDecoder turns percent escapes and '+' into characters, so "a%2Fb+c" becomes
				// "a/b c".
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				try {
					url = URLEncoder.encode(url, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}
		Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        String msg = "";
        // The message joins text and url with a newline, e.g. "Hi" and "a/b" give "Hi\na/b"; with
        // neither present, an empty string is shared.
        if(text != null) {
        	msg += text;
        }
        if(url != null) {
        	if(text != null) {
        		msg += "\n";
        	}
        	msg += url;
        }
        i.putExtra(Intent.EXTRA_TEXT, msg);

        // Wrapping the intent in a chooser makes the system show an app picker every time, titled
        // with the given label.
        Intent chooser = Intent.createChooser(i, "공유하기");
        getContext().startActivity(chooser);
    }
    
}
