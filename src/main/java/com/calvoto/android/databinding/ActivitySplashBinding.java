/*
 * Declares typed references to the activity_splash views and the static entry points that build a
 * binding for that layout. The overloads without a component fetch DataBindingUtil's default
 * component and pass it to the deprecated overloads. Those call the base class's inflateInternal
 * or bind with R.layout.activity_splash and cast the result to this type. A subclass supplies the
 * views through the protected constructor, which stores each one in a final field.
 */
package com.calvoto.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvoto.android.R;

public abstract class ActivitySplashBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activitySplash;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final View centerLine;

  @NonNull
  public final ImageView progress;

  @NonNull
  public final TextView tvStatus;

  /**
   * _localFieldCount goes to the superclass unchanged, and each view argument is assigned to the
   * field of the same name.
   */
  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout activitySplash, ImageView bg, View centerLine, ImageView progress,
      TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activitySplash = activitySplash;
    this.bg = bg;
    this.centerLine = centerLine;
    this.progress = progress;
    this.tvStatus = tvStatus;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast assumes inflateInternal builds an ActivitySplashBinding for this layout; any other
    // binding type would throw ClassCastException here.
    return (ActivitySplashBinding)inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the inflated view is left unattached.
    return (ActivitySplashBinding)inflateInternal(inflater, R.layout.activity_splash, null, false, component);
  }

  @Deprecated
  public static ActivitySplashBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind takes the component first and the view second, the reverse of this method's
    // parameters.
    return (ActivitySplashBinding)bind(component, view, R.layout.activity_splash);
  }
}
