/*
 * Fills FeedShowScorecardViewHolder's webView from the inflated row on the UI thread. It fails at
 * construction if the id is missing or the view is not a GWebView.
 */
package com.calvoto.android.feed.view.show;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.component.GWebView;

public class FeedShowScorecardViewHolder_ViewBinding implements Unbinder {
  private FeedShowScorecardViewHolder target;

  @UiThread
  public FeedShowScorecardViewHolder_ViewBinding(FeedShowScorecardViewHolder target,
      View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_scorecard, "field 'webView'", GWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedShowScorecardViewHolder target = this.target;
    // target is nulled before the field, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
