/*
 * Shows a web page in an UltronWebView, inside a screen with a toolbar, a pull-to-refresh
 * container and a bottom divider line. Callers start it through the static invoke methods, which
 * put a URL, a path under UrlConfig.DOMAIN or a title into the intent. onCreate binds the views,
 * and initData picks the address from those extras or from a "url" query parameter of the intent
 * data. The session header goes only to the service domain. Lifecycle events, back presses and
 * permission or activity results are forwarded to the web view's delegate or plug-in callbacks.
 * Public setters change the toolbar, the back behaviour, shake detection and the action bar
 * buttons.
 */
package com.calvoto.android.hybrid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config.UrlConfig;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.component.GWebView;
import com.calvoto.android.manager.ShakeManager;
import com.calvoto.android.support.fileupload.Util.NetworkUtil;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.WebViewInitData;
import com.calvoto.ultronmodule.view.TouchScaleDownSwipeToRefresh;

import java.util.HashMap;
import java.util.List;

public class HybridActivity extends BaseActivity2 {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_LINK = "extra_link";
    public static final String EXTRA_TITLE = "extra_title";

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.webview) UltronWebView mWebView;
    @BindView(R.id.swipeContainer) TouchScaleDownSwipeToRefresh mRefreshLayout;
    @BindView(R.id.view_bottom_line) View bottom_line;

    /**
     * Created in initData only when the network is connected. It stays null offline, so every
     * lifecycle forward checks it first.
     */
    UltronWebView.UltronWebActivityDelegate webActivityDelegate;

    private final String mDefaultTitle = "";
    private ShakeManager mShakingManager = null;
    /**
     * Set by setShakingMode. onResume, onPause and onDestroy touch the shake listener only while
     * this is true and a manager exists.
     */
    private boolean mShakingEnabled = false;
    private String link = null;
    private String url = null;
    /**
     * When false, onBackPressed still informs the delegate but does not close the activity.
     */
    private boolean onBackPressedEnabled = true;
    /**
     * When a result arrives with this request code, onActivityResult sends a "contacts" plug-in
     * callback with an empty argument.
     */
    public static final int CONTACTS_CALLBACK = 8800;
    /**
     * Name of the page callback that a shake invokes. It is kept so that onResume can re-register
     * using the same name.
     */
    private String mCallback= "";
    private final String ACTION_CALLBACK = "actionCallback";
    /*--------------------------------- Life Cycle ---------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hybrid);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (webActivityDelegate != null){
            webActivityDelegate.onStart();
        }

    }


    @Override
    protected void onStop() {
        if (webActivityDelegate != null){
            webActivityDelegate.onStop();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webActivityDelegate != null){
            webActivityDelegate.onDestory();
        }

        if (mShakingEnabled && mShakingManager != null) {
            mShakingManager.unRegisterListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webActivityDelegate != null){
            webActivityDelegate.onResume();
        }
        // Re-registers the listener removed in onPause. The manager exists only after
        // performShakingListener has run once, so the first registration must come from there.
        if (mShakingEnabled && mShakingManager != null) {
            performShakingListener(mCallback);
        }

    }

    @Override
    protected void onPause() {
        if (webActivityDelegate != null){
            webActivityDelegate.onPause();
        }
        if (mShakingEnabled && mShakingManager != null) {
            mShakingManager.unRegisterListener();
        }

        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Titles the toolbar from EXTRA_TITLE, or with an empty title when there is none, then makes
     * it the action bar before any content loads.
     */
    protected void initViews(){

        if (getIntent() != null && getIntent().getStringExtra(EXTRA_TITLE) != null){
            setToolbar(mToolbar, getIntent().getStringExtra(EXTRA_TITLE), false);
        }else{
            setToolbar(mToolbar, "", false);
        }

        setSupportActionBar(mToolbar);
        initData();
    }


    private void initData(){

        if(NetworkUtil.isConnected(this)) {
            HashMap<String, String> extraHeaders = new HashMap<>();
            // The session id header is built once here. loadUrl decides for each address whether
            // it is actually sent.
            extraHeaders.put("GZ_SESSION_ID", Auth.getGZSessionID(this));


            webActivityDelegate = mWebView.getWebActivityDelegate(extraHeaders);
            webActivityDelegate.onCreate(this);

            ((GWebView) mWebView).setFixFont(true);
            if (getIntent().hasExtra(EXTRA_LINK)) {
                link = (String) getIntent().getExtras().get(EXTRA_LINK);
                loadUrl("https://" + UrlConfig.DOMAIN + link, extraHeaders);
            } else if (getIntent().hasExtra(EXTRA_URL)) {
                url = (String) getIntent().getExtras().get(EXTRA_URL);
                loadUrl(url, extraHeaders);
            } else if (getIntent().getData() != null) {
                Uri data = getIntent().getData();

                if (data.getQueryParameter("url") != null) {
                    loadUrl(data.getQueryParameter("url"), extraHeaders);
                }
            }

            if (mWebView != null) {
                // Reads the back setting from the web view's current URL. An
                // onBackPressedEnabled=false query parameter there stops back from closing the
                // screen.
                if (checkOnBackPressedDisabled(mWebView.getUrl())) {
                    onBackPressedEnabled = false;

                } else {
                    onBackPressedEnabled = true;

                }
            }

            mWebView.requestFocus(View.FOCUS_DOWN);
            // Pull-to-refresh is enabled only while the page is scrolled to the top. When the web
            // view reports it is not refreshable, the listener changes nothing, and the last state
            // stays in place.
            mRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mWebView.isRefreshable) {
                        if (mWebView.getScrollY() == 0) {
                            mRefreshLayout.setEnabled(true);
                        } else {
                            mRefreshLayout.setEnabled(false);
                        }
                    }
                }
            });
        }
        else{
            ((GWebView)mWebView).loadHtmlPage();
        }


    }

    public UltronWebView getWebview() {
        return mWebView;
    }

    /**
     * Returns true only for a non-empty URL whose onBackPressedEnabled query value equals "false",
     * ignoring case. For example, "?onBackPressedEnabled=FALSE" gives true, while a missing
     * parameter or "0" gives false.
     */
    private Boolean checkOnBackPressedDisabled(String url) {
        if (url == null || url.length() == 0) {
            return false;

        } else {
            Uri uri = Uri.parse(url);
            String onBackPressedEnabledValue = uri.getQueryParameter("onBackPressedEnabled");//param name in URL

            if (onBackPressedEnabledValue != null && onBackPressedEnabledValue.equalsIgnoreCase("false"))
                return true;

            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with this request code triggers the callback, whatever resultCode is.
        if(requestCode == CONTACTS_CALLBACK){
            mWebView.onPlugInCallback("contacts","");
        }
    }

    /*--------------------------------- 외부 호출 ---------------------------------*/

    public static void invoke(Context context) {
        Intent intent = new Intent(context, HybridActivity.class);
        context.startActivity(intent);
    }

    public static void invokeWithUrl(Context context, String theUrl) {
        Intent intent = new Intent(context, HybridActivity.class);
        intent.putExtra(EXTRA_URL, theUrl);
        context.startActivity(intent);
    }

    /**
     * Uses plain http, while invokeWithSslBaseUrl and EXTRA_LINK use https. Either way the session
     * header is sent, because isServiceUrl accepts both schemes.
     */
    public static void invokeWithBaseUrl(Context context, String subUrl) {
        invokeWithUrl(context, "http://" + UrlConfig.DOMAIN + subUrl);
    }

    public static void invokeWithSslBaseUrl(Context context, String subUrl) {
        invokeWithUrl(context, "https://" + UrlConfig.DOMAIN + subUrl);
    }

    public static void invokeWithTitle(final Context context, final String url, String title) {
        Intent intent = new Intent(context, HybridActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    public static void invokeFromLaunchpad(Context context, String link) {
        Intent intent = new Intent(context, HybridActivity.class);
        intent.putExtra(EXTRA_LINK, link);
        context.startActivity(intent);
    }

    /**
     * Packs the https address into a WebViewInitData extra, stored under its class name, together
     * with whether the title bar starts shown. initData itself reads none of this extra.
     */
    public static void invokeFromLaunchpad(Context context, String link, boolean naviShowState) {
        Intent intent = new Intent(context, HybridActivity.class);

        String mUrl = "https://" + UrlConfig.DOMAIN + link;
        WebViewInitData webViewInitData = new WebViewInitData(mUrl);
        if(naviShowState){
            webViewInitData.initTitleBarEnable = true;
        }
        else{
            webViewInitData.initTitleBarEnable = false;
        }
        intent.putExtra(WebViewInitData.class.getName(), webViewInitData);
        context.startActivity(intent);
    }


    /*--------------------------------- 메소드 ---------------------------------*/

    private void loadUrl(String url, HashMap<String, String> extraHeaders) {
        // Passes the session headers only to addresses on the service domain, and an empty map to
        // any other, so the session id is not sent to other hosts.
        mWebView.loadUrl(url, isServiceUrl(url) ? extraHeaders : new HashMap<String, String>());
    }

    /**
     * Accepts http or https addresses whose host equals the host of UrlConfig.DOMAIN, ignoring
     * case. The domain is parsed with an http prefix so that only its host part is compared. A
     * null URL, another scheme or a different host such as a subdomain gives false.
     */
    private boolean isServiceUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String domainHost = Uri.parse("http://" + UrlConfig.DOMAIN).getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(domainHost);
    }

    public void setOnBackPressedEnabled(Boolean mode) {
        onBackPressedEnabled = mode;
    }

    public void setShakingMode(Boolean mode) {
        mShakingEnabled = mode;
    }

    public void setTitle(String title) {
        setToolbar(mToolbar, title, false);
    }

    /**
     * Only 0 (hide) and 1 (show) are handled. Any other value leaves the visibility unchanged.
     */
    public void setToolbarEnabled(int visibleType) {
        switch (visibleType) {
            case 0://invisible
                mToolbar.setVisibility(View.GONE);
                break;

            case 1://visible
                mToolbar.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setTitle(String title,String titleColor) {
        setToolbar(mToolbar, title,titleColor,null,false);
    }
    public void setTitle(String title,String titleColor, String rightBtnColor) {
        setToolbar(mToolbar, title,titleColor, rightBtnColor,false);
    }

    /**
     * Color.parseColor throws on text it cannot read, such as "red1". The catch then leaves the
     * line's current color in place.
     */
    public void setBottomLineColor(String colorTxt) {

        try {
            bottom_line.setBackgroundColor(Color.parseColor(colorTxt));
        }catch (Throwable t){
            t.printStackTrace();
        }

    }


    /**
     * Stores the callback name, creates the shake manager on the first call and re-registers it on
     * later calls. Because mCallback is read when a shake is detected, the most recently stored
     * name is used, with an empty argument. No callback is sent while the activity is finishing.
     */
    public void performShakingListener(String callback) {
        mCallback = callback;
        if(mShakingManager == null){
            mShakingManager = new ShakeManager(getContext(), new ShakeManager.OnShakeListener() {
                @Override
                public void detecting() {
                    if (!isFinishing()) {
                        mWebView.onPlugInCallback(mCallback, "");
                    }
                }
            });
        }else{
            mShakingManager.reRegisterListener();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Only the first result is checked, and only for the web view's location request. An
            // empty array, as for a cancelled request, is ignored.
            if (grantResults.length > 0) {
                if (requestCode == UltronWebView.REQUEST_FINE_LOCATION) {
                    boolean permitted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    mWebView.geolocationPermission(permitted);
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The delegate always sees the back press, but the activity closes only when
        // onBackPressedEnabled is true.
        if (webActivityDelegate != null) {
            webActivityDelegate.onBackPressed();
        }
        if (onBackPressedEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onUpdateOptionMenu() {

       supportInvalidateOptionsMenu();
    }
    /**
     * Replaces the existing action bar buttons. A non-empty lstTitles gives one button that opens
     * a list dialog and reports the chosen item as a 1-based position. Otherwise, a comma in title
     * makes one button per part, each reporting its 0-based index, and a plain title makes one
     * button that reports 0.
     */
    public void addOptionItem(String title,String btnColor, final List<String> lstTitles, final String actionCallback) {
        clearActionBarButton();
        if(lstTitles != null && lstTitles.size() > 0){
            addActionBarButton(title,btnColor, btnClk ->
                new CommonListDialog(getContext(), null, lstTitles, mListener)
                            .show(),
                    actionCallback);
            // Assigned after the button is added. This works because the click lambda reads the
            // mListener field only when the button is pressed.
            mListener = position -> mWebView.onPlugInCallback(actionCallback, String.valueOf(position + 1));
        }else {
            if(title.contains(",")){
                        try {
                            String[] array = title.split(",");
                            // Parts are added last to first, so "A,B" adds B with index 1 and then
                            // A with index 0. The map carries the index and callback name for the
                            // click handler to read back.
                            for (int i = array.length - 1; i >= 0; i--) {
                                HashMap<String,Object> objectHashMap = new HashMap<>();
                                objectHashMap.put("position",i);
                                objectHashMap.put("actionCallBack",actionCallback);

                                addActionBarButton(array[i],btnColor, v -> {

                                    // A String tag is taken as the callback name and reported with
                                    // 0. A map tag supplies both the position and the callback
                                    // name.
                                    if ((v.getTag() instanceof String)) {
                                        //일반적인 호출....
                                        mWebView.onPlugInCallback((String) v.getTag(), String.valueOf(0));
                                    }else if((v.getTag() instanceof HashMap)){
                                        HashMap<String,Object> result = (HashMap<String, Object>) v.getTag();
                                        String position = String.valueOf(result.get("position"));
                                        String callbackName = String.valueOf(result.get("actionCallBack"));
                                        mWebView.onPlugInCallback(callbackName , position);

                                    }
                                }, objectHashMap);
                            }
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                    }else {
                        addActionBarButton(title, btnColor, v -> mWebView.onPlugInCallback((String) v.getTag(), String.valueOf(0)), actionCallback);
                    }
        }

    }

    /**
     * Set in addOptionItem and read when an item in the list dialog is clicked.
     */
    private CommonListDialog.ItemClickListener mListener;
}
