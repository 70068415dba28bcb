/*
 * Connects the activity's annotated fields to views in its layout and to its title string, and
 * clears them again on unbind. Each view lookup throws an exception naming the field when the id
 * is absent or the view has another type, so the layout must contain every listed id.
 */
package com.calvoto.android.club;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class ClubInviteFriendActivity_ViewBinding implements Unbinder {
    private ClubInviteFriendActivity target;

    @UiThread
    public ClubInviteFriendActivity_ViewBinding(ClubInviteFriendActivity target) {
        // With no explicit root, the activity's whole decor view is searched, so setContentView
        // must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClubInviteFriendActivity_ViewBinding(ClubInviteFriendActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.mEtNick = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'mEtNick'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mBtnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", Button.class);
        target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", RelativeLayout.class);
        target.mTvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'mTvInvite'", TextView.class);
        target.mTvInviteCount = Utils.findRequiredViewAsType(source, R.id.tv_invite_count, "field 'mTvInviteCount'", TextView.class);
        target.mLayoutSend = Utils.findRequiredViewAsType(source, R.id.layout_send, "field 'mLayoutSend'", LinearLayout.class);
        target.text_find_friend = Utils.findRequiredViewAsType(source, R.id.text_find_friend, "field 'text_find_friend'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // mTitle is read from resources once, at bind time.
        target.mTitle = res.getString(R.string.title_friend_select);
    }

    @CallSuper
    @Override
    public void unbind() {
        ClubInviteFriendActivity target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; mTitle keeps its string.
        target.mToolbar = null;
        target.mEtNick = null;
        target.mRecyclerView = null;
        target.mBtnClear = null;
        target.mLayoutException = null;
        target.mTvInvite = null;
        target.mTvInviteCount = null;
        target.mLayoutSend = null;
        target.text_find_friend = null;
    }
}
