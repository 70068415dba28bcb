package com.calvoto.ultronmodule;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.Nullable;

import com.calvoto.ultronmodule.interfaces.OnWebViewStateListener;
import com.calvoto.ultronmodule.interfaces.PlugInCallback;
import com.calvoto.ultronmodule.plugins.NetworkStatus;
import com.calvoto.ultronmodule.util.Log;
import com.calvoto.ultronmodule.view.WebviewFullscreenVideoView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements PlugInCallback through onPlugInCallback, and acts as the refresh listener only when
 * its direct parent turns out to be a SwipeRefreshLayout in onAttachedToWindow.
 */
public class UltronWebView extends WebView   implements PlugInCallback, SwipeRefreshLayout.OnRefreshListener {
 

    /**
     * Request code passed to ActivityCompat.requestPermissions in
     * onGeolocationPermissionsShowPrompt; the platform delivers the answer to the hosting
     * activity, not to this view.
     */
    public final static int REQUEST_FINE_LOCATION = 1;
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static class UltronWebActivityDelegate {
        /**
         * Name under which the delegate is exposed to page scripts; onBackPressed builds a script
         * that calls JsResult.hasBackPressedFunction through it.
         */
        final private static String javascriptInterfaceClassName = "JsResult";
        /**
         * Static, so one stack is shared by every delegate in the process; index 0 is what
         * getRootWebview and isRootWebview treat as the root view.
         */
        final private static UltronWebviewStackManager ultronWebviewStack  = new UltronWebviewStackManager();

        /**
         * Stays null until onCreate runs, and is nulled again by onDestory; methods that
         * dereference it rely on that window.
         */
        AppCompatActivity activity = null;
        UltronWebView webview = null;       
        /**
         * Kept by reference from the two-argument constructor and sent with every loadUrl while
         * hasHeaders is true.
         */
        private Map<String, String> extraHeaders;
        /**
         * Copied from the launching WebViewInitData in onCreate and used only as a lookup key into
         * the shared stack.
         */
        int parentWebviewHashcode = 0;
        
        /**
         * 인트로 Activity , 즉 RootActivity
         * 인지 구분
         */
        private boolean isHomeActivity = false;
        public AppCompatActivity getActivity(){
            return activity;
        }
        /**
         * Resolves the parent by the stored hash code, so the answer depends on that view still
         * being in the shared stack.
         */
        public UltronWebView getParentWebview() {
            return ultronWebviewStack.getByHashCode(parentWebviewHashcode);
        }
        /**
         * Goes through the root view's getWebActivityDelegate, which creates a delegate for that
         * view if it had none.
         */
        public UltronWebActivityDelegate getRootActivityDeleage(){
            return getRootWebview().getWebActivityDelegate();
        }
        public UltronWebView getRootWebview() {
            return ultronWebviewStack.getAt(0);
        }
        public Iterator<UltronWebView> getWebviewStackIterator(){
            return ultronWebviewStack.iterator();
        }
        /**
         * Registering the JS interface and pushing onto the stack happen on every construction,
         * which is why UltronWebView caches the delegate in acd instead of building a new one per
         * call.
         */
        public UltronWebActivityDelegate(UltronWebView webview) {
            this.webview = webview;
            webview.addJavascriptInterface(this, javascriptInterfaceClassName);
            ultronWebviewStack.push(webview);
        }
        /**
         * Same as the single-argument constructor, but also keeps the header map that loadUrl and
         * onBackPressed send with each request.
         */
        public UltronWebActivityDelegate(UltronWebView webview, Map<String, String> extraHeaders) {
            this.webview = webview;
            webview.addJavascriptInterface(this, javascriptInterfaceClassName);
            this.extraHeaders = extraHeaders;
            ultronWebviewStack.push(webview);
        }

        /**
         * An empty map counts as no headers, so UltronWebView.loadUrl falls back to the plain
         * super.loadUrl.
         */
        public boolean hasHeaders() {
            return extraHeaders != null && extraHeaders.size() != 0;
        }

        /**
         * Any exception from the stack lookup is swallowed and reported as not root.
         */
        public boolean isRootWebview(){
            boolean isRoot = false;
            try {
                isRoot = webview.equals(ultronWebviewStack.getAt(0));
            }catch (Exception e){

            }
            return isRoot;
        }

        /**
         * The view is removed from the stack first so root lookups stop returning it; each later
         * step sits in its own try so one failure does not skip the rest.
         */
        public void onDestory(){
            ultronWebviewStack.removeWebview(webview);
            try{
                activity.unregisterReceiver(ConnectivityReceiver);
            }catch (Exception e){}
            try{
                webview.removeJavascriptInterface(javascriptInterfaceClassName);
            }catch (Exception e){}

            try{
                // Calls UltronWebView.destroy, which tears down listeners and the bridge at once
                // and defers the platform destroy by 2000 ms.
                webview.destroy();
                webview = null;
                activity = null;
            }catch (Exception e){}

        }
        /**
         * Tells the page it is no longer visible, then closes any fullscreen video so it does not
         * outlive the paused screen.
         */
        public void onPause() {
            webview.onPlugInCallback("viewDisAppear", null);
            try {
                if (webview.hasFullscreenVideoView()) {
                    webview.onHideFullscreenVideoView();
                }
            } catch (Exception e) {}
        }
        public void onResume() {
            webview.onPlugInCallback("viewAppear", null);
        }
        public void onStart() {}
        public void onStop() {}
        /**
         * Must be called once with the hosting activity before anything that needs getActivity,
         * such as onPlugInCallback or the JS dialogs.
         */
        public void onCreate(AppCompatActivity activity) {
            this.activity = activity;
            // The intro activity hands its view to the stack's replaceWith.
            if(activity instanceof UltronIntroWebActivity){
                ultronWebviewStack.replaceWith(webview);
            }

            // Registers for connectivity broadcasts; onDestory unregisters the same receiver
            // instance.
            try{
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                activity.registerReceiver(ConnectivityReceiver, filter);
            }catch (Exception e){}

            // Init data travels as a Serializable extra keyed by the class name; its absence marks
            // this as the home activity and switches to default init data.
            WebViewInitData parameter = (WebViewInitData) activity.getIntent().getSerializableExtra(WebViewInitData.class.getName());
            if(parameter == null){
                isHomeActivity = true;
                parameter =  WebViewInitData.getDefaultInitData(activity);
            }else{
                parameter.toString();
            }

            // Title bar, orientation and background are applied only for screens opened with init
            // data.
            if (!isHomeActivity) {
                try {
                    ActionBar actionBar = getActivity().getSupportActionBar();
                    // Returning here ends onCreate, so parentWebviewHashcode and the initial
                    // loadUrl below are also skipped when the activity has no support action bar.
                    if(actionBar == null) return;

                    if (parameter.initTitleBarEnable) {
                        actionBar.show();
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    } else {
                        actionBar.hide();
                    }
                    actionBar.setBackgroundDrawable(new ColorDrawable(parameter.initTitleBarTintColor));
                    // Orientation mode 0 forces landscape; any other value leaves the activity's
                    // own setting.
                    if (parameter.initOrientationMode == 0) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    // Color.WHITE is the int -1, so the -1 marker and the default both end in a
                    // white background.
                    webview.setBackgroundColor(Color.WHITE);
                    if(parameter.backgroundColor != -1){
                        webview.setBackgroundColor(parameter.backgroundColor);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            parentWebviewHashcode = parameter.parentWebviewHashCode;
            // Loads the start URL with the delegate's headers, which may be null when the
            // one-argument constructor was used.
            webview.loadUrl(parameter.initUrl, extraHeaders);
        }

        /**
         * Called by page script with the result of typeof nativeBackPressed; it runs on the bridge
         * thread, hence the hop to the UI thread before touching the view or activity.
         */
        @JavascriptInterface
        public void hasBackPressedFunction(String isFunction){
            // The page defines its own back handler, so native code just invokes nativeBackPressed
            // through onPlugInCallback.
            if("function".equalsIgnoreCase(isFunction)){
                webview.onPlugInCallback("nativeBackPressed", null);
            }else{
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(webview == null){
                            if(getActivity() == null) return;
                            getActivity().finish();
                            return;
                        }

                        // No page handler: go back in history if possible, otherwise close the
                        // activity.
                        if(webview.canGoBack()){
                            webview.goBack();
                            return ;
                        }
                        getActivity().finish();

                    }
                });
            }
        }
        /**
         * Ignored while a queue flush is in progress; otherwise asks the page whether it defines
         * nativeBackPressed. If the page has that function, typeof yields "function" and
         * hasBackPressedFunction takes the page path.
         */
        public synchronized void onBackPressed(){
            if(webview.queueConnecter.isRunningUltronQueueFlush()) return;
            webview.loadUrl("javascript:JsResult.hasBackPressedFunction(typeof nativeBackPressed)", extraHeaders);
        }

        /**
         * On each connectivity broadcast, reports onOnline or onOffline to the page depending on
         * whether an active connection is found.
         */
        BroadcastReceiver ConnectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try{
                    if(NetworkStatus.getActiveNetworkConnection(activity) != null){
                        webview.onPlugInCallback("onOnline", null);
                    }else{
                        webview.onPlugInCallback("onOffline", null);
                    }
                }catch (Exception e){}
            }
        };


    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static class FileChooserFragment extends DialogFragment {

        /**
         * Raw type so the same fragment can answer both Uri and Uri[] callbacks; the branch in
         * onActivityResult decides which one is passed.
         */
        ValueCallback valueCallback;
        String type = "*/*";
        /**
         * Stores the callback before showing, because onAttach starts the picker as soon as the
         * fragment attaches.
         */
        public void show(FragmentManager fragmentManager, String tag, ValueCallback valueCallback) {

            this.valueCallback = valueCallback;
            super.show(fragmentManager, tag);
        }

        /**
         * Launches the system content picker immediately on attach, filtered by type, with request
         * code 0.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);

            i.setType(type);
            startActivityForResult(Intent.createChooser(i, "File Browser"), 0);
        }

        /**
         * Must be called before show, since onAttach reads the type when the fragment attaches.
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * Only getDataString is read, so at most one Uri comes back. On Lollipop and later it is
         * wrapped in a one-element array for onShowFileChooser; earlier versions get a bare Uri
         * for openFileChooser.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            if (resultCode == Activity.RESULT_OK) {
                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri[] result = null;
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            result = new Uri[]{ Uri.parse(dataString) };
                        }
                        valueCallback.onReceiveValue(result);
                    }else{
                        Uri result = null;
                        String dataString = data.getDataString();
                        if(dataString != null) {
                            result = Uri.parse(dataString);
                        }
                        valueCallback.onReceiveValue(result);
                    }
                }finally {
                    // The callback is cleared even if delivery throws, so it is never answered
                    // twice.
                    valueCallback = null;
                }
            }else {
                // A cancelled pick answers null, which WebView needs in order to allow another
                // chooser later.
                valueCallback.onReceiveValue(null);
                valueCallback = null;
            }
            // Allows state loss because the result can arrive after the activity has saved its
            // state.
            dismissAllowingStateLoss();
        }

    }
    /**
     * Inner class, so it reads and writes acd, dialog and the geolocation fields of the enclosing
     * view.
     */
    public class CustomChromClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation variant ignores the requested orientation and uses the two-argument
            // handler.
            onShowCustomView(view, callback);
        }
        @Override
        public void onShowCustomView(View view ,CustomViewCallback callback){
            // Acts as a toggle: a second show request while fullscreen is active hides the current
            // view and drops the new one.
            if (hasFullscreenVideoView()) {
                onHideFullscreenVideoView();
            } else {
                onShowFullscreenVideoView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            onHideFullscreenVideoView();
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
            // Logs line number, message and source, then gives every registered state listener a
            // copy before the default handling.
            Log.d("webview console Message : " + consoleMessage.lineNumber()+ " - " + consoleMessage.message() + "\n" + consoleMessage.sourceId());

            if(stateListener != null){
                for (OnWebViewStateListener each : stateListener){
                    each.onConsoleMessage(consoleMessage);
                }
            }

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                // A finishing activity, or a missing delegate or activity, yields false so WebView
                // falls back to its own alert handling.
                if (acd.activity.isFinishing()) {
                    return false;
                }
            }catch (Exception e){
                return false;
            }

            try {
                // OK confirms and cancel or dismiss cancels; because clearDialogJsResult nulls the
                // field first, the dismiss that follows an OK click finds nothing left to cancel.
                dialog = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        clearDialogJsResult(true);
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                clearDialogJsResult(false);
                            }
                        })
                        .create();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        clearDialogJsResult(false);
                    }
                });
                // The dialog is shown before its JsResult is stored; dismiss can only come after a
                // user action, by which point the result is in place.
                dialog.show();
                setDialogJsResult(result);
                return true;
            }catch (Exception e){
                // Answers whatever result is pending and returns false so WebView handles this
                // alert itself.
                clearDialogJsResult(false);
                return false;
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            try {
                if (acd.activity.isFinishing()) {
                    return false;
                }
            }catch (Exception e){
                return false;
            }

            try{
                // Same flow as onJsAlert, with an explicit Cancel button that also maps to
                // JsResult.cancel.
                dialog = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        clearDialogJsResult(true);
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        clearDialogJsResult(false);
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                clearDialogJsResult(false);
                            }
                        })
                        .create();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        clearDialogJsResult(false);
                    }
                });
                dialog.show();
                setDialogJsResult(result);
                return true;
            }catch (Exception e){
                clearDialogJsResult(false);
            }

            return false;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            FileChooserFragment fragment =  new FileChooserFragment();
            if(acceptType != null && acceptType.length() != 0){
                fragment.setType(acceptType);
            }
            fragment.show(acd.getActivity().getSupportFragmentManager(), "openFileChooser",uploadMsg);
        }
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            FileChooserFragment fragment =  new FileChooserFragment();
            if(acceptType != null && acceptType.length() != 0){
                fragment.setType(acceptType);
            }
            fragment.show(acd.getActivity().getSupportFragmentManager(), "openFileChooser",uploadMsg);
        }
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            boolean result = false;
            try {
                FileChooserFragment fragment = new FileChooserFragment();
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                    String fileChooserTypes = fileChooserParams.getAcceptTypes()[0];
                    if (fileChooserTypes != null && fileChooserTypes.length() != 0) {
                        fragment.setType(fileChooserTypes);
                    }
                }
                fragment.show(acd.getActivity().getSupportFragmentManager(), "openFileChooser", filePathCallback);
                result = true;
            }catch (Exception e){}

            return result;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
        {
            // From Android M, a missing fine-location permission defers the answer: the origin and
            // callback are kept for geolocationPermission to answer later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionFineLocation = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);

                if (permissionFineLocation != PackageManager.PERMISSION_GRANTED ) {
                    if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED){
                        // Casts the view's context to Activity, so this path needs the view to
                        // have been created with an Activity context.
                        ActivityCompat.requestPermissions((Activity)getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
                    }

                    mGeolocationOrigin = origin;
                    mGeolocationCallback = callback;
                    return;
                }
            }

            // Permission already held, or a pre-M device: grant the origin without asking WebView
            // to remember the choice.
            callback.invoke(origin, true, false);
        }
    }
    /**
     * Answers the stored geolocation request; retain is false, so the page will be asked again
     * next time.
     */
    public void geolocationPermission(boolean isAllow){
        if (mGeolocationCallback != null)
        {
            mGeolocationCallback.invoke(mGeolocationOrigin, isAllow, false);

        }
    }
    public String mGeolocationOrigin;
    public GeolocationPermissions.Callback mGeolocationCallback;

    ///////////////////////////////////////////////////////////
    public class CustomWebViewClient extends WebViewClient {
        protected CustomWebViewClient() {}

        /**
         * Opens the store's details page for the package; NEW_TASK is added because the view's
         * context may not be an activity.
         */
        protected void moveToMarket(String packageName){
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(it);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // State listeners are notified before the default handling, in registration order.
            if(stateListener != null){
                for (OnWebViewStateListener each : stateListener){
                    each.onPageFinished(UltronWebView.this, url);
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(stateListener != null){
                for (OnWebViewStateListener each : stateListener){
                    each.onPageStarted(UltronWebView.this, url);
                }
            }
            super.onPageStarted(view, url, favicon);
        }



        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Unsupported-scheme errors never reach the listeners; those for hybridfunction URLs
            // are run as plugin calls, which catches bridge URLs that reached the loader instead
            // of shouldOverrideUrlLoading.
            if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
                if(failingUrl.toLowerCase().startsWith(HYBRIDFUNCTION_SCHEME)) {
                    PluginManager.from(getContext()).execute(view, failingUrl);
                }
                return ;
            }

            if(stateListener != null){
                for (OnWebViewStateListener each : stateListener){
                    each.onReceivedError(UltronWebView.this, errorCode, description, failingUrl);
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }



        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            boolean isDebugMode = false;
            try{
                // Debuggable builds proceed past certificate errors; release builds cancel the
                // load and show a toast.
                isDebugMode = (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }catch (Exception e){}

            if(isDebugMode){
                handler.proceed();
            }else{
                super.onReceivedSslError(view, handler, error);
                android.widget.Toast.makeText(getContext(), "신뢰할 수 없는 보안 인증서입니다.", Toast.LENGTH_LONG).show();
                handler.cancel();
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.d("shouldOverrideUrlLoading - " + url);

            // Listeners see every URL before routing; the return value tells WebView whether to
            // skip loading it itself.
            if(stateListener != null){
                for (OnWebViewStateListener each : stateListener){
                    each.onShouldOverrideUrlLoading(UltronWebView.this, url);
                }
            }

            // URL prefixes are matched in lower case; only http, https and file ever reach the
            // default loader.
            if (url.toLowerCase().startsWith(HYBRIDFUNCTION_SCHEME)) {
                if (url.equalsIgnoreCase(HYBRIDFUNCTION_SCHEME_QUEUE_FLUSH)) {
                    if(queueConnecter != null) queueConnecter.flush();
                } else {
                    PluginManager.from(getContext()).execute(UltronWebView.this, url);
                }
                return true;
            } else if (url.toLowerCase().startsWith("intent:")) {
                try{
                    //-- 기본 인텐트 엑티비티 진입
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing component and selector restricts the parsed
                    // intent to implicit resolution.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    // NEW_TASK is added when the intent names a package other than this app's.
                    if(intent.getPackage() != null && !getContext().getPackageName().toLowerCase().equals(intent.getPackage().toLowerCase())){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // When no app handles the intent, the page's browser_fallback_url is
                        // loaded here; without one, the store page for the intent's package opens,
                        // if a package is named.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if(fallbackUrl != null){
                            loadUrl(fallbackUrl);
                        }else{
                            String packageName = intent.getPackage();
                            if(packageName != null && packageName.length() != 0){
                                moveToMarket(packageName);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){}

                // Intent URLs are always consumed, even when parsing fails.
                return true;
            } else if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:") || url.toLowerCase().startsWith("file:")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else if(url.toLowerCase().startsWith("about:blank")){
                // about:blank navigations are swallowed rather than loaded.
                return true;
            } else if(url.toLowerCase().startsWith("lguthepay:")) {
                try{
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(myIntent);
                }catch (Exception e){
                    moveToMarket("com.lguplus.paynow");
                }
                return true;
            }else if(url.toLowerCase().startsWith("ispmobile:")){
                try{
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(myIntent);
                }catch (Exception e){
                    moveToMarket("kvp.jjy.MispAndroid320");
                }
                return true;
            }else if(url.toLowerCase().startsWith("smartxpay-transfer:")){
                try{
                    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    getContext().startActivity(webIntent);
                }catch (Exception e){
                    moveToMarket("kr.co.uplus.ecredit");
                }
                return true;
            }else {
                // Any other scheme is handed to the system as a VIEW intent; failures are ignored
                // and the page stays put.
                try{
                    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    getContext().startActivity(webIntent);
                }catch (Exception e){}
                return true;
            }
        }
    }

    /**
     * The first call wins: once acd exists, later header maps are ignored, so this overload must
     * run before anything that calls the no-argument form, such as loadUrl.
     */
    public final UltronWebActivityDelegate getWebActivityDelegate(HashMap<String, String> extraHeader){
        if(acd == null){
            acd = new UltronWebActivityDelegate(this, extraHeader);
        }
        return acd;
    }
    public final UltronWebActivityDelegate getWebActivityDelegate(){
        if(acd == null){
            acd = new UltronWebActivityDelegate(this);
        }
        return acd;
    }
    /**
     * The data text is pasted verbatim as the JS argument, so it must already be a valid
     * expression such as JSON or a quoted string.
     */
    public void onDataChange(String data){
        onPlugInCallback("onDataChange", data);
    }
    public static final String HYBRIDFUNCTION_SCHEME = "hybridfunction://";
    public static final String HYBRIDFUNCTION_SCHEME_QUEUE_FLUSH = HYBRIDFUNCTION_SCHEME + "flush";

    /**
     * The JsResult of the alert or confirm currently on screen, or null when none is pending.
     */
    protected  JsResult dialogJsResult;
    protected UltronWebActivityDelegate acd = null;
    protected SwipeRefreshLayout refreshLayout = null;


    /**
     * Created on the first add and set to null again by destroy; callers check it for null before
     * iterating.
     */
    protected  ArrayList<OnWebViewStateListener> stateListener = null;
    public void addOnWebViewStateListener(OnWebViewStateListener stateListener){
        // Null is ignored and duplicates are not added twice, but onAddedListener still runs for a
        // duplicate.
        if(stateListener == null) return;
        synchronized (UltronWebView.this){
            if(  this.stateListener  == null) {
                this.stateListener = new ArrayList<>();
            }
            if(!this.stateListener.contains(stateListener)) {
                this.stateListener.add(stateListener);
            }
            stateListener.onAddedListener(this);
        }
    }
    public void removeOnWebViewStateListener(OnWebViewStateListener stateListener){
        if(this.stateListener == null || stateListener == null ) return;
        synchronized (UltronWebView.this){
            try{
                this.stateListener.remove(stateListener);
            }catch (Exception e){}
        }
    }

    protected UltronFunctionQueueConnecter queueConnecter = null;
    protected WebviewFullscreenVideoView fullscreenVideoView = null;
    protected Dialog dialog = null;
    /**
     * Take-then-null ensures each JsResult is answered at most once, even when click, cancel and
     * dismiss callbacks all fire.
     */
    protected void clearDialogJsResult(boolean isOk) {
        JsResult tempDialogJsResult = dialogJsResult;
        dialogJsResult = null;
        if(tempDialogJsResult != null){
            try{
                if(isOk){
                    tempDialogJsResult.confirm();
                }else{
                    tempDialogJsResult.cancel();
                }
            }catch (Exception e){}
        }
    }

    public boolean hasFullscreenVideoView(){
        return fullscreenVideoView != null;
    }

    public void onHideFullscreenVideoView() {
        if(fullscreenVideoView != null) {
            fullscreenVideoView.hide();
        }
       // Cleared even when nothing was showing, so the next onShowCustomView shows instead of
       // toggling.
       fullscreenVideoView = null;
    }
    public void onShowFullscreenVideoView(View view, WebChromeClient.CustomViewCallback callback){
        // Stores whatever show returns; hasFullscreenVideoView reports true while that is
        // non-null.
        fullscreenVideoView = new WebviewFullscreenVideoView(this, view, callback).show();
    }


    protected void setDialogJsResult(JsResult jsResult){
        dialogJsResult = jsResult;
    }

    public SwipeRefreshLayout getRefreshView(){
        return refreshLayout;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private List<UltronWebviewScrollCompanion> scrollCompanions = null;

    private void clearScrollCompanion(){
        if(scrollCompanions != null)scrollCompanions.clear();
        scrollCompanions = null;
    }
    /**
     * Walks every ancestor on a new thread and keeps those marked UltronWebviewScrollCompanion;
     * the list fills asynchronously, so it may still be empty during the first touches after
     * attach.
     */
    private void findAllScrollCompanion(){
        if(scrollCompanions == null) scrollCompanions = new ArrayList<>();

        scrollCompanions.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ViewParent p = getParent();
                    while(p != null) {
                        if(p instanceof  UltronWebviewScrollCompanion){
                            scrollCompanions.add((UltronWebviewScrollCompanion) p);
                        }
                        p = p.getParent();
                    }
                }catch (Exception e){}
            }
        }).start();
    }
    /**
     * Companions that are not ViewGroups fail the cast and are skipped silently.
     */
    private void setRequestDisallowInterceptTouchEvent(boolean disallow) {
        if(scrollCompanions != null){
            for (UltronWebviewScrollCompanion companion : scrollCompanions){
                try{((ViewGroup)companion).requestDisallowInterceptTouchEvent(disallow);}catch (Exception  e){}
            }
        }
    }
    /**
     * Marker only: an ancestor implementing it is told when this view wants to keep touch events.
     */
    public interface UltronWebviewScrollCompanion{}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearScrollCompanion();
        // Cancels any pending JS dialog so the page is not left waiting on a view that has left
        // the window.
        clearDialogJsResult(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshLayout == null) {
            try{
                // Works only when the direct parent is a SwipeRefreshLayout; otherwise the cast
                // fails, is swallowed, and refreshLayout stays null. Refresh starts disabled.
                refreshLayout = ((SwipeRefreshLayout) getParent());
                refreshLayout.setEnabled(false);
                refreshLayout.setOnRefreshListener(this);
            }catch (Exception  e){}
        }
        findAllScrollCompanion();
    }


    @Override
    public void onRefresh() {
        reload();
        // Stops the spinner at once; reload runs asynchronously, so it does not wait for the page.
        try{if(refreshLayout != null) refreshLayout.setRefreshing(false);}catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // At a scroll edge the ancestors may intercept again, letting an outer scroller or refresh
        // layout take over the gesture.
        setRequestDisallowInterceptTouchEvent(false);

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always reports the event consumed whatever super returns; on touch-down it asks marked
        // ancestors not to intercept.
        super.onTouchEvent(event);
        if(event.getAction() ==  event.ACTION_DOWN) {
            setRequestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public class UltronFunctionQueueConnecter {
        /**
         * The view this bridge is bound to; nulled by onDestory, after which flush and
         * receiveProcess would fail.
         */
        private WebView webview = null;
        
        /**
         * 자바스크립트 함수 호출중에 백버튼을 방어하기 위한 변수 백버튼이 불릴때는 무조건
         * js호출을 하는데(네이티브가 가지고 있는 스택 기준) ajax등의 로딩시간 때문에 다음 원복 페이지의
         * 스택위치를 확인하지 못하는 재문제점의 대한 보안 플래그
         */
        private  boolean isRunningUltronQueueFlush = false;

        /**
         * Registers as FunctionQueueConnecter; the name is used again in flush's script and in
         * onDestory.
         */
        public UltronFunctionQueueConnecter(WebView webview) {
            this.webview = webview;
            webview.addJavascriptInterface(this, "FunctionQueueConnecter");
            isRunningUltronQueueFlush = false;
        }

        public boolean isRunningUltronQueueFlush() {
            return isRunningUltronQueueFlush;
        }

        public void setBridgeRunning(boolean flag){
            this.isRunningUltronQueueFlush = flag;
        }

        public void onDestory(){
            try{
                webview.removeJavascriptInterface("FunctionQueueConnecter");
            }catch (Exception e){

            }finally {
                webview = null;
            }
        }

        /**
         * Parses and executes on the view's thread; each array element string is one plugin call,
         * so ["a","b"] yields two execute calls in order. Malformed JSON drops the whole batch.
         */
        private void receiveProcess(final String queue){
            webview.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray list = new JSONArray(queue);
                        for (int i = 0; i < list.length(); i++) {
                            String json = list.getString(i);
                            PluginManager.from(webview.getContext()).execute(webview, json);
                        }
                    }catch (Exception e){}
                }
            });

            // The running flag clears right after posting, before the posted calls have run.
            setBridgeRunning(false);
        }
        /**
         * Called by page script on the bridge thread with the percent-encoded queue; null or empty
         * input returns before decoding.
         */
        @JavascriptInterface
        public void result(String queue){
            try {
                if(queue == null || queue.length() == 0) return;
                // URLDecoder turns '+' into a space and %2B into '+', so the page must
                // percent-encode the queue.
                String json = URLDecoder.decode(queue, "UTF-8");
                receiveProcess(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the running flag that blocks back presses, then asks the page for getUltronQueue()
         * and routes it back into result.
         */
        public void flush(){
            setBridgeRunning(true);
            try {
                webview.loadUrl("javascript:FunctionQueueConnecter.result(getUltronQueue())");
            }catch (Exception e){
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected boolean isDestory = false;
    public boolean isRefreshable = true;
    ///////////////////////////////////////////////////////////////////////////////////////////////



    @Override
    public void destroy(){
        // Synchronized on the view, like listener add and remove, so the list is not changed
        // during the teardown below.
        synchronized (UltronWebView.this){
            try{
                // Cancelling the dialog fires its cancel and dismiss listeners, which answer any
                // pending JsResult.
                if(dialog != null) dialog.cancel();
                dialog = null;
            }catch (Exception e){}

            if(this.stateListener != null){
                try{
                    // Each listener gets onDestroy before the list is cleared and dropped.
                    for (OnWebViewStateListener each : stateListener){
                        each.onDestroy(UltronWebView.this);
                    }
                    this.stateListener.clear();
                }catch (Exception e){}
                this.stateListener = null;
            }
            try{ queueConnecter.onDestory(); }catch (Exception e){}
            // Detaches from the parent and drops child views immediately, before the deferred
            // platform destroy.
            try{ ((ViewGroup) getParent()).removeView(UltronWebView.this); }catch (Exception e){ }
            try{ removeAllViews(); }catch (Exception e){}

            isDestory = true;
        }

        // The platform destroy runs 2000 ms later; new Handler() needs a Looper, so destroy must
        // be called on a looper thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    UltronWebView.super.destroy();
                }catch (Exception e){}
            }
        }, 2000);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public UltronWebView(Context context) {
        // None of the constructors call initWebview; only inflation does, through onFinishInflate,
        // so a view built in code must call it itself.
        super(context);
    }
    public UltronWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public UltronWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Settings, bridge and clients are installed once the view has been inflated from XML.
        initWebview();
    }

    @Override
    public void loadUrl(String url) {
        // Also creates a header-less delegate on first use, which pushes this view onto the shared
        // stack.
        if (getWebActivityDelegate().hasHeaders()) {
            loadUrl(url, getWebActivityDelegate().extraHeaders);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * Must run before the first page load, because addJavascriptInterface only takes effect for
     * pages loaded afterwards.
     */
    public void initWebview(){


        setScrollbarFadingEnabled(true);
        setVerticalScrollbarOverlay(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setGeolocationEnabled(true);
        getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE loads from the network rather than the HTTP cache, even with app cache on.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // App cache directory under the app's private data folder, created if missing.
        File cacheDirPath = new File("/data/data/" + getContext().getPackageName() + "/cache/webview/");
        if (!cacheDirPath.exists()) {
            cacheDirPath.mkdirs();
        }
        getSettings().setAppCachePath(cacheDirPath.getPath());

        getSettings().setSaveFormData(false);
        getSettings().setAllowContentAccess(true);

        // Appends a space and the package name to the default user agent.
        String ua = getSettings().getUserAgentString() + " " + getContext().getPackageName();
        getSettings().setUserAgentString(ua);

        
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 19) {
            // An explicit database path is set only below API 19.
            getSettings().setDatabasePath("/data/data/" + getContext().getPackageName() + "/databases/");
        }

        if (sdkVersion >= 16) {
            try{
                // From API 16, scripts in file: pages may not read other file or cross-origin
                // content.
                getSettings().setAllowUniversalAccessFromFileURLs(false);
                getSettings().setAllowFileAccessFromFileURLs(false);
            }catch (Exception ex){}
        }

        CookieManager.setAcceptFileSchemeCookies(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop: mixed content in compatibility mode, media autoplay without a
            // gesture, and cookies including third-party ones accepted.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            getSettings().setMediaPlaybackRequiresUserGesture(false);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

        if (sdkVersion >= 19) {//웹뷰 디버깅을 위한 크롬 원격 디버깅 허용 ( chrome://inspect/#devices )
            // Remote content debugging is switched on only for debuggable builds.
            boolean isDebuggable = (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (isDebuggable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        }

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Created here so the FunctionQueueConnecter interface is in place before the first page
        // load.
        queueConnecter = new UltronFunctionQueueConnecter(this);

        // Returning true consumes the long press and suppresses WebView's own handling; any
        // exception also leaves it consumed.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                boolean result = true;
                try{
                    WebView webView = (WebView)v;
                    WebView.HitTestResult hr = webView.getHitTestResult();
                    // the long press is consumed everywhere except on editable text
                    if (hr.getType() != WebView.HitTestResult.EDIT_TEXT_TYPE) {
                        result = true;
                    }else{
                        result = false;
                    }

                }catch (Exception e){}
                return result;
            }
        });
        
        // Clients go in last, after settings and the bridge exist.
        setWebViewClient(new CustomWebViewClient());// 웹뷰 설정

        setWebChromeClient(new CustomChromClient());
    }

    /**
     * Builds "javascript:name(param);" on the UI thread; ("onOnline", null) gives
     * "javascript:onOnline();". If acd or its activity is null, the exception is caught and the
     * callback is lost.
     */
    @Override
    public void onPlugInCallback(final String functionName, final String param) {
        try{

            acd.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {



                    String params = param == null ? "" : param;
                    String url = String.format("javascript:%s(%s);", functionName, params);

                    // Goes through the overridden loadUrl, so the delegate's extra headers still
                    // apply.
                    loadUrl(url);

                    Log.d("javascript callback - " + url);

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
