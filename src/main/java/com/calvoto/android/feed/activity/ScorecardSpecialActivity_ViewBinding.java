/*
 * Connects ScorecardSpecialActivity's annotated fields and click handlers to the views of its
 * content, and removes those links again in unbind. The constructor looks up each required view by
 * id and stores it in the activity's fields. It wires the four layout buttons to
 * onLayoutChangeClicked and the camera button to onCameraBtnClicked through debouncing listeners,
 * and it reads the title from resources. The views are also kept here only so that unbind can
 * remove their listeners.
 */
package com.calvoto.android.feed.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

import uk.co.senab.photoview.PhotoView;

public class ScorecardSpecialActivity_ViewBinding implements Unbinder {
  private ScorecardSpecialActivity target;

  private View viewType1;

  private View viewType2;

  private View viewType3;

  private View viewType4;

  private View viewCamera;

  @UiThread
  public ScorecardSpecialActivity_ViewBinding(ScorecardSpecialActivity target) {
    // This form looks views up from the window's decor view, so it only finds them after
    // setContentView, which is why onCreate calls setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScorecardSpecialActivity_ViewBinding(final ScorecardSpecialActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    // The type-1 button is both the starting selectedLayoutView and a click source.
    view = Utils.findRequiredView(source, R.id.btnType_1_withCoachmark, "field 'selectedLayoutView' and method 'onLayoutChangeClicked'");
    target.selectedLayoutView = view;
    viewType1 = view;
    // A debouncing listener ignores further clicks until the main looper re-enables it, so quick
    // repeated taps run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutChangeClicked(p0);
      }
    });
    target.backGroundVIew = Utils.findRequiredViewAsType(source, R.id.backgroundView, "field 'backGroundVIew'", PhotoView.class);
    target.overlayGroup = Utils.findRequiredViewAsType(source, R.id.overlayGroup, "field 'overlayGroup'", RelativeLayout.class);
    target.overlay = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'overlay'", RelativeLayout.class);
    target.waterMark = Utils.findRequiredViewAsType(source, R.id.waterMark, "field 'waterMark'", ImageView.class);
    target.alertDataLeck = Utils.findRequiredViewAsType(source, R.id.alertDataLeck, "field 'alertDataLeck'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnType_2_withCoachmark, "method 'onLayoutChangeClicked'");
    viewType2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutChangeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnType_3_withCoachmark, "method 'onLayoutChangeClicked'");
    viewType3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutChangeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnType_4_withCoachmark, "method 'onLayoutChangeClicked'");
    viewType4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutChangeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCameraWithCoachmark, "method 'onCameraBtnClicked'");
    viewCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraBtnClicked();
      }
    });
    Resources res = source.getContext().getResources();
    // The title is read through the source view's context.
    target.mTitle = res.getString(R.string.title_scorecard_special);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScorecardSpecialActivity target = this.target;
    // A second unbind fails here, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.selectedLayoutView = null;
    target.backGroundVIew = null;
    target.overlayGroup = null;
    target.overlay = null;
    target.waterMark = null;
    target.alertDataLeck = null;

    // Removing the listeners stops these views from keeping references back to the activity.
    viewType1.setOnClickListener(null);
    viewType1 = null;
    viewType2.setOnClickListener(null);
    viewType2 = null;
    viewType3.setOnClickListener(null);
    viewType3 = null;
    viewType4.setOnClickListener(null);
    viewType4 = null;
    viewCamera.setOnClickListener(null);
    viewCamera = null;
  }
}
