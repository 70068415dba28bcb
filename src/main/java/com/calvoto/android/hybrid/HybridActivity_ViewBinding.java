/*
 * Binds HybridActivity's toolbar, web view, refresh container and bottom line by resource id, and
 * clears them in unbind. A missing view, or one of the wrong type, makes the constructor fail. A
 * second unbind throws.
 */
package com.calvoto.android.hybrid;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.view.TouchScaleDownSwipeToRefresh;

public class HybridActivity_ViewBinding implements Unbinder {
  private HybridActivity target;

  @UiThread
  public HybridActivity_ViewBinding(HybridActivity target) {
    // For an activity, the window's decor view is the search root, so the layout must already be
    // set when binding runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HybridActivity_ViewBinding(HybridActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", UltronWebView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'mRefreshLayout'", TouchScaleDownSwipeToRefresh.class);
    // bottom_line is looked up as a plain View, so only its presence is checked, not its type.
    target.bottom_line = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'bottom_line'");
  }

  @CallSuper
  @Override
  public void unbind() {
    HybridActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWebView = null;
    target.mRefreshLayout = null;
    target.bottom_line = null;
  }
}
