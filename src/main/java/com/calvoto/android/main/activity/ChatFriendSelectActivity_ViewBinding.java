/*
 * Connects ChatFriendSelectActivity's annotated fields to its layout, filling the role that
 * ButterKnife.bind(this) relies on. The constructor looks up each view by id under the source
 * view, which defaults to the window's decor view, casts it to the field's type and fails if any
 * view is missing. It then reads the title string from resources. unbind nulls the view fields and
 * can run only once, because a second call throws IllegalStateException.
 */
package com.calvoto.android.main.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;

public class ChatFriendSelectActivity_ViewBinding implements Unbinder {
  private ChatFriendSelectActivity target;

  @UiThread
  public ChatFriendSelectActivity_ViewBinding(ChatFriendSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatFriendSelectActivity_ViewBinding(ChatFriendSelectActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);

    target.mEtNick = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'mEtNick'", EditText.class);

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

    target.mBtnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", Button.class);

    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", RelativeLayout.class);

    target.text_find_friend = Utils.findRequiredViewAsType(source, R.id.text_find_friend, "field 'text_find_friend'", TextView.class);

    // mTitle comes from resources rather than from a view, so unbind leaves it set.
    Resources res = source.getContext().getResources();
    target.mTitle = res.getString(R.string.title_friend_select);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFriendSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtNick = null;
    target.mRecyclerView = null;
    target.mBtnClear = null;
    target.mLayoutException = null;
    target.text_find_friend = null;
  }
}
