package com.calvoto.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.calvoto.ultronmodule.UltronWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's web view: the web container with the app's own additions. Every GWebView on screen is
 * listed in mStackWebviewList (so a data change can reach all pages), it can show the bundled
 * error page when there is no network, keep the page's font size from following the system
 * setting, and keep a swiping page from handing its horizontal drags to an enclosing pager.
 */
public class GWebView extends UltronWebView {

    /** Web views attached to a window, oldest first. */
    public static List<GWebView> mStackWebviewList = new ArrayList<>();

    private static final String ERROR_PAGE_ASSET = "html/error.html";

    private boolean blockHorizontalScroll = false;

    public GWebView(Context context) {
        super(context);
    }

    public GWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mStackWebviewList.contains(this)) {
            mStackWebviewList.add(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mStackWebviewList.remove(this);
        super.onDetachedFromWindow();
    }

    /**
     * With fix, pages show at 100% whatever font scale the system uses.
     */
    public void setFixFont(boolean fix) {
        if (fix) {
            getSettings().setTextZoom(100);
        }
    }

    /**
     * The bundled error page as text; empty when the asset can't be read.
     */
    public String getHtmlFromAsset() {
        try (InputStream in = getContext().getAssets().open(ERROR_PAGE_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int n;
            while ((n = in.read(buff)) != -1) {
                out.write(buff, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shows the bundled error page (no network).
     */
    public void loadHtmlPage() {
        loadDataWithBaseURL("file:///android_asset/html/", getHtmlFromAsset(), "text/html", "UTF-8", null);
    }

    /**
     * While blocked, touches on the page keep the parents (a view pager) from taking the drag.
     */
    public void blockViewpagerHorizontalScroll(boolean block) {
        this.blockHorizontalScroll = block;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blockHorizontalScroll) {
            ViewParent parent = getParent();
            if (parent != null) {
                int action = event.getActionMasked();
                parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }
}
