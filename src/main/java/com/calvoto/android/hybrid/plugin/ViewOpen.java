/*
 * Opens a page requested by the web content in a new HybridActivity web screen, an external
 * browser, or another app through its URI scheme. onPreExecute first picks an OpenType and stores
 * the target address in the url field. A switch on that state then builds and starts the matching
 * intent. Local pages are resolved under the installed web package folder and are refused if the
 * path escapes it.
 */
package com.calvoto.android.hybrid.plugin;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.WebViewInitData;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import java.io.File;
import java.io.IOException;

public class ViewOpen extends AbsPlugIn {

    private static final String TITLEBAR_ENABLE = "1";
    private static final String TITLEBAR_DISABLE = "0";

    private static final String INAPP = "0";
    private static final String OTHERBROWSER = "1";
    private static final String OTHERAPP = "2";

    /**
     * Starts as InAppLocalPath and is overwritten on each onPreExecute run; the switch below reads
     * it.
     */
    OpenType openType = OpenType.InAppLocalPath;
    /**
     * Holds the final target address; the local variable of the same name in onPreExecute holds
     * only the raw "url" parameter.
     */
    String url = null;

    enum OpenType {
        InAppLocalPath, InAppUrl, OtherAppScheme, OtherBrowser
    }

    public ViewOpen(UltronWebView webview, Uri uri) {
        super(webview, uri);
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
        try {
            String accessType = uri.getQueryParameter("type");
            // Types "2" and "1" hand the raw url to another app or a browser. Any other value,
            // including a missing type, opens in-app, using the url when present or else the
            // "path" parameter.
            if(OTHERAPP.equalsIgnoreCase(accessType)) {
                // 타 어플 리케이션 , [Scheme]
                openType = OpenType.OtherAppScheme;
                this.url = url;
            }else if(OTHERBROWSER.equalsIgnoreCase(accessType)) {
                // type : 1 , 타 제작사 (인터넷 주소) 외장 브라우저
                openType = OpenType.OtherBrowser;
                this.url = url;
            }else {
                // type : 0 , (인터넷 주소 / www) 내장 웹뷰
                if (url != null) {
                    openType = OpenType.InAppUrl;
                    this.url = url;
                }else {
                    // 내부 로컬웹
                    openType = OpenType.InAppLocalPath;
                    String packageWww = WebPackageManager.getPackageWWW(getContext());
                    String path = uri.getQueryParameter("path");
                    // A path that leaves the package folder, e.g. "../x", stops here and no screen
                    // is opened.
                    if (!isInsideFolder(packageWww, path)) {
                        return;
                    }
                    String packageWwwPath = "file:///" + packageWww;
                    this.url = packageWwwPath+"/"+path;
                }
            }
        }catch (Exception ex){

        }

        switch (openType) {
            case InAppLocalPath:
            case InAppUrl:
                Log.d("Ultron", "InAppUrl(Acme) " + uri.toString());
                WebViewInitData webViewInitData = new WebViewInitData(this.url);

                String navi = uri.getQueryParameter("navi");
                if (navi != null) {
                    // Only "1" enables the title bar and any other value disables it; a missing
                    // value keeps the WebViewInitData default.
                    webViewInitData.initTitleBarEnable = "1".equalsIgnoreCase(navi) ? true : false;
                }
                String tintColor = uri.getQueryParameter("tintColor");
                if (tintColor != null && tintColor.length() > 0) {
                    // The colour comes without '#', e.g. tintColor=ff8800 parses as #ff8800; when
                    // absent, the tint is white.
                    webViewInitData.initTitleBarTintColor = Color.parseColor("#" +tintColor);
                }
                else {
                    webViewInitData.initTitleBarTintColor = Color.parseColor("#ffffff");
                }
                String orEntation = uri.getQueryParameter("orientation");
                if (orEntation != null) {
                    try {
                        // Only 0 is acted on; other numbers and unparsable text leave the default
                        // orientation mode.
                        if (Integer.parseInt(orEntation) == 0) {
                            webViewInitData.initOrientationMode = 0;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                webViewInitData.parentWebviewHashCode = getWebView().hashCode();
                Intent intent = new Intent(getContext(), HybridActivity.class);
                intent.putExtra(WebViewInitData.class.getName(), webViewInitData);
                // Restricting the intent to this app's package keeps it from resolving to another
                // application.
                intent.setPackage(getContext().getPackageName());
                getContext().startActivity(intent);
                break;
            case OtherBrowser:
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(Uri.parse(this.url));
                getContext().startActivity(it);
                break;
            case OtherAppScheme:
                try {
                    Intent schemeIntent = new Intent();
                    schemeIntent.setAction(Intent.ACTION_VIEW);
                    schemeIntent.setData(Uri.parse(this.url));
                    getContext().startActivity(schemeIntent);
                } catch (Exception ex) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks that relativePath, after dropping any query or fragment and decoding percent escapes,
     * resolves to baseDir itself or to a file beneath it. Both paths are canonicalised, so ".."
     * and symbolic links are resolved first. For example, base "/data/www" with "sub/p.html?x=1#t"
     * cuts at '?' to "sub/p.html" and yields true, while "../etc" resolves to "/data/etc" and
     * yields false.
     */
    private static boolean isInsideFolder(String baseDir, String relativePath) {
        String target = relativePath == null ? "null" : relativePath;
        int cut = target.length();
        int queryIndex = target.indexOf('?');
        int fragmentIndex = target.indexOf('#');
        if (queryIndex >= 0) cut = Math.min(cut, queryIndex);
        if (fragmentIndex >= 0) cut = Math.min(cut, fragmentIndex);
        target = Uri.decode(target.substring(0, cut));
        try {
            File base = new File(baseDir == null ? "" : baseDir).getCanonicalFile();
            File file = new File(base, target).getCanonicalFile();
            String basePath = base.getPath();
            // Comparing against the base plus a separator stops a sibling folder such as
            // "/data/www2" from matching "/data/www".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return file.getPath().equals(basePath) || file.getPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
