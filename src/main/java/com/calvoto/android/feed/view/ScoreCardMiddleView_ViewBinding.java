/*
 * Connects each annotated view field of ScoreCardMiddleView to a view in a source tree, and clears
 * them again on unbind. ButterKnife.bind(target, source) reaches the two-argument constructor,
 * which looks up every id with findRequiredViewAsType; that call throws when an id is absent or
 * its view has another type, naming the field from the description string. unbind may run once: it
 * drops the target reference first, so a second call throws IllegalStateException.
 */
package com.calvoto.android.feed.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class ScoreCardMiddleView_ViewBinding implements Unbinder {
  private ScoreCardMiddleView target;

  @UiThread
  public ScoreCardMiddleView_ViewBinding(ScoreCardMiddleView target) {
    // Uses the target view itself as the root to search.
    this(target, target);
  }

  @UiThread
  public ScoreCardMiddleView_ViewBinding(ScoreCardMiddleView target, View source) {
    this.target = target;

    // Each lookup returns the first view in the tree with that id; the target's show methods later
    // re-resolve some of these inside a single sub-layout.
    target.layoutNormal = Utils.findRequiredViewAsType(source, R.id.layout_normal, "field 'layoutNormal'", LinearLayout.class);
    target.layoutMiniRound = Utils.findRequiredViewAsType(source, R.id.layout_mini_round, "field 'layoutMiniRound'", LinearLayout.class);
    target.layoutExtreme = Utils.findRequiredViewAsType(source, R.id.layout_extreme, "field 'layoutExtreme'", LinearLayout.class);
    target.ivDifficulty = Utils.findRequiredViewAsType(source, R.id.iv_difficulty, "field 'ivDifficulty'", ImageView.class);
    target.tvGameMode = Utils.findRequiredViewAsType(source, R.id.tv_game_mode, "field 'tvGameMode'", TextView.class);
    target.tvGameType = Utils.findRequiredViewAsType(source, R.id.tv_game_type, "field 'tvGameType'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvExtremeScore = Utils.findRequiredViewAsType(source, R.id.tv_extreme_score, "field 'tvExtremeScore'", TextView.class);
    target.layoutCompet = Utils.findRequiredViewAsType(source, R.id.layout_compet, "field 'layoutCompet'", RelativeLayout.class);
    target.tvParOne = Utils.findRequiredViewAsType(source, R.id.tv_par_on, "field 'tvParOne'", TextView.class);
    target.tvStroke = Utils.findRequiredViewAsType(source, R.id.tv_stroke, "field 'tvStroke'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreCardMiddleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views the target was holding.
    target.layoutNormal = null;
    target.layoutMiniRound = null;
    target.layoutExtreme = null;
    target.ivDifficulty = null;
    target.tvGameMode = null;
    target.tvGameType = null;
    target.ivArrow = null;
    target.tvExtremeScore = null;
    target.layoutCompet = null;
    target.tvParOne = null;
    target.tvStroke = null;
  }
}
