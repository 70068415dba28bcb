/*
 * Binds the views of a FeedShowNasmoViewHolder's video row into that holder's fields, routes
 * clicks on four of them to the holder's onClick, and undoes both in unbind. The constructor runs
 * on the UI thread with the inflated row as source and fails at once if any id is absent or has
 * the wrong type. Four private fields keep the clickable views so that unbind can still detach
 * their listeners after it has nulled the holder's fields. A second call to unbind throws.
 */
package com.calvoto.android.feed.view.show;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.support.video.VideoPlayerView;

public class FeedShowNasmoViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; null means the bindings are already
   * released.
   */
  private FeedShowNasmoViewHolder target;

  /**
   * This field and the three below keep the four clickable views only so unbind can remove their
   * click listeners.
   */
  private View viewBtnVideoDetail;

  private View viewImgVideoType;

  private View viewBtnVideoPause;

  private View viewBtnVideoStart;

  @UiThread
  public FeedShowNasmoViewHolder_ViewBinding(final FeedShowNasmoViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view is not of the given class, so a layout without any one of these views fails here and
    // not on first use.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.layoutDate = Utils.findRequiredViewAsType(source, R.id.layout_date, "field 'layoutDate'", LinearLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.layoutLocation = Utils.findRequiredViewAsType(source, R.id.layout_location, "field 'layoutLocation'", LinearLayout.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tvPlace'", TextView.class);
    target.layoutPlace = Utils.findRequiredViewAsType(source, R.id.layout_place, "field 'layoutPlace'", LinearLayout.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.layoutDistance = Utils.findRequiredViewAsType(source, R.id.layout_distance, "field 'layoutDistance'", LinearLayout.class);
    target.layoutMemo = Utils.findRequiredViewAsType(source, R.id.layout_memo, "field 'layoutMemo'", LinearLayout.class);
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.tv_memo, "field 'tvMemo'", TextView.class);
    target.layout_video_type = Utils.findRequiredViewAsType(source, R.id.layout_video_type, "field 'layout_video_type'", LinearLayout.class);
    target.tv_video_type = Utils.findRequiredViewAsType(source, R.id.tv_video_type, "field 'tv_video_type'", TextView.class);
    target.img_score_type = Utils.findRequiredViewAsType(source, R.id.img_score_type, "field 'img_score_type'", ImageView.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.videoSurfaceContainer, "field 'frameContainer'", FrameLayout.class);
    // Clickable views are fetched as plain View first so the same reference can be stored for
    // unbind and given a listener; castView then types it for the holder's field.
    view = Utils.findRequiredView(source, R.id.video_btn_detail, "field 'btn_video_detail' and method 'onClick'");
    target.btn_video_detail = Utils.castView(view, R.id.video_btn_detail, "field 'btn_video_detail'", FrameLayout.class);
    viewBtnVideoDetail = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap reaches onClick once. All four listeners call the same target.onClick,
    // which has to tell the views apart by the one passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_type_img, "field 'img_video_type' and method 'onClick'");
    target.img_video_type = Utils.castView(view, R.id.video_type_img, "field 'img_video_type'", ImageView.class);
    viewImgVideoType = view;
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
    viewBtnVideoStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_btn_pause, "field 'btn_video_pause' and method 'onClick'");
    target.btn_video_pause = Utils.castView(view, R.id.video_btn_pause, "field 'btn_video_pause'", ImageView.class);
    viewBtnVideoPause = view;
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
    FeedShowNasmoViewHolder target = this.target;
    // target is cleared before anything else, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields drops its references to the row's views.
    target.tvDate = null;
    target.layoutDate = null;
    target.tvLocation = null;
    target.layoutLocation = null;
    target.tvPlace = null;
    target.layoutPlace = null;
    target.tvDistance = null;
    target.layoutDistance = null;
    target.layoutMemo = null;
    target.tvMemo = null;
    target.layout_video_type = null;
    target.tv_video_type = null;
    target.img_score_type = null;
    target.frameContainer = null;
    target.btn_video_detail = null;
    target.img_video_type = null;
    target.playerView = null;
    target.progressBar = null;
    target.btn_video_start = null;
    target.btn_video_pause = null;
    target.tv_current_time = null;
    target.tv_end_time = null;
    target.layout_btn = null;

    // Removing the listeners cuts the link from each view back to the holder, since the anonymous
    // listeners captured the constructor's target parameter and not this.target.
    viewBtnVideoDetail.setOnClickListener(null);
    viewBtnVideoDetail = null;
    viewImgVideoType.setOnClickListener(null);
    viewImgVideoType = null;
    viewBtnVideoStart.setOnClickListener(null);
    viewBtnVideoStart = null;
    viewBtnVideoPause.setOnClickListener(null);
    viewBtnVideoPause = null;
  }
}
