/*
 * Resolves the twelve views that FeedScoreCardResultViewHolder annotates with @BindView and stores
 * each in its field; unbind sets all twelve back to null. ButterKnife.bind in the holder's
 * constructor creates this object. The layout inflated for that holder must therefore contain
 * every one of these ids with a compatible widget type, or the lookup throws and the row cannot be
 * built.
 */
package com.calvoto.android.feed.view.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedScoreCardResultViewHolder_ViewBinding implements Unbinder {
  private FeedScoreCardResultViewHolder target;

  @UiThread
  public FeedScoreCardResultViewHolder_ViewBinding(FeedScoreCardResultViewHolder target,
      View source) {
    // target is kept so unbind can later reach the same holder.
    this.target = target;

    target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'image'", GImageView.class);
    target.tv_score_description = Utils.findRequiredViewAsType(source, R.id.tv_score_description, "field 'tv_score_description'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_place = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tv_place'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_date_sub = Utils.findRequiredViewAsType(source, R.id.tv_date_sub, "field 'tv_date_sub'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.layout_contents, "field 'contents'", LinearLayout.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
    target.layoutMode = Utils.findRequiredViewAsType(source, R.id.layout_game_mode, "field 'layoutMode'", LinearLayout.class);
    target.tvGameMode = Utils.findRequiredViewAsType(source, R.id.tv_game_mode, "field 'tvGameMode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedScoreCardResultViewHolder target = this.target;
    // Unbind works once; a repeated call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the item's views after unbinding.
    target.layoutNick = null;
    target.image = null;
    target.tv_score_description = null;
    target.tv_score = null;
    target.tv_place = null;
    target.tv_date = null;
    target.tv_date_sub = null;
    target.tv_time = null;
    target.contents = null;
    target.tvHitCount = null;
    target.layoutMode = null;
    target.tvGameMode = null;
  }
}
