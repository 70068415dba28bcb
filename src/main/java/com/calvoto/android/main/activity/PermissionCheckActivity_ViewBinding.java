/*
 * Wires PermissionCheckActivity's close and confirm buttons to its OnClick method through
 * debouncing click listeners. The button views are kept in fields so unbind can detach their
 * listeners, after which a second unbind throws IllegalStateException.
 */
package com.calvoto.android.main.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class PermissionCheckActivity_ViewBinding implements Unbinder {
  private PermissionCheckActivity target;

  private View btnClose;
  private View btnConfirm;

  @UiThread
  public PermissionCheckActivity_ViewBinding(PermissionCheckActivity target) {
    // The decor view is the root, so this works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionCheckActivity_ViewBinding(final PermissionCheckActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no such id; the quoted text names the method in that error.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'OnClick'");
    btnClose = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'OnClick'");
    btnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners releases the references they hold to the activity.
    btnClose.setOnClickListener(null);
    btnClose = null;
    btnConfirm.setOnClickListener(null);
    btnConfirm = null;
  }
}
