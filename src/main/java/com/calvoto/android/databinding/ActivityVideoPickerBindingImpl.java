/*
 * Concrete binding for activity_video_picker. mapBindings fills 13 slots from the root view, with
 * slot 0 holding the root LinearLayout and slots 1 to 12 the views listed in sViewsWithIds. The
 * private constructor casts each slot and passes it to ActivityVideoPickerBinding's constructor in
 * that class's parameter order, then keeps slot 0 as rootLayout. No variables are bound, so
 * dirtyFlags is the only changing state: invalidateAll sets it to 1 and requests a rebind,
 * hasPendingBindings reports whether it is nonzero, and executeBindings clears it.
 */
package com.calvoto.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvoto.android.R;
import com.calvoto.android.feed.view.ImagePickerRecyclerView;

public class ActivityVideoPickerBindingImpl extends ActivityVideoPickerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each number is the view's slot in the bindings array, and the constructor must read the same
    // slot, so tool_bar at 1 becomes toolBar from bindings[1].
    sViewsWithIds.put(R.id.tool_bar, 1);
    sViewsWithIds.put(R.id.iv_back, 2);
    sViewsWithIds.put(R.id.layout_info_btn, 3);
    sViewsWithIds.put(R.id.tv_title, 4);
    sViewsWithIds.put(R.id.iv_btn, 5);
    sViewsWithIds.put(R.id.tv_selected_item, 6);
    sViewsWithIds.put(R.id.tv_confirm, 7);
    sViewsWithIds.put(R.id.gridview, 8);
    sViewsWithIds.put(R.id.gridRecyclerView, 9);
    sViewsWithIds.put(R.id.layout_album, 10);
    sViewsWithIds.put(R.id.recycler_view, 11);
    sViewsWithIds.put(R.id.layout_dim, 12);
  }
  @NonNull
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1;
  public ActivityVideoPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 covers slot 0 for the root plus slots 1 to 12 from sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityVideoPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are read out of numeric order because they follow the superclass's parameter order, so
    // gridRecyclerView from slot 9 comes first.
    super(bindingComponent, root, 0
        , (ImagePickerRecyclerView) bindings[9]
        , (GridView) bindings[8]
        , (ImageView) bindings[2]
        , (ImageView) bindings[5]
        , (LinearLayout) bindings[10]
        , (RelativeLayout) bindings[12]
        , (LinearLayout) bindings[3]
        , (RecyclerView) bindings[11]
        , (Toolbar) bindings[1]
        , (TextView) bindings[7]
        , (TextView) bindings[6]
        , (TextView) bindings[4]
        );
    // Slot 0 has no field in the superclass, so this class keeps it.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only bit 0 whatever the previous value, and the lock orders this write against the
      // clear in executeBindings.
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Reports success for every id even though nothing is stored.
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
