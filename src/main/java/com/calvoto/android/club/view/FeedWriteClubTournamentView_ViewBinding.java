/*
 * ButterKnife binder for FeedWriteClubTournamentView. It assigns the single image field from the
 * source view, and unbind nulls it, throwing if bindings were already cleared.
 */
package com.calvoto.android.club.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedWriteClubTournamentView_ViewBinding implements Unbinder {
  private FeedWriteClubTournamentView target;

  @UiThread
  public FeedWriteClubTournamentView_ViewBinding(FeedWriteClubTournamentView target) {
    // The view itself is the lookup root, matching how the view binds against its own inflated
    // content.
    this(target, target);
  }

  @UiThread
  public FeedWriteClubTournamentView_ViewBinding(FeedWriteClubTournamentView target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", GImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedWriteClubTournamentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
