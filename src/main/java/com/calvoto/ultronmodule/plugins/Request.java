/*
 * Performs the HTTP request described by the plugin URI and hands the outcome to the page's
 * callbacks. doInBackground reads "url", "method", "param" and "header" from the query and sends
 * the request on a synchronous client. Because the client is synchronous, responseHandler has
 * already filled the shared result when it is returned. Success stores the body under the normal
 * callback, and failure stores a JSON error under the error callback.
 */
package com.calvoto.ultronmodule.plugins;

import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Request extends AbsPlugIn {
	
	private static final int METHOD_GET = 0;
	private static final int METHOD_POST = 1;
	private static final int ERRORCODE_CONNECTION_FAIL = -1000;
	
	/**
	 * Created in the constructor and filled by responseHandler, so each instance carries the
	 * outcome of one request.
	 */
	PluginResult result = null;

	public Request(UltronWebView webView, Uri uri) {
		super(webView, uri);
		result = new PluginResult();
	}
	
	private final TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			
			result.callback = getCallbackMethod();
			result.resultValue = responseString;
			
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			result.callback = getErrorCallbackMethod();
			// The code is always -1000, and message and result are added only when non-null, e.g.
			// {"code":-1000,"message":"timeout"}.
			JSONObject resultBundle = new JSONObject();
			
			try {
				resultBundle.put("code", ERRORCODE_CONNECTION_FAIL);
				if(throwable != null)
					resultBundle.put("message", throwable.getMessage());
				if(responseString != null)
					resultBundle.put("result", responseString);
			} catch (JSONException e) {
			}
			result.resultValue = resultBundle.toString();
			
		}
	};
	
	/**
	 * Reuses Uri query parsing on a bare query string by prefixing a dummy scheme and host, so
	 * "a=1&b=2" becomes {a=1, b=2}. Returns null rather than an empty map when there are no
	 * parameters, which callers check before using it.
	 */
	private HashMap<String,String> getParseFromQueryParamString(String query)
	{
		String targetUrl = "parser://tmp?" + query;
		Uri uri = Uri.parse(targetUrl);
		
		HashMap<String,String> result = null;
		Set<String> queryNameSet = uri.getQueryParameterNames();
		int count = queryNameSet.size();
		
		if(count > 0){
			result = new HashMap<String,String>();
			for(String key : queryNameSet){
				String value = uri.getQueryParameter(key);
				result.put(key, value);
			}
		}
		return result;
	}
	
	@Override
	protected PluginResult doInBackground(Void... arg0) {
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams param = null;
		
		String url = null;
		boolean isPost = false;
		
		// Keys are matched regardless of case, and for a repeated key getQueryParameter yields
		// only its first value.
		for(String key : getUri().getQueryParameterNames()){
			String value = getUri().getQueryParameter(key);
			if("url".equalsIgnoreCase(key)){
				url = new String(value);
			}
			else if("method".equalsIgnoreCase(key)){
				//get 방식 아닌것은 post { get , post , put, delete , get/post ..}
				isPost = !"get".equalsIgnoreCase(value);
			}
			else if("param".equalsIgnoreCase(key)){
				
				HashMap<String,String> valueDic = getParseFromQueryParamString(value);
				if(valueDic != null){
					param = new RequestParams(valueDic);
				}
			}
			else if("header".equalsIgnoreCase(key)){
				HashMap<String,String> valueDic = getParseFromQueryParamString(value);
				if(valueDic != null){
					for(Map.Entry<String,String> headerItem : valueDic.entrySet())
					{
						httpClient.addHeader(headerItem.getKey(), headerItem.getValue());
					}
				}
			}
		}
		
		if(!isPost)
		{
			httpClient.get(getContext(), url, param, responseHandler);
		}
		else{
			httpClient.post(getContext(), url, param, responseHandler);
		}
		
		return result;
	}

}
