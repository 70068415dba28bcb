/*
 * Binds SettingLogoutActivity's toolbar, edit button, user-id text and logout row by id into the
 * activity's fields and resolves its title string. No listeners are attached because the activity
 * sets its own in initViews. unbind clears those four fields and refuses a second call.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class SettingLogoutActivity_ViewBinding implements Unbinder {
    private SettingLogoutActivity target;

    @UiThread
    public SettingLogoutActivity_ViewBinding(SettingLogoutActivity target) {
        // The decor view is the search root, so this works only after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingLogoutActivity_ViewBinding(SettingLogoutActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has the wrong type, naming the field
        // in the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.mLayoutModify = Utils.findRequiredViewAsType(source, R.id.btn_modify, "field 'mLayoutModify'", RelativeLayout.class);
        target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
        target.mLayoutLogout = Utils.findRequiredViewAsType(source, R.id.layout_logout, "field 'mLayoutLogout'", FrameLayout.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.mTitle = res.getString(R.string.logout);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingLogoutActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a repeated unbind throw at the check above instead of
        // clearing fields again.
        this.target = null;

        target.mToolbar = null;
        target.mLayoutModify = null;
        target.mTvUserId = null;
        target.mLayoutLogout = null;
    }
}
