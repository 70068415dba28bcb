/*
 * Connects FeedShowMovieViewHolder to its layout: ButterKnife.bind finds this class for the holder
 * and runs the constructor, which looks up each view by ID and assigns it to the matching field.
 * Required lookups fail with a message naming the field when an ID is missing. The start and pause
 * buttons forward clicks to the holder's onClick through a debouncing listener. unbind clears the
 * fields and listeners, and it can run only once.
 */
package com.calvoto.android.feed.view.show;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;
import com.calvoto.android.support.video.VideoPlayerView;

public class FeedShowMovieViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private FeedShowMovieViewHolder target;

  /**
   * Kept only so that unbind can remove the click listener it installed.
   */
  private View videoBtnStartView;

  private View videoBtnPauseView;

  @UiThread
  public FeedShowMovieViewHolder_ViewBinding(final FeedShowMovieViewHolder target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, using the given description, when the ID is missing or the
    // view has a different type.
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.video_progressBar, "field 'progressBar'", SeekBar.class);
    // The lookup and the cast are separate steps because the plain View is also needed for the
    // click listener and for unbind.
    view = Utils.findRequiredView(source, R.id.video_btn_start, "field 'btn_video_start' and method 'onClick'");
    target.btn_video_start = Utils.castView(view, R.id.video_btn_start, "field 'btn_video_start'", ImageView.class);
    videoBtnStartView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, which forwards
    // the view so onClick can switch on its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_btn_pause, "field 'btn_video_pause' and method 'onClick'");
    target.btn_video_pause = Utils.castView(view, R.id.video_btn_pause, "field 'btn_video_pause'", ImageView.class);
    videoBtnPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_current_time = Utils.findRequiredViewAsType(source, R.id.video_playback_current_time, "field 'tv_current_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.video_playback_end_time, "field 'tv_end_time'", TextView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'playerView'", VideoPlayerView.class);
    target.layout_btn = Utils.findRequiredViewAsType(source, R.id.video_btn_layout, "field 'layout_btn'", FrameLayout.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.videoSurfaceContainer, "field 'frameContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedShowMovieViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.progressBar = null;
    target.btn_video_start = null;
    target.btn_video_pause = null;
    target.tv_current_time = null;
    target.tv_end_time = null;
    target.playerView = null;
    target.layout_btn = null;
    target.frameContainer = null;

    // The listeners are removed so the buttons no longer refer to the cleared holder.
    videoBtnStartView.setOnClickListener(null);
    videoBtnStartView = null;
    videoBtnPauseView.setOnClickListener(null);
    videoBtnPauseView = null;
  }
}
