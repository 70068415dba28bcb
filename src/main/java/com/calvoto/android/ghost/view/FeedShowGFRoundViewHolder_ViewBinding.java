/*
 * Binds the holder's fields to views in the given layout and routes the detail, start and pause
 * clicks to the holder's onClick. The constructor looks up each view by id and throws if one is
 * missing or has the wrong type. unbind clears every field and click listener and can only run
 * once.
 */
package com.calvoto.android.ghost.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.support.video.VideoPlayerView;

public class FeedShowGFRoundViewHolder_ViewBinding implements Unbinder {
  private FeedShowGFRoundViewHolder target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View detailView;

  private View startView;

  private View pauseView;

  @UiThread
  public FeedShowGFRoundViewHolder_ViewBinding(final FeedShowGFRoundViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tvPlace'", TextView.class);
    target.tvHitCount = Utils.findRequiredViewAsType(source, R.id.tv_hitcount, "field 'tvHitCount'", TextView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_playCount, "field 'tvPlayCount'", TextView.class);
    target.ivGfFlag = Utils.findRequiredViewAsType(source, R.id.flag_gf_round, "field 'ivGfFlag'", ImageView.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.videoSurfaceContainer, "field 'frameContainer'", FrameLayout.class);
    // The detail, start and pause views are first looked up as plain Views, then cast, so the same
    // reference can carry the click listener.
    view = Utils.findRequiredView(source, R.id.video_btn_detail, "field 'btn_video_detail' and method 'onClick'");
    target.btn_video_detail = Utils.castView(view, R.id.video_btn_detail, "field 'btn_video_detail'", FrameLayout.class);
    detailView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick burst of taps reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.playerView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'playerView'", VideoPlayerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.video_progressBar, "field 'progressBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.video_btn_start, "field 'btn_video_start' and method 'onClick'");
    target.btn_video_start = Utils.castView(view, R.id.video_btn_start, "field 'btn_video_start'", ImageView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_btn_pause, "field 'btn_video_pause' and method 'onClick'");
    target.btn_video_pause = Utils.castView(view, R.id.video_btn_pause, "field 'btn_video_pause'", ImageView.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_current_time = Utils.findRequiredViewAsType(source, R.id.video_playback_current_time, "field 'tv_current_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.video_playback_end_time, "field 'tv_end_time'", TextView.class);
    target.layout_btn = Utils.findRequiredViewAsType(source, R.id.video_btn_layout, "field 'layout_btn'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedShowGFRoundViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvPlace = null;
    target.tvHitCount = null;
    target.tvPlayCount = null;
    target.ivGfFlag = null;
    target.frameContainer = null;
    target.btn_video_detail = null;
    target.playerView = null;
    target.progressBar = null;
    target.btn_video_start = null;
    target.btn_video_pause = null;
    target.tv_current_time = null;
    target.tv_end_time = null;
    target.layout_btn = null;

    // Removing the listeners stops the views from calling back into a holder whose fields are now
    // null.
    detailView.setOnClickListener(null);
    detailView = null;
    startView.setOnClickListener(null);
    startView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
  }
}
