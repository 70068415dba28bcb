/*
 * Declares typed references to the activity_video_picker views, among them a Toolbar, a GridView,
 * an ImagePickerRecyclerView, a RecyclerView and several text and image views, plus static
 * factories that build the binding. The inflate and bind overloads without a component fetch
 * DataBindingUtil's default component and delegate to the deprecated overloads that take one.
 * Those call the base class's inflateInternal or bind with R.layout.activity_video_picker and cast
 * the returned ViewDataBinding to this type. A subclass passes all twelve views to the protected
 * constructor, which stores them in final fields that callers use directly.
 */
package com.calvoto.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvoto.android.R;
import com.calvoto.android.feed.view.ImagePickerRecyclerView;

public abstract class ActivityVideoPickerBinding extends ViewDataBinding {
  /**
   * Typed as ImagePickerRecyclerView, not plain RecyclerView, so the view found for this field
   * must be of that class or the subclass's cast fails.
   */
  @NonNull
  public final ImagePickerRecyclerView gridRecyclerView;

  @NonNull
  public final GridView gridview;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBtn;

  @NonNull
  public final LinearLayout layoutAlbum;

  @NonNull
  public final RelativeLayout layoutDim;

  @NonNull
  public final LinearLayout layoutInfoBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSelectedItem;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow field-name order, and several share a type, such as the three TextViews, so
   * a caller that swaps two of them still compiles but fills the wrong fields.
   */
  protected ActivityVideoPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImagePickerRecyclerView gridRecyclerView, GridView gridview, ImageView ivBack, ImageView ivBtn,
      LinearLayout layoutAlbum, RelativeLayout layoutDim, LinearLayout layoutInfoBtn,
      RecyclerView recyclerView, Toolbar toolBar, TextView tvConfirm, TextView tvSelectedItem,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridRecyclerView = gridRecyclerView;
    this.gridview = gridview;
    this.ivBack = ivBack;
    this.ivBtn = ivBtn;
    this.layoutAlbum = layoutAlbum;
    this.layoutDim = layoutDim;
    this.layoutInfoBtn = layoutInfoBtn;
    this.recyclerView = recyclerView;
    this.toolBar = toolBar;
    this.tvConfirm = tvConfirm;
    this.tvSelectedItem = tvSelectedItem;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityVideoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVideoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityVideoPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVideoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityVideoPickerBinding)inflateInternal(inflater, R.layout.activity_video_picker, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityVideoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the inflated view has no parent.
    return (ActivityVideoPickerBinding)inflateInternal(inflater, R.layout.activity_video_picker, null, false, component);
  }

  @Deprecated
  public static ActivityVideoPickerBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns whatever the base bind builds for this view and layout, cast to this type.
    return (ActivityVideoPickerBinding)bind(component, view, R.layout.activity_video_picker);
  }
}
