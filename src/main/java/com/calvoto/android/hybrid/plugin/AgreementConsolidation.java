/*
 * Answers the page's agreement check for one brand, taken from the brandCode query parameter, and
 * does all its work in onPreExecute. For the two brand codes it supports, it reads the stored
 * agreement flag. A stored agreement is reported to the page's callback at once as "true".
 * Otherwise it opens a dialog, and the user's choice goes back through the same callback. Any
 * other brand code gets no reply, and doInBackground returns null.
 */
package com.calvoto.android.hybrid.plugin;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.calvoto.android.data.preference.PrefCompainesAgreed;
import com.calvoto.android.ui.view.dialog.ConsolidationAgreementDialog;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class AgreementConsolidation extends AbsPlugIn {

    /**
     * Holds the brand code from the current call's query string; it is null when the parameter is
     * absent.
     */
    String brandCode;

    public AgreementConsolidation(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    /**
     * Turns the boolean into the strings "true" or "false" for the JavaScript callback; an error
     * from the web view is printed and not passed on.
     */
    private void sendResult(UltronWebView webview, String webviewFuntion, boolean isAgreed) {
        try {
            webview.onPlugInCallback(webviewFuntion, isAgreed?"true":"false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment manager comes from the web view delegate's activity, while the listener keeps
     * the given web view and function name so the dialog's answer reaches the right callback.
     */
    private void showDialog(final UltronWebView webview, final String webviewFuntion, final String brandCode) {
        FragmentActivity activity = getWebView().getWebActivityDelegate().getActivity();
        ConsolidationAgreementDialog consolidationAgreementDialog = ConsolidationAgreementDialog.Companion.create(brandCode);
        consolidationAgreementDialog.setOnResult(new ConsolidationAgreementDialog.WebViewResultListener(webview, webviewFuntion) {
            @Override
            public void onResult(boolean isAgreed) {
                sendResult(getWebview(), getWebviewFuntion(), isAgreed);
            }
        });
        consolidationAgreementDialog.show(activity.getSupportFragmentManager(), "Tag_ConsolidationAgreementDialog");
    }

    @Override
    protected void onPreExecute() {
        final Uri uri = getUri();

        brandCode = uri.getQueryParameter("brandCode");
        PrefCompainesAgreed prefCompainesAgreed = PrefCompainesAgreed.Companion.obtain();

        // Both checks ignore case; a null brandCode matches neither, so the call ends without any
        // callback.
        if("GR_RETAIL".equalsIgnoreCase(brandCode) || "GC_TEESCANNER".equalsIgnoreCase(brandCode)) {
            boolean isAgreed = false;
            // Any exception in this block is dropped silently, so the page then gets no answer.
            try {
                if("GR_RETAIL".equalsIgnoreCase(brandCode)) {
                    isAgreed = prefCompainesAgreed.getGR_RETAIL();
                } else if("GC_TEESCANNER".equalsIgnoreCase(brandCode)) {
                    isAgreed = prefCompainesAgreed.getGC_TEESCANNER();
                }

                UltronWebView webView = getWebView();
                String webviewFuntion = uri.getQueryParameter("callback");
                // A false flag means "not yet agreed", so the dialog decides the result instead of
                // this stored value.
                if( isAgreed ) {
                    sendResult(webView, webviewFuntion, isAgreed);
                }
                else {
                    showDialog(webView, webviewFuntion, brandCode);
                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }

}
