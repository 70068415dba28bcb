/*
 * Closes screens on the page's request, working in onPostExecute after the empty background step.
 * With depth=all it finishes stacked HybridActivity screens from the top down. It stops at the
 * first screen of another type. Otherwise it closes only the web view's own screen, never a
 * MainActivity. If the web view has no activity, it closes the top stacked screen when that is a
 * HybridActivity.
 */
package com.calvoto.android.hybrid.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calvoto.android.CalvotoApplication;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class CloseWindow extends AbsPlugIn {

    /**
     * Compared ignoring case, so "ALL" also closes the whole hybrid run of screens.
     */
    private static final String CLOSE_DEPTH_ALL = "all";

    public CloseWindow(final UltronWebView webview, final Uri uri) {
        super(webview, uri);
    }

    @Override
    protected void onPostExecute(PluginResult result) {
        final Uri uri = getUri();

        if (CLOSE_DEPTH_ALL.equalsIgnoreCase(uri.getQueryParameter("depth"))) {

            try {
                // Walks from the last index, the top of the stack, downward; for a stack of Main,
                // Hybrid, Hybrid it finishes indexes 2 and 1 and stops at 0.
                for(int i = CalvotoApplication.get().getActivityStackList().size() - 1; i >= 0; i--) {
                    Activity activity = CalvotoApplication.get().getActivityStackList().get(i);
                    if(activity instanceof HybridActivity) {
                        activity.finish();
                    } else {
                        // HybridActivity 가 아닌 화면이 나오면 중단
                        break;
                    }
                }

            } catch (Throwable e) {
                // On any error it starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which brings
                // an existing instance forward and clears activities above it in that task.
                e.printStackTrace();
                // 오류 발생 시 기본 메인을 호출
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }

        } else {

            try {
                UltronWebView webView = getWebView();
                if (webView != null && webView.getWebActivityDelegate() != null) {
                    if (webView.getWebActivityDelegate().getActivity() != null) {
                        // MainActivity is left open, so closing from the main screen's web view
                        // does nothing.
                        if( !(webView.getWebActivityDelegate().getActivity() instanceof MainActivity) ) {
                            webView.getWebActivityDelegate().getActivity().finish();
                        }
                    }else {
                        // Used only when the delegate has no activity; anything other than a
                        // HybridActivity on top is left open.
                        Activity lastIndexActivity = CalvotoApplication.get().getLastIndexActivity();
                        if(lastIndexActivity instanceof HybridActivity) {
                            lastIndexActivity.finish();
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }
}
