package com.calvoto.ultronmodule.plugins;

import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class Opener extends AbsPlugIn {

	/**
	 * <p>
	 *  상위 Activity Webview(ParentWebView) 에 javascript를 수행하도록 하는 메소드 입니다.
	 * </p>
	 */
	public Opener(UltronWebView webView, Uri uri) {
		super(webView, uri);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// 전달된 URI 쿼리의 key값이 script 인 값을 읽어 javascript 실행치 입니다.
		String javascript = getUri().getQueryParameter("script");

		// javascript 실행을 수행합니다.
		getWebView().getWebActivityDelegate().getParentWebview().loadUrl(String.format("javascript:%s", javascript));

	}

	@Override
	protected PluginResult doInBackground(Void... voids) {
		return null;
	}
}
