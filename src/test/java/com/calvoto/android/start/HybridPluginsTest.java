package com.calvoto.android.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.window.activity.WindowTagActivity;
import com.calvoto.ultronmodule.UltronWebView;

import app.config.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** A page in HybridActivity calls the app's native plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class HybridPluginsTest {
    private StandInServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner().permissionGuideSeen();
        assertTrue(runner.login("golfer1", "pass1234"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageCallsTheAppsPlugins() {
        runner.launch(null);
        assertTrue(runner.runUntil(() -> runner.top() instanceof MainActivity, 20000));
        // The page is started from the MainActivity instance, so the test then waits for
        // HybridActivity to reach the top.
        HybridActivity.invokeWithBaseUrl(runner.top(), UrlConfig.WEB_EVENT);
        assertTrue(runner.runUntil(() -> runner.top() instanceof HybridActivity, 5000));
        HybridActivity page = (HybridActivity) runner.top();
        UltronWebView web = page.getWebview();
        // The shadow exposes the WebViewClient the activity installed and the last URL loaded into
        // the web view, which the checks below read.
        ShadowWebView shadow = shadowOf(web);

        // Query values reach the bridge percent-encoded; the check is only that the given title
        // shows among the visible texts.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://setWebViewTitle?title=%EC%9D%B4%EB%B2%A4%ED%8A%B8&titleColor=%23000000");
        assertTrue(runner.runUntil(() -> runner.visibleTexts().contains("이벤트"), 5000));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://clipboardText?text=ABC-123");
        ClipboardManager clipboard = (ClipboardManager) runner.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // hasPrimaryClip is tested first because getPrimaryClip returns null until something has
        // been copied.
        assertTrue(runner.runUntil(() -> clipboard.hasPrimaryClip()
                && "ABC-123".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()), 5000));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://shareToContent?text=Birdie&url=https%3A%2F%2Fapp.example%2Fe%2F1");
        // Sharing starts a chooser outside the app, so it is found in runner.outside and not as
        // the top activity.
        assertTrue(runner.runUntil(() -> runner.outside.stream().anyMatch(i -> Intent.ACTION_CHOOSER.equals(i.getAction())), 5000));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://openNative?type=searchTag&tag=golf");
        assertTrue(runner.runUntil(() -> runner.top() instanceof WindowTagActivity, 5000));
        runner.top().finish();
        // Finishing the tag screen must return to the same page instance, since the remaining
        // calls go to its web view.
        assertTrue(runner.runUntil(() -> runner.top() == page, 5000));

        // a movie the server doesn't hold: the page is told that the download failed
        shadowOf(runner.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Uri.encode keeps the server URL's own colon and slashes from being read as part of the
        // bridge's query.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://nasmoDownLoader?callback=onSaved&url="
                + android.net.Uri.encode(server.url("/nasmo/missing.mp4")));
        // The result comes back as a javascript: URL that calls the callback named in the query,
        // here onSaved with 0.
        assertTrue(runner.runUntil(() -> "javascript:onSaved(0);".equals(shadow.getLastLoadedUrl()), 10000));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hybridfunction://closeWindow");
        // Waits on isFinishing, which turns true once closeWindow has made the page call finish.
        assertTrue(runner.runUntil(page::isFinishing, 5000));
    }
}
