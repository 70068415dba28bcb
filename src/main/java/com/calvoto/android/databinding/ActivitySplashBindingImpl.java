/*
 * Concrete binding for activity_splash that finds the layout's views and hands them to
 * ActivitySplashBinding's constructor. The public constructor calls mapBindings with 5 slots and
 * sViewsWithIds, then the private constructor casts each slot to its view type. With no variables,
 * setVariable, onFieldChange and executeBindings do no binding work. The only state is dirtyFlags:
 * invalidateAll sets it to 1 and executeBindings clears it, both under the object's lock.
 */
package com.calvoto.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvoto.android.R;

public class ActivitySplashBindingImpl extends ActivitySplashBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each number is a slot in the mapBindings array, and slot 0 goes to activitySplash; the
    // constructor must read the same slots, so progress comes from bindings[4].
    sViewsWithIds.put(R.id.bg, 1);
    sViewsWithIds.put(R.id.tv_status, 2);
    sViewsWithIds.put(R.id.centerLine, 3);
    sViewsWithIds.put(R.id.progress, 4);
  }

  /**
   * Starts with every bit set as -1, then the constructor's invalidateAll narrows it to 1.
   */
  private long dirtyFlags = -1;
  public ActivitySplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[0]
        , (ImageView) bindings[1]
        , (View) bindings[3]
        , (ImageView) bindings[4]
        , (TextView) bindings[2]
        );
    // The tag on activitySplash is cleared before setRootTag(root) tags the root.
    this.activitySplash.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value, including the initial -1, counts as pending.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Returns true for any variable id even though nothing is stored.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
