/*
 * ButterKnife binding that fills MaintenanceActivity's web view field from a view tree and clears
 * it on unbind.
 */
package com.calvoto.android;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.component.GWebView;

public class MaintenanceActivity_ViewBinding implements Unbinder {
  private MaintenanceActivity target;

  @UiThread
  public MaintenanceActivity_ViewBinding(MaintenanceActivity target) {
    // The one-argument form binds against the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaintenanceActivity_ViewBinding(MaintenanceActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", GWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceActivity target = this.target;
    // Unbinding works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
