/*
 * ButterKnife binder for FeedShowClubTournamentView that finds the content layout and the image
 * under the item view and assigns them. unbind clears both fields and throws if called twice. It
 * has only the two-argument constructor because a ViewHolder is not itself a View, so the item
 * view must be passed as the source.
 */
package com.calvoto.android.club.view;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedShowClubTournamentView_ViewBinding implements Unbinder {
  private FeedShowClubTournamentView target;

  @UiThread
  public FeedShowClubTournamentView_ViewBinding(FeedShowClubTournamentView target, View source) {
    this.target = target;

    target.mLayoutContents = Utils.findRequiredViewAsType(source, R.id.layout_contents, "field 'mLayoutContents'", RelativeLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", GImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedShowClubTournamentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContents = null;
    target.image = null;
  }
}
