/*
 * Looks up each view field of the score card list activity by resource id and stores it on the
 * activity, then reads the screen title string from resources. unbind() later drops those
 * references. The lookups use ButterKnife's required-view helper, which throws when an id is
 * missing or the view has another type. So the activity's layout must be in place before either
 * constructor runs.
 */
package com.calvoto.android.profile.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.component.GRecyclerView;

public class ScoreCardListActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set to null by unbind(), which is how a second unbind call is
   * detected.
   */
  private ScoreCardListActivity activity;

  @UiThread
  public ScoreCardListActivity_ViewBinding(ScoreCardListActivity target) {
    // Searches the window's decor view, so this only works once the activity's content view has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreCardListActivity_ViewBinding(ScoreCardListActivity target, View source) {
    this.activity = target;

    // The quoted field description is used only in the exception message if the lookup fails.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mLinearRecyclerView = Utils.findRequiredViewAsType(source, R.id.linear_recycler_view, "field 'mLinearRecyclerView'", GRecyclerView.class);
    target.mYearRecyclerView = Utils.findRequiredViewAsType(source, R.id.scorecard_list_year_recyclerview, "field 'mYearRecyclerView'", GRecyclerView.class);
    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    target.mLayoutBestScore = Utils.findRequiredViewAsType(source, R.id.layout_best_score, "field 'mLayoutBestScore'", LinearLayout.class);
    target.mTvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_best_hitcount, "field 'mTvHitCount'", TextView.class);
    target.mTvHitCountExtra = Utils.findRequiredViewAsType(source, R.id.tv_best_hitcount_extra, "field 'mTvHitCountExtra'", TextView.class);
    target.mTvAverageScore = Utils.findRequiredViewAsType(source, R.id.tv_average_score, "field 'mTvAverageScore'", TextView.class);
    target.mTvAverageScoreExtra = Utils.findRequiredViewAsType(source, R.id.tv_average_score_extra, "field 'mTvAverageScoreExtra'", TextView.class);
    target.mTvRoundCount = Utils.findRequiredViewAsType(source, R.id.tv_round_count, "field 'mTvRoundCount'", TextView.class);
    target.mTvRoundCountExtra = Utils.findRequiredViewAsType(source, R.id.tv_round_count_extra, "field 'mTvRoundCountExtra'", TextView.class);
    target.mIvInfo = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'mIvInfo'", ImageView.class);
    target.mLayoutSummary = Utils.findRequiredViewAsType(source, R.id.layout_round_summary, "field 'mLayoutSummary'", RelativeLayout.class);
    target.mAreaBtn = Utils.findRequiredViewAsType(source, R.id.scorecard_list_btn_area_filter, "field 'mAreaBtn'", LinearLayout.class);
    target.mAreaText = Utils.findRequiredViewAsType(source, R.id.scorecard_list_btn_area_filter_text, "field 'mAreaText'", TextView.class);
    target.mHoleInOnePopupLayout = Utils.findRequiredViewAsType(source, R.id.activity_score_card_list_hole_in_one_popup, "field 'mHoleInOnePopupLayout'", FrameLayout.class);
    target.mHoleInOnePopupClose = Utils.findRequiredViewAsType(source, R.id.activity_score_card_list_hole_in_one_popup_close, "field 'mHoleInOnePopupClose'", FrameLayout.class);
    target.mGmemberLogo = Utils.findRequiredViewAsType(source, R.id.gMemberIcon, "field 'mGmemberLogo'", ImageView.class);
    target.mLayoutEighteenFilter = Utils.findRequiredViewAsType(source, R.id.layout_eighteen, "field 'mLayoutEighteenFilter'", LinearLayout.class);
    // The title is a plain string, not a view, which is why unbind() leaves mTitle untouched.
    Context context = source.getContext();
    target.mTitle = context.getResources().getString(R.string.title_profile_scorecard);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreCardListActivity target = this.activity;
    // A second unbind() call fails here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Each view field bound in the constructor is nulled, so the activity stops holding references
    // to these views.
    target.mToolbar = null;
    target.mLinearRecyclerView = null;
    target.mYearRecyclerView = null;
    target.mLayoutException = null;
    target.mLayoutBestScore = null;
    target.mTvHitCount = null;
    target.mTvHitCountExtra = null;
    target.mTvAverageScore = null;
    target.mTvAverageScoreExtra = null;
    target.mTvRoundCount = null;
    target.mTvRoundCountExtra = null;
    target.mIvInfo = null;
    target.mLayoutSummary = null;
    target.mAreaBtn = null;
    target.mAreaText = null;
    target.mHoleInOnePopupLayout = null;
    target.mHoleInOnePopupClose = null;
    target.mGmemberLogo = null;
    target.mLayoutEighteenFilter = null;
  }
}
