/*
 * Wires WindowSearchActivity's annotated view fields to views found by id under a root view, and
 * loads its title from string resources. The one-argument constructor uses the window's decor view
 * as that root. unbind clears the view fields and works once; a second call throws.
 */
package com.calvoto.android.window.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.google.android.material.tabs.TabLayout;

public class WindowSearchActivity_ViewBinding implements Unbinder {
  private WindowSearchActivity target;

  @UiThread
  public WindowSearchActivity_ViewBinding(WindowSearchActivity target) {
    // The decor view is the root of the whole window, so every id is searched across the content
    // view set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WindowSearchActivity_ViewBinding(WindowSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class. The quoted
    // field name is used in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEtSearch'", EditText.class);
    target.mBtnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", Button.class);
    target.mLayoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mLayoutProgress'", RelativeLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // mTitle is a plain string and is left in place by unbind, which clears only views.
    target.mTitle = res.getString(R.string.title_window_search);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindowSearchActivity target = this.target;
    // target doubles as the bound flag. It is nulled before the fields, so any later call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mEtSearch = null;
    target.mBtnClear = null;
    target.mLayoutProgress = null;
  }
}
