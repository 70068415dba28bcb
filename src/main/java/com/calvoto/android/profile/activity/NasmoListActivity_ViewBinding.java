/*
 * Binds NasmoListActivity's view fields and title string by hand, in the ButterKnife binding
 * style. The constructor looks each view up by id and stores it on the target, and unbind clears
 * them again.
 */
package com.calvoto.android.profile.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.google.android.material.tabs.TabLayout;

public class NasmoListActivity_ViewBinding implements Unbinder {
    private NasmoListActivity activity;

    @UiThread
    public NasmoListActivity_ViewBinding(NasmoListActivity target) {
        // With no root view given, lookup starts at the window's decor view, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NasmoListActivity_ViewBinding(NasmoListActivity target, View source) {
        this.activity = target;
        Context context = source.getContext();
        // findRequiredViewAsType throws if an id is missing or the view has another type, naming
        // the field in the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.mFrContainer = Utils.findRequiredViewAsType(source, R.id.activity_nasmo_list_fr_container, "field 'mFrContainer'", FrameLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.activity_nasmo_list_tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mGmemberLogo = Utils.findRequiredViewAsType(source, R.id.activity_nasmo_list_g_memever, "field 'mGmemberLogo'", ImageView.class);
        target.mTitle = context.getResources().getString(R.string.title_profile_nasmo);
    }

    @Override
    @CallSuper
    public void unbind() {
        NasmoListActivity target = this.activity;
        // A second unbind throws; mTitle is a plain string and is not cleared.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.mToolbar = null;
            target.mFrContainer = null;
            target.mTabLayout = null;
            target.mGmemberLogo = null;
        }
    }
}
