/*
 * Opens a page that a web page asks for, choosing the target from the type and url query
 * parameters, all within onPreExecute. Type 2 sends url to another app through ACTION_VIEW with an
 * optional mimeType. Type 1 sends it to an external browser. Otherwise a url opens in a new in-app
 * web activity, and without a url a path under the package's www folder opens as a file: URL.
 * In-app launches carry WebViewInitData with title bar, colors, orientation and the opening view's
 * hash.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.WebViewInitData;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import java.io.File;
import java.io.IOException;

public class ViewOpen extends AbsPlugIn {

	private static final String INAPP = "0";
	private static final String OTHERBROWSER = "1";
	private static final String OTHERAPP = "2";
	private static final String TITLEBAR_ENABLE = "1";
	private static final String TITLEBAR_DISABLE = "0";
	
	public ViewOpen(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	/**
	 * This is the default; the parsing below replaces it for each branch it takes.
	 */
	OpenType openType = OpenType.InAppLocalPath;
	String url=null;
	
	@Override
	protected PluginResult doInBackground(Void... params) {
		return null;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Uri u=getUri();
		String path=u.getQueryParameter("url");
		
		try{
			String launchType=u.getQueryParameter("type");
			if(OTHERAPP.equalsIgnoreCase(launchType)){ //Other App
				openType=OpenType.OtherAppScheme;
				url=path;
			}else if(OTHERBROWSER.equalsIgnoreCase(launchType)){ //Other Browser
				openType=OpenType.OtherBrowser;
				url=path;

			}else if(path!=null){		//In App
				openType=OpenType.InAppUrl;
				url=path;
			}else{
				openType=OpenType.InAppLocalPath;
				// If the package returns a null www folder, valueOf turns it into the text "null".
				String www=String.valueOf(WebPackageManager.getPackageWWW(getContext()));
				String localPath=u.getQueryParameter("path");
				// A path that resolves outside www ends the whole call, and nothing is launched.
				if(!isInsideFolder(www, localPath)){
					return;
				}
				url="file:///"+www+"/"+localPath;
			}
		}catch(Exception e){}
		
		switch(openType){
			case InAppLocalPath:
			case InAppUrl:
				WebViewInitData initData=new WebViewInitData(url);
				String navi=u.getQueryParameter("navi");
				if(navi!=null){
					// navi=1 turns the title bar on, any other value turns it off, and leaving it
					// out keeps the default.
					initData.initTitleBarEnable=(TITLEBAR_ENABLE.equalsIgnoreCase(navi));
				}
				String tintColor=u.getQueryParameter("tintColor");
				if(tintColor!=null && tintColor.length()!=0){
					try{
						// The "#" is optional, so "ff0000" becomes "#ff0000". A value that fails
						// to parse leaves the default color.
						if(tintColor.contains("#")){
							initData.initTitleBarTintColor=Color.parseColor(tintColor);
						}else{
							initData.initTitleBarTintColor=Color.parseColor("#"+tintColor);
						}
					}catch(Throwable t){
						t.printStackTrace();
					}
				}
				tintColor=u.getQueryParameter("backgroundColor");
		        if(tintColor!=null && tintColor.length()!=0){
					try{
						if(tintColor.contains("#")){
							initData.backgroundColor=Color.parseColor(tintColor);
						}else{
							initData.backgroundColor=Color.parseColor("#"+tintColor);
						}
					}catch(Throwable t){
						t.printStackTrace();
					}
				}
				String orientation=u.getQueryParameter("orientation");
				if(orientation!=null){
					try{
						// Only a value equal to SCREEN_ORIENTATION_LANDSCAPE changes the mode.
						// Other numbers are ignored, and non-numbers are logged.
						if(Integer.parseInt(orientation)==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
							initData.initOrientationMode=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						}
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
				}
				
		        // Records the opening web view's hashCode in the init data passed to the new
		        // activity.
		        initData.parentWebviewHashCode=getWebView().hashCode();
		        // Falls back to UltronWebActivity when neither the constructor nor setOtherBrowser
		        // supplied a class.
		        if(otherBrowserClass == null){
		        	otherBrowserClass = UltronWebActivity.class;
		        }
				Intent i=new Intent(getContext(),otherBrowserClass);
				i.putExtra(WebViewInitData.class.getName(), initData);
				// Setting the package keeps this intent inside the app.
				i.setPackage(getContext().getPackageName());
				getContext().startActivity(i);
			break;
			case OtherAppScheme:
				String mimetype=u.getQueryParameter("mimeType");
				try{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					if(mimetype!=null && mimetype.length()!=0){
						// A non-empty mimeType sets data and type together. If the launch fails,
						// for example when no app handles it, the error is ignored.
						intent.setDataAndType(Uri.parse(url), mimetype);
					}else{
						intent.setData(Uri.parse(url));
					}
					getContext().startActivity(intent);
				}catch(Exception e){}
			break;
			case OtherBrowser:
				Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            break;
		}
		
		
	}
	
	/**
	 * Resolves both the raw and the URI-decoded relative path to canonical files. Each must equal
	 * the root or start with the root plus a separator. With base /w, "../x" becomes /x, and
	 * "%2e%2e/x" also becomes /x after decoding, so both return false. The separator keeps /wx
	 * from matching /w, and an IOException returns false.
	 */
	private static boolean isInsideFolder(String base, String relative) {
		String rel=String.valueOf(relative);
		try{
			File root=new File(base).getCanonicalFile();
			String rootPath=root.getPath().endsWith(File.separator)?root.getPath():root.getPath()+File.separator;
			for(String candidate:new String[]{rel, Uri.decode(rel)}){
				File target=new File(root, candidate).getCanonicalFile();
				if(!target.equals(root) && !target.getPath().startsWith(rootPath)){
					return false;
				}
			}
			return true;
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * The activity class used for in-app opens; null means UltronWebActivity.
	 */
	private Class otherBrowserClass;
	
	public void setOtherBrowser(Class c){
		otherBrowserClass = c;
	}
	public ViewOpen(UltronWebView webView, Uri uri, Class otherBrowserClass ) {
		super(webView, uri);
		 this.otherBrowserClass = otherBrowserClass;
	}
	
	enum OpenType{
		InAppLocalPath,
		InAppUrl,
		OtherAppScheme,
		OtherBrowser;
	}
}
