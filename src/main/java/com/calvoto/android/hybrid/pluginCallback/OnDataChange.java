/*
 * Passes one data string to every web view in GWebView's shared stack list by calling each one's
 * onDataChange, and does nothing when the list is null or empty.
 */
package com.calvoto.android.hybrid.pluginCallback;

import com.calvoto.android.component.GWebView;

import java.util.List;

public class OnDataChange {
    public static void callBackData(String data){
        List<GWebView> mStackWebviewList = GWebView.mStackWebviewList;
        if(mStackWebviewList == null || mStackWebviewList.size() == 0)
            return;
        for (GWebView webView : mStackWebviewList) {
            webView.onDataChange(data);
        }
    }
}
