/*
 * Binds a FeedFragment to the views of its inflated layout and then releases them. The constructor
 * looks up each required view by id under source, stores it in a fragment field, and attaches
 * debounced click listeners that forward to the fragment's handlers. It keeps the clicked views in
 * its own fields. unbind reverses this: it clears the fragment's fields and detaches those
 * listeners. It may run once per binding.
 */
package com.calvoto.android.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.component.GRecyclerView;
import com.calvoto.android.ui.view.AppStatusBarContentWrapLayout;
import com.calvoto.android.ui.view.AppStatusBarWrapLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FeedFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as released,
   * which unbind checks before doing anything.
   */
  private FeedFragment target;

  /**
   * Views that received click listeners, kept only so unbind can remove those listeners; bound
   * views without a handler need no field here.
   */
  private View layoutAllView;
  private View layoutFriendView;
  private View layoutBestNasmoView;
  private View layoutFieldNasmoView;
  private View ivViewFilterListView;
  private View ivViewFilterImageView;

  @UiThread
  public FeedFragment_ViewBinding(final FeedFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks the id up under source and casts it; a missing or wrongly typed
    // view makes binding fail, and the quoted text names the field in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", AppCompatTextView.class);
    // Views with a click handler are fetched as plain View first and cast for the fragment field
    // afterwards, so the same object can also be kept for listener removal.
    view = Utils.findRequiredView(source, R.id.layout_all, "field 'mLayoutAll' and method 'onClickTopFilter'");
    target.mLayoutAll = Utils.castView(view, R.id.layout_all, "field 'mLayoutAll'", RelativeLayout.class);
    layoutAllView = view;
    // All four top-filter layouts call the same onClickTopFilter with the clicked view, which is
    // how one handler can tell them apart; the debouncing listener drops further clicks until the
    // current one has been dispatched.
    layoutAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_friend, "field 'mLayoutFriend' and method 'onClickTopFilter'");
    target.mLayoutFriend = Utils.castView(view, R.id.layout_friend, "field 'mLayoutFriend'", RelativeLayout.class);
    layoutFriendView = view;
    layoutFriendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_best_nasmo, "field 'mLayoutBestNasmo' and method 'onClickTopFilter'");
    target.mLayoutBestNasmo = Utils.castView(view, R.id.layout_best_nasmo, "field 'mLayoutBestNasmo'", RelativeLayout.class);
    layoutBestNasmoView = view;
    layoutBestNasmoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_field_nasmo, "field 'mLayoutFieldNasmo' and method 'onClickTopFilter'");
    target.mLayoutFieldNasmo = Utils.castView(view, R.id.layout_field_nasmo, "field 'mLayoutFieldNasmo'", RelativeLayout.class);
    layoutFieldNasmoView = view;
    layoutFieldNasmoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopFilter(p0);
      }
    });
    target.spinnerSex = Utils.findRequiredViewAsType(source, R.id.spinner_sex, "field 'spinnerSex'", Spinner.class);
    target.spinnerSort = Utils.findRequiredViewAsType(source, R.id.spinner_sort, "field 'spinnerSort'", Spinner.class);
    target.mLayoutViewFilter = Utils.findRequiredViewAsType(source, R.id.layout_view_filter, "field 'mLayoutViewFilter'", LinearLayout.class);
    // Unlike the top filters, the list and image icons each forward to a handler of their own.
    view = Utils.findRequiredView(source, R.id.iv_view_filter_list, "field 'mIvListIcon' and method 'onClickViewFilterList'");
    target.mIvListIcon = Utils.castView(view, R.id.iv_view_filter_list, "field 'mIvListIcon'", ImageView.class);
    ivViewFilterListView = view;
    ivViewFilterListView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewFilterList(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_filter_image, "field 'mIvImageIcon' and method 'onClickViewFilterImage'");
    target.mIvImageIcon = Utils.castView(view, R.id.iv_view_filter_image, "field 'mIvImageIcon'", ImageView.class);
    ivViewFilterImageView = view;
    ivViewFilterImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewFilterImage(p0);
      }
    });
    target.mLayoutSexFilter = Utils.findRequiredViewAsType(source, R.id.layout_sex, "field 'mLayoutSexFilter'", LinearLayout.class);
    target.mLayoutSortFilter = Utils.findRequiredViewAsType(source, R.id.layout_sort, "field 'mLayoutSortFilter'", LinearLayout.class);
    // Two refresh layouts and two GRecyclerView instances are bound side by side, and every one of
    // them must exist in the layout.
    target.mLinearRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mLinearRefreshLayout'", SwipeRefreshLayout.class);
    target.mGridRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout2, "field 'mGridRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", GRecyclerView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_recycler_view, "field 'mGridView'", GRecyclerView.class);
    target.mFaButton = Utils.findRequiredViewAsType(source, R.id.btn_float, "field 'mFaButton'", FloatingActionButton.class);
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    target.appbarContainer = Utils.findRequiredViewAsType(source, R.id.appbarContainer, "field 'appbarContainer'", AppStatusBarWrapLayout.class);
    target.contentWrapLayout = Utils.findRequiredViewAsType(source, R.id.contentWrapLayout, "field 'contentWrapLayout'", AppStatusBarContentWrapLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the fragment before clearing anything else.
    this.target = null;

    // Nulling these fields means the fragment no longer holds views from the released layout.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.mLayoutAll = null;
    target.mLayoutFriend = null;
    target.mLayoutBestNasmo = null;
    target.mLayoutFieldNasmo = null;
    target.spinnerSex = null;
    target.spinnerSort = null;
    target.mLayoutViewFilter = null;
    target.mIvListIcon = null;
    target.mIvImageIcon = null;
    target.mLayoutSexFilter = null;
    target.mLayoutSortFilter = null;
    target.mLinearRefreshLayout = null;
    target.mGridRefreshLayout = null;
    target.mRecyclerView = null;
    target.mGridView = null;
    target.mFaButton = null;
    target.mLayoutException = null;
    target.appbarContainer = null;
    target.contentWrapLayout = null;

    // Each anonymous listener captures target, so removing it stops these views from keeping the
    // fragment reachable.
    layoutAllView.setOnClickListener(null);
    layoutAllView = null;
    layoutFriendView.setOnClickListener(null);
    layoutFriendView = null;
    layoutBestNasmoView.setOnClickListener(null);
    layoutBestNasmoView = null;
    layoutFieldNasmoView.setOnClickListener(null);
    layoutFieldNasmoView = null;
    ivViewFilterListView.setOnClickListener(null);
    ivViewFilterListView = null;
    ivViewFilterImageView.setOnClickListener(null);
    ivViewFilterImageView = null;
  }
}
