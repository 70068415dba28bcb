package com.calvoto.ultronmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** A page in UltronWebActivity calls the library's plug-ins the way its script does. */
@RunWith(RobolectricTestRunner.class)
public class UltronPluginTest {
    private UltronWebActivity activity;
    private UltronWebView web;
    private ShadowWebView shadow;

    @Before
    public void open() {
        Context app = RuntimeEnvironment.getApplication();
        // the library's own plug-ins, not the app's
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("ULTRON_PLUGIN_PACKAGE");
        WebViewInitData data = new WebViewInitData("http://127.0.0.1/page.html");
        data.initTitleBarEnable = true;
        Intent intent = new Intent(app, UltronWebActivity.class).putExtra(WebViewInitData.class.getName(), data);
        activity = Robolectric.buildActivity(UltronWebActivity.class, intent).setup().get();
        web = activity.getWebview();
        shadow = shadowOf(web);
    }

    /** What the page's script does: navigate to hybridfunction://..., then wait for the callback. */
    private String call(String url) throws InterruptedException {
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, url);
        return settle();
    }

    private String settle() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return shadow.getLastLoadedUrl();
    }

    @Test
    public void pageCallsNativePlugins() throws Exception {
        // the page was loaded, then told it shows
        assertEquals("javascript:viewAppear();", shadow.getLastLoadedUrl());

        // queued calls: the page asks for a flush, native reads the queue through the JS interface
        assertEquals("javascript:FunctionQueueConnecter.result(getUltronQueue())", call("hybridfunction://flush"));
        String queue = "[\"hybridfunction://setWebViewTitle?title=Scores&titleColor=%23000000\","
                + "\"hybridfunction://setHeaderAction?actionTitle=Edit,Share&actionCallback=onEdit,onShare&actionTitleColor=%23ff0000\"]";
        ((UltronWebView.UltronFunctionQueueConnecter) shadow.getJavascriptInterface("FunctionQueueConnecter"))
                .result(URLEncoder.encode(queue, "UTF-8"));
        settle();
        View bar = activity.getSupportActionBar().getCustomView();
        assertEquals("Scores", ((TextView) bar.findViewById(R.id.setwebviewTitle_text)).getText().toString());
        ViewGroup actions = bar.findViewById(R.id.setHeaderAction_layout_action);
        assertEquals("Share", ((TextView) actions.getChildAt(1)).getText().toString());
        actions.getChildAt(1).performClick();
        assertEquals("javascript:onShare(2);", shadow.getLastLoadedUrl());

        String appInfo = call("hybridfunction://appInfo?callback=onAppInfo");
        assertTrue(appInfo, appInfo.startsWith("javascript:onAppInfo({") && appInfo.contains("\"platform\":\"android\""));
        // no session saved: the page is told so with an empty answer
        assertEquals("javascript:onAuthInfo();", call("hybridfunction://authInfo?callback=onAuthInfo"));
        // a function no plug-in has is dropped
        assertEquals("javascript:onAuthInfo();", call("hybridfunction://noSuchPlugin?callback=onX"));

        call("hybridfunction://viewOpen?url=http%3A%2F%2F127.0.0.1%2Fnext.html&navi=1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        WebViewInitData nextData = (WebViewInitData) next.getSerializableExtra(WebViewInitData.class.getName());
        assertEquals("http://127.0.0.1/next.html", nextData.initUrl);
        assertEquals(web.hashCode(), nextData.parentWebviewHashCode);

        call("hybridfunction://closeWindow");
        assertTrue(activity.isFinishing());
    }
}
