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
import java.util.function.BooleanSupplier;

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
        // The title bar is enabled so setWebViewTitle and setHeaderAction have an action-bar
        // custom view to fill.
        WebViewInitData data = new WebViewInitData("file:///android_asset/page.html");
        data.initTitleBarEnable = true;
        // WebViewInitData travels as an extra keyed by its class name; the viewOpen check reads a
        // child's data back the same way.
        Intent intent = new Intent(app, UltronWebActivity.class).putExtra(WebViewInitData.class.getName(), data);
        // setup() takes the activity through create, start and resume, so the page has loaded and
        // been told it shows before any test runs.
        activity = Robolectric.buildActivity(UltronWebActivity.class, intent).setup().get();
        web = activity.getWebview();
        shadow = shadowOf(web);
    }

    /** What the page's script does: navigate to hybridfunction://..., then wait for the callback. */
    private String call(String url) throws InterruptedException {
        // Answers are detected only as a change of the last loaded URL; if none comes before
        // waitFor gives up, the old URL is returned and the caller's assertion fails with it.
        String before = shadow.getLastLoadedUrl();
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, url);
        waitFor(() -> !before.equals(shadow.getLastLoadedUrl()));
        return shadow.getLastLoadedUrl();
    }

    /** Plug-ins run as AsyncTasks: their results come back through the main looper. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idle plus 5 ms of sleep, about 1 s; it never fails by itself, so
        // callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void pageCallsNativePlugins() throws Exception {
        // the page was loaded, then told it shows
        assertEquals("javascript:viewAppear();", shadow.getLastLoadedUrl());

        // queued calls: the page asks for a flush, native reads the queue through the JS interface
        assertEquals("javascript:FunctionQueueConnecter.result(getUltronQueue())", call("hybridfunction://flush"));
        // Two queued calls as a JSON array; %23 is '#', so the colors are #000000 and #ff0000. The
        // whole array is URL-encoded before it reaches result(), as the page would send it.
        String queue = "[\"hybridfunction://setWebViewTitle?title=Scores&titleColor=%23000000\","
                + "\"hybridfunction://setHeaderAction?actionTitle=Edit,Share&actionCallback=onEdit,onShare&actionTitleColor=%23ff0000\"]";
        ((UltronWebView.UltronFunctionQueueConnecter) shadow.getJavascriptInterface("FunctionQueueConnecter"))
                .result(URLEncoder.encode(queue, "UTF-8"));
        // Waits until both header actions exist, which also means the title call has been handled.
        waitFor(() -> activity.getSupportActionBar().getCustomView() != null
                && ((ViewGroup) activity.getSupportActionBar().getCustomView().findViewById(R.id.setHeaderAction_layout_action)).getChildCount() == 2);
        View bar = activity.getSupportActionBar().getCustomView();
        assertEquals("Scores", ((TextView) bar.findViewById(R.id.setwebviewTitle_text)).getText().toString());
        ViewGroup actions = bar.findViewById(R.id.setHeaderAction_layout_action);
        assertEquals("Share", ((TextView) actions.getChildAt(1)).getText().toString());
        // Clicking the second action, "Share", must load its callback onShare with the argument 2.
        actions.getChildAt(1).performClick();
        assertEquals("javascript:onShare(2);", shadow.getLastLoadedUrl());

        // The appInfo callback gets a JSON object that includes "platform":"android".
        String appInfo = call("hybridfunction://appInfo?callback=onAppInfo");
        assertTrue(appInfo, appInfo.startsWith("javascript:onAppInfo({") && appInfo.contains("\"platform\":\"android\""));
        // no session saved: the page is told so with an empty answer
        assertEquals("javascript:onAuthInfo();", call("hybridfunction://authInfo?callback=onAuthInfo"));
        // a function no plug-in has is dropped
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://noSuchPlugin?callback=onX");
        // No plug-in answered, so the last loaded URL is still the authInfo answer.
        assertEquals("javascript:onAuthInfo();", shadow.getLastLoadedUrl());

        // The url parameter is URL-encoded; the started activity's data must carry it decoded,
        // along with this web view's hash code as parentWebviewHashCode.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://viewOpen?url=file%3A%2F%2F%2Fandroid_asset%2Fnext.html&navi=1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        WebViewInitData nextData = (WebViewInitData) next.getSerializableExtra(WebViewInitData.class.getName());
        assertEquals("file:///android_asset/next.html", nextData.initUrl);
        assertEquals(web.hashCode(), nextData.parentWebviewHashCode);

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://closeWindow");
        // closeWindow finishes the activity asynchronously; waitFor only waits, so the state is
        // asserted next.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneActionTitleWithoutColorShowsAtTitleSizeAndCallsBack() throws Exception {
        // A single action title with no actionTitleColor parameter.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://setHeaderAction?actionTitle=Edit&actionCallback=onEdit");
        waitFor(() -> activity.getSupportActionBar().getCustomView() != null
                && ((ViewGroup) activity.getSupportActionBar().getCustomView().findViewById(R.id.setHeaderAction_layout_action)).getChildCount() == 1);
        ViewGroup actions = activity.getSupportActionBar().getCustomView().findViewById(R.id.setHeaderAction_layout_action);
        assertEquals(1, actions.getChildCount());
        TextView edit = (TextView) actions.getChildAt(0);
        // The text size is 20 scaled by screen density, within 1 px: a density of 1.0 gives 20 px,
        // 2.0 gives 40 px.
        assertEquals(20 * activity.getResources().getDisplayMetrics().density, edit.getTextSize(), 1);
        edit.performClick();
        // The only action, at index 0, calls back onEdit(0).
        assertEquals("javascript:onEdit(0);", shadow.getLastLoadedUrl());
    }
}
