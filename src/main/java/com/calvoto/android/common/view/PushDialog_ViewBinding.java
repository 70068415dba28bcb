/*
 * Fills PushDialog's three view fields by id from a source view and sets them back to null on
 * unbind. Without a source view, the dialog's decor view is used, so the dialog's content must
 * already be set. findRequiredViewAsType throws when a view is missing or has the wrong type.
 * unbind works only once, and a second call throws IllegalStateException.
 */
package com.calvoto.android.common.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class PushDialog_ViewBinding implements Unbinder {
  private PushDialog target;

  @UiThread
  public PushDialog_ViewBinding(PushDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushDialog_ViewBinding(PushDialog target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.tvDate = null;
    target.tvMsg = null;
    target.btnConfirm = null;
  }
}
