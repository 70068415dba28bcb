/*
 * Wires the layout of FeedWriteActivity to that activity's fields and click handlers, then undoes
 * the wiring on request. The constructor looks up each view by resource id under a root view and
 * writes it into a field of the activity. For seventeen of those views it also keeps its own
 * reference and attaches a debounced click listener. Each listener forwards the clicked view to
 * one of four activity methods: onClickAuth, onClickAttach, onClick or onClickFieldNasmo. unbind()
 * later clears both the activity fields and those listeners, and it may succeed only once per
 * binding.
 */
package com.calvoto.android.feed.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoto.android.R;
import com.calvoto.android.club.view.FeedWriteClubTournamentView;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.view.HashTagEditText;
import com.calvoto.android.feed.view.write.FeedWriteImageView;
import com.calvoto.android.feed.view.write.FeedWriteNasmoView;
import com.calvoto.android.feed.view.write.FeedWriteScorecardView;
import com.calvoto.android.feed.view.write.FeedWriteWebFeedView;
import com.calvoto.android.ghost.view.FeedWriteGFRoundView;

/**
 * Holds the activity plus every clickable view it wired, so unbind can reverse exactly what the
 * constructor did. It implements the ButterKnife Unbinder contract.
 */
public class FeedWriteActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind sets it to null and uses that to reject a
   * second call.
   */
  private FeedWriteActivity target;

  /**
   * The view for R.id.tv_regist is kept here, not only in the activity field, because unbind nulls
   * the activity fields before it detaches the listeners. The other View fields below follow the
   * same pattern, one per click-bound id.
   */
  private View registView;

  private View allView;

  private View friendView;

  private View onlyMeView;

  /**
   * This view is the only one whose listener calls two activity methods, onClickAuth and onClick.
   */
  private View dimView;

  private View cameraView;

  private View videoView;

  private View nasmoIconView;

  private View scorecardIconView;

  private View hashtagView;

  private View nasmoQuestionView;

  private View nasmoInsertDescView;

  private View nasmoInputCompleteView;

  private View nasmoCcCancelView;

  private View nasmoMemoCancelView;

  private View nasmoModifyView;

  private View nasmoCancelView;

  /**
   * Uses the window's decor view as the search root, so any id placed in the window can be found.
   * The activity's content must already be set, or the required-view lookups throw.
   */
  @UiThread
  public FeedWriteActivity_ViewBinding(FeedWriteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Must run on the UI thread, as the annotation states, because it touches views and sets
   * listeners. Every lookup here is "required", so a missing id or a view of the wrong class
   * throws. The quoted description strings only feed the error message and name the field or
   * method involved.
   */
  @UiThread
  public FeedWriteActivity_ViewBinding(final FeedWriteActivity target, View source) {
    this.target = target;

    // Scratch holder, reused for each clickable view. It keeps the uncast View so that both the
    // field and the listener can be set from one lookup.
    View view;
    // A single call finds the view and casts it. Views that need no listener use this form.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // Clickable views take two steps, findRequiredView then castView. The raw View is then
    // available to store in registView and to receive the listener.
    view = Utils.findRequiredView(source, R.id.tv_regist, "field 'mTvRegist' and method 'onClickAuth'");
    target.mTvRegist = Utils.castView(view, R.id.tv_regist, "field 'mTvRegist'", TextView.class);
    registView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // dispatched, so rapid double taps do not trigger onClickAuth twice. The anonymous class
    // captures the final target, which is why it can call the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through unchanged. onClickAuth is shared by tv_regist,
        // layout_all, layout_friend, layout_only_me and layout_dim, so it has to tell them apart
        // from this argument.
        target.onClickAuth(p0);
      }
    });
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mLayoutInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_all, "field 'mLayoutAll' and method 'onClickAuth'");
    target.mLayoutAll = Utils.castView(view, R.id.layout_all, "field 'mLayoutAll'", LinearLayout.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuth(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_friend, "field 'mLayoutFriend' and method 'onClickAuth'");
    target.mLayoutFriend = Utils.castView(view, R.id.layout_friend, "field 'mLayoutFriend'", LinearLayout.class);
    friendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuth(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_only_me, "field 'mLayoutMe' and method 'onClickAuth'");
    target.mLayoutMe = Utils.castView(view, R.id.layout_only_me, "field 'mLayoutMe'", LinearLayout.class);
    onlyMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuth(p0);
      }
    });
    // The description names both methods, because this one view is bound to two handlers.
    view = Utils.findRequiredView(source, R.id.layout_dim, "field 'mLayoutDim', method 'onClickAuth', and method 'onClick'");
    target.mLayoutDim = Utils.castView(view, R.id.layout_dim, "field 'mLayoutDim'", RelativeLayout.class);
    dimView = view;
    // A single listener serves both handlers, since a View holds only one click listener. A second
    // setOnClickListener call would replace the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The order matters: onClickAuth runs first and onClick second, within the same click and
        // with the same view.
        target.onClickAuth(p0);
        target.onClick(p0);
      }
    });
    // The views from here to the next clickable one are bound without listeners. The activity
    // reads or updates them directly.
    target.mLayoutInfoBtn = Utils.findRequiredViewAsType(source, R.id.layout_info_btn, "field 'mLayoutInfoBtn'", LinearLayout.class);
    target.mBtnDropDown = Utils.findRequiredViewAsType(source, R.id.iv_dropdown, "field 'mBtnDropDown'", ImageView.class);
    // These six fields hold custom write-section views (nasmo, scorecard, web feed, image, club
    // tournament, GF round). Each id must resolve to exactly the named class or the cast fails.
    target.mNasmoView = Utils.findRequiredViewAsType(source, R.id.view_nasmo, "field 'mNasmoView'", FeedWriteNasmoView.class);
    target.mScoreCardView = Utils.findRequiredViewAsType(source, R.id.view_scorecard, "field 'mScoreCardView'", FeedWriteScorecardView.class);
    target.mWebFeedView = Utils.findRequiredViewAsType(source, R.id.view_webfeed, "field 'mWebFeedView'", FeedWriteWebFeedView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.view_image, "field 'mImageView'", FeedWriteImageView.class);
    target.mClubTournamentView = Utils.findRequiredViewAsType(source, R.id.view_club_tournament, "field 'mClubTournamentView'", FeedWriteClubTournamentView.class);
    target.mGFRoundView = Utils.findRequiredViewAsType(source, R.id.view_gf_round, "field 'mGFRoundView'", FeedWriteGFRoundView.class);
    // The camera, video, nasmo and scorecard icons all route to onClickAttach. That method must
    // distinguish them by the passed view's id.
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'mIvCamera' and method 'onClickAttach'");
    target.mIvCamera = Utils.castView(view, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttach(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'mIvVideo' and method 'onClickAttach'");
    target.mIvVideo = Utils.castView(view, R.id.iv_video, "field 'mIvVideo'", ImageView.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttach(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nasmo, "field 'mIvNasmo' and method 'onClickAttach'");
    target.mIvNasmo = Utils.castView(view, R.id.iv_nasmo, "field 'mIvNasmo'", ImageView.class);
    nasmoIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttach(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scorecard, "field 'mIvScorecard' and method 'onClickAttach'");
    target.mIvScorecard = Utils.castView(view, R.id.iv_scorecard, "field 'mIvScorecard'", ImageView.class);
    scorecardIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttach(p0);
      }
    });
    // The hashtag area shares onClick with the dim layout. onClick therefore receives either
    // layout_hashtag or layout_dim.
    view = Utils.findRequiredView(source, R.id.layout_hashtag, "field 'mLayoutHashtag' and method 'onClick'");
    target.mLayoutHashtag = Utils.castView(view, R.id.layout_hashtag, "field 'mLayoutHashtag'", FrameLayout.class);
    hashtagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The main text editor is a HashTagEditText, not a plain EditText. The layout must declare
    // that class for the cast to pass.
    target.mEtContents = Utils.findRequiredViewAsType(source, R.id.edit_feed, "field 'mEtContents'", HashTagEditText.class);
    // The activity fields from here on use snake_case names, but they are bound exactly like the
    // m-prefixed ones above.
    target.scrollview_thumbnails = Utils.findRequiredViewAsType(source, R.id.feed_write_scrollview_uploadImage_thumnails, "field 'scrollview_thumbnails'", HorizontalScrollView.class);
    target.scrollview_child_layout = Utils.findRequiredViewAsType(source, R.id.feed_write_layout_uploadImage_thumnails, "field 'scrollview_child_layout'", LinearLayout.class);
    target.layout_plus = Utils.findRequiredViewAsType(source, R.id.feed_write_layout_plus, "field 'layout_plus'", FrameLayout.class);
    target.layout_listview_layout = Utils.findRequiredViewAsType(source, R.id.feed_write_layout_autocomplete, "field 'layout_listview_layout'", FrameLayout.class);
    target.listview_autocomplete = Utils.findRequiredViewAsType(source, R.id.feed_write_listview_autocomplete, "field 'listview_autocomplete'", ListView.class);
    target.layout_upload_progress = Utils.findRequiredViewAsType(source, R.id.feed_write_layout_progress, "field 'layout_upload_progress'", FrameLayout.class);
    target.layout_contents_root = Utils.findRequiredViewAsType(source, R.id.feed_write_root_layout_contents, "field 'layout_contents_root'", ScrollView.class);
    // The video thumbnail image uses GImageView. Its frame, delete area and containing layout are
    // bound separately in the next three lines.
    target.image_upload_video_thumbnail = Utils.findRequiredViewAsType(source, R.id.feed_write_item_imageview_uploadvideo_thumbnails, "field 'image_upload_video_thumbnail'", GImageView.class);
    target.layout_upload_video_thumbnail = Utils.findRequiredViewAsType(source, R.id.feed_write_item_layout_uploadvideo_thumbnails, "field 'layout_upload_video_thumbnail'", FrameLayout.class);
    target.layout_upload_video_delete = Utils.findRequiredViewAsType(source, R.id.feed_write_item_layout_uploadvideo_delete, "field 'layout_upload_video_delete'", FrameLayout.class);
    target.layout_upload_video = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'layout_upload_video'", LinearLayout.class);
    // Every nasmo field control bound from here on routes to onClickFieldNasmo. That covers the
    // question, insert-desc, input-complete, cc-cancel, memo-cancel, modify and cancel controls.
    view = Utils.findRequiredView(source, R.id.feed_write_layout_field_nasmo_question, "field 'layout_field_nasmo_question' and method 'onClickFieldNasmo'");
    target.layout_field_nasmo_question = Utils.castView(view, R.id.feed_write_layout_field_nasmo_question, "field 'layout_field_nasmo_question'", FrameLayout.class);
    nasmoQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFieldNasmo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_write_layout_field_insert_desc, "field 'layout_field_nasmo_insert_desc' and method 'onClickFieldNasmo'");
    target.layout_field_nasmo_insert_desc = Utils.castView(view, R.id.feed_write_layout_field_insert_desc, "field 'layout_field_nasmo_insert_desc'", FrameLayout.class);
    nasmoInsertDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFieldNasmo(p0);
      }
    });
    // This id is bound to a TextView, even though the field name reads like a layout.
    view = Utils.findRequiredView(source, R.id.feed_write_text_field_nasmo_input_complete, "field 'layout_field_nasmo_inputComplete' and method 'onClickFieldNasmo'");
    target.layout_field_nasmo_inputComplete = Utils.castView(view, R.id.feed_write_text_field_nasmo_input_complete, "field 'layout_field_nasmo_inputComplete'", TextView.class);
    nasmoInputCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFieldNasmo(p0);
      }
    });
    // The cc and memo EditTexts take no listener. Only their cancel controls, bound right after
    // each one, are clickable.
    target.edit_field_nasmo_cc = Utils.findRequiredViewAsType(source, R.id.feed_write_edit_field_nasmo_cc, "field 'edit_field_nasmo_cc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feed_write_layout_field_nasmo_cc_cancel, "field 'layout_field_nasmo_cc_cancel' and method 'onClickFieldNasmo'");
    target.layout_field_nasmo_cc_cancel = Utils.castView(view, R.id.feed_write_layout_field_nasmo_cc_cancel, "field 'layout_field_nasmo_cc_cancel'", FrameLayout.class);
    nasmoCcCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFieldNasmo(p0);
      }
    });
    target.edit_field_nasmo_memo = Utils.findRequiredViewAsType(source, R.id.feed_write_edit_field_nasmo_memo, "field 'edit_field_nasmo_memo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feed_write_layout_field_nasmo_memo_cancel, "field 'layout_field_nasmo_memo_cancel' and method 'onClickFieldNasmo'");
    target.layout_field_nasmo_memo_cancel = Utils.castView(view, R.id.feed_write_layout_field_nasmo_memo_cancel, "field 'layout_field_nasmo_memo_cancel'", FrameLayout.class);
    nasmoMemoCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFieldNasmo(p0);
      }
    });
    target.text_field_nasmo_cc = Utils.findRequiredViewAsType(source, R.id.feed_write_field_nasmo_text_cc, "field 'text_field_nasmo_cc'", TextView.class);
    target.text_field_nasmo_memo = Utils.findRequiredViewAsType(source, R.id.feed_write_field_nasmo_text_memo, "field 'text_field_nasmo_memo'", TextView.class);
    target.text_field_nasmo_question = Utils.findRequiredViewAsType(source, R.id.feed_write_text_field_nasmo_question, "field 'text_field_nasmo_question'", TextView.class);
    target.text_field_nasmo_regist = Utils.findRequiredViewAsType(source, R.id.feed_write_field_nasmo_text_regist, "field 'text_field_nasmo_regist'", TextView.class);
    // The modify container is bound without a listener. Its child text views, modify and cancel,
    // each get onClickFieldNasmo.
    target.layout_field_nasmo_modifyText = Utils.findRequiredViewAsType(source, R.id.feed_write_field_nasmo_layout_modify, "field 'layout_field_nasmo_modifyText'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.feed_write_field_nasmo_text_modify, "field 'text_field_nasmo_modify' and method 'onClickFieldNasmo'");
    target.text_field_nasmo_modify = Utils.castView(view, R.id.feed_write_field_nasmo_text_modify, "field 'text_field_nasmo_modify'", TextView.class);
    nasmoModifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFieldNasmo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_write_field_nasmo_text_cancel, "field 'text_field_nasmo_cancel' and method 'onClickFieldNasmo'");
    target.text_field_nasmo_cancel = Utils.castView(view, R.id.feed_write_field_nasmo_text_cancel, "field 'text_field_nasmo_cancel'", TextView.class);
    nasmoCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFieldNasmo(p0);
      }
    });
    // This is the last lookup. If any earlier lookup threw, the constructor aborts with some
    // activity fields already set and some listeners already attached, and no binding object is
    // returned to unbind them.
    target.listview_field_nasmo_ccAuto = Utils.findRequiredViewAsType(source, R.id.feed_write_field_nasmo_listview, "field 'listview_field_nasmo_ccAuto'", ListView.class);
  }

  /**
   * Annotated CallSuper, so an overriding unbind must call this one. Calling it twice throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The activity is copied into a local before the field is cleared. The rest of the method
    // needs it after this.target is already null.
    FeedWriteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other work, so a second call fails at the check above even
    // if later steps are partly done.
    this.target = null;

    // Nulling every bound field drops the activity's references to its views, 48 fields in all. It
    // mirrors each assignment made in the constructor.
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvRegist = null;
    target.mLayoutInfo = null;
    target.mLayoutAll = null;
    target.mLayoutFriend = null;
    target.mLayoutMe = null;
    target.mLayoutDim = null;
    target.mLayoutInfoBtn = null;
    target.mBtnDropDown = null;
    target.mNasmoView = null;
    target.mScoreCardView = null;
    target.mWebFeedView = null;
    target.mImageView = null;
    target.mClubTournamentView = null;
    target.mGFRoundView = null;
    target.mIvCamera = null;
    target.mIvVideo = null;
    target.mIvNasmo = null;
    target.mIvScorecard = null;
    target.mLayoutHashtag = null;
    target.mEtContents = null;
    target.scrollview_thumbnails = null;
    target.scrollview_child_layout = null;
    target.layout_plus = null;
    target.layout_listview_layout = null;
    target.listview_autocomplete = null;
    target.layout_upload_progress = null;
    target.layout_contents_root = null;
    target.image_upload_video_thumbnail = null;
    target.layout_upload_video_thumbnail = null;
    target.layout_upload_video_delete = null;
    target.layout_upload_video = null;
    target.layout_field_nasmo_question = null;
    target.layout_field_nasmo_insert_desc = null;
    target.layout_field_nasmo_inputComplete = null;
    target.edit_field_nasmo_cc = null;
    target.layout_field_nasmo_cc_cancel = null;
    target.edit_field_nasmo_memo = null;
    target.layout_field_nasmo_memo_cancel = null;
    target.text_field_nasmo_cc = null;
    target.text_field_nasmo_memo = null;
    target.text_field_nasmo_question = null;
    target.text_field_nasmo_regist = null;
    target.layout_field_nasmo_modifyText = null;
    target.text_field_nasmo_modify = null;
    target.text_field_nasmo_cancel = null;
    target.listview_field_nasmo_ccAuto = null;

    // The listeners must be removed as well as the field. Each anonymous listener captures the
    // activity, so a view that outlives the binding would otherwise keep the activity reachable.
    registView.setOnClickListener(null);
    // After this line the binding's own reference is gone too. Once the method finishes, the
    // binding holds no view and no activity.
    registView = null;
    allView.setOnClickListener(null);
    allView = null;
    friendView.setOnClickListener(null);
    friendView = null;
    onlyMeView.setOnClickListener(null);
    onlyMeView = null;
    dimView.setOnClickListener(null);
    dimView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    nasmoIconView.setOnClickListener(null);
    nasmoIconView = null;
    scorecardIconView.setOnClickListener(null);
    scorecardIconView = null;
    // The hashtag and dim views shared onClick, and they are detached separately here. Clearing
    // one listener does not affect the other.
    hashtagView.setOnClickListener(null);
    hashtagView = null;
    // The seven nasmo listeners are removed in the same order they were attached. Any order would
    // work, since each removal is independent.
    nasmoQuestionView.setOnClickListener(null);
    nasmoQuestionView = null;
    nasmoInsertDescView.setOnClickListener(null);
    nasmoInsertDescView = null;
    nasmoInputCompleteView.setOnClickListener(null);
    nasmoInputCompleteView = null;
    nasmoCcCancelView.setOnClickListener(null);
    nasmoCcCancelView = null;
    nasmoMemoCancelView.setOnClickListener(null);
    nasmoMemoCancelView = null;
    nasmoModifyView.setOnClickListener(null);
    nasmoModifyView = null;
    nasmoCancelView.setOnClickListener(null);
    // After this line every field of the binding is null. The object cannot be reused, and a new
    // binding must be built to wire the views again.
    nasmoCancelView = null;
  }
}
