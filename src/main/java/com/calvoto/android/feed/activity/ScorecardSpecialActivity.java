/*
 * Lets the user lay a chosen game's scorecard over a zoomable background picture and export the
 * result as a square JPEG. While no game is loaded, onResume and the back button open the
 * scorecard picker, and the picker's result fills the shared scorecard field. That field is drawn
 * by whichever of four ScorecardLayout views the layout buttons put into the overlay. Backgrounds
 * come from a default drawable, a bundled-image screen or the album, and Glide loads each of them
 * into one BackgroundImageTarget that resets the zoom. Confirm draws the background and the
 * overlay into a cache file and sends its path to a preview screen; on OK, that path goes back to
 * the caller.
 */
package com.calvoto.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.component.CoachmarkDialog;
import com.calvoto.android.feed.view.scorecard.ScorecardLayout;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.fileupload.Util.camera.CameraUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ScorecardSpecialActivity extends BaseActivity2 {
    private final String TAG = "ScorecardSpecialActivity";

    /**
     * Request codes for the child screens; they must differ from each other and from
     * CameraUtil.REQUEST_CODE_PICK_FROM_ALBUM, because the if-else chain in onActivityResult takes
     * the first code that matches.
     */
    private final int REQUEST_SCORECARD_PICKER = 101;
    private final int REQUEST_BG_IMAGE = 201;
    private final int REQUEST_PREVIEW = 301;

    /**
     * Every confirm overwrites the same cache file, and the image is IMAGE_SIZE pixels on each
     * side.
     */
    private static final String SCREENSHOT_FILE_NAME = "scoarecard_special.jpg";
    private static final float IMAGE_SIZE = 1200;

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    /**
     * Starts as the type-1 button and then follows whichever layout button is selected;
     * refreshScorecardLayout picks the inflated layout from its id.
     */
    @BindView(R.id.btnType_1_withCoachmark) View selectedLayoutView;
    @BindView(R.id.backgroundView) PhotoView backGroundVIew;
    @BindView(R.id.overlayGroup) RelativeLayout overlayGroup;
    @BindView(R.id.overlay) RelativeLayout overlay;
    @BindView(R.id.waterMark) ImageView waterMark;
    @BindView(R.id.alertDataLeck) TextView alertDataLeck;
    @BindString(R.string.title_scorecard_special) String mTitle;

    /**
     * Null until the picker returns a game, and it is kept across instance state. Its null check
     * in onResume chooses between reopening the picker and showing the coachmark.
     */
    Game scorecard = null;
    ScorecardLayout scorecardView;

    /**
     * Created in initViews and reused for every background load, so every image goes through the
     * same zoom fitting.
     */
    BackgroundImageTarget backgroundTarget;

    /**
     * Glide target that puts each loaded drawable into the PhotoView and then sets its zoom so the
     * image covers the view.
     */
    private static class BackgroundImageTarget extends ViewTarget<PhotoView, Drawable> {

        public BackgroundImageTarget(PhotoView view) {
            super(view);
        }

        private void fitImageToView() {

            // Minimum zoom is the ratio of the image's longer side to its shorter side
            float width = view.getDrawable().getIntrinsicWidth();
            float height = view.getDrawable().getIntrinsicHeight();

            float fixedScaleLevel;
            // A drawable that reports no intrinsic size (zero or negative) falls back to 1x, so
            // the ratio below is never taken from a meaningless value.
            if(width <= 0 || height <= 0) {
                fixedScaleLevel = 1.0f;
            } else {
                // Example: 1600x900 gives 1.78, and 900x1600 gives 0.5625, which is inverted to
                // 1.78. Portrait and landscape images therefore get the same minimum zoom.
                fixedScaleLevel = width / height;
                if(fixedScaleLevel <= 1.0f) {
                    fixedScaleLevel = 1.0f/ fixedScaleLevel;
                }
            }

            // Returns to base scale before the new levels apply, so the display rect read below is
            // the image's rect at 1x.
            view.setScale(1.0f, 0, 0, false);
            // The middle and maximum levels stay at 1.5x and 2x of the new minimum, which keeps
            // the three levels in ascending order.
            view.setScaleLevels(fixedScaleLevel, fixedScaleLevel * 1.5f, fixedScaleLevel * 2.0f);

            // Zoom in 1.5x around the center of the displayed image
            RectF rectF = view.getDisplayRect();
            view.setScale(view.getMinimumScale() * 1.5f, rectF.width() / 2 + rectF.left, rectF.height() / 2 + rectF.top, false);
        }

        /**
         * Resetting the levels to 1, 1.5 and 2 first keeps the 1.0 scale used in fitImageToView
         * inside the allowed range, even when the previous image had raised the minimum.
         */
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // Reset zoom levels (1x, 1.5x, 2x) before the new image is set
            view.setScaleLevels(1.0f, 1.5f, 2.0f);
            view.setImageDrawable(resource);

            fitImageToView();
        }
    }

    /**
     * A plain intent with no extras; the caller gets the exported image list through setResult
     * after the preview is accepted.
     */
    public static Intent getInvokeForResultIntent(Context context) {
        return new Intent(context, ScorecardSpecialActivity.class);
    }

    /**
     * The extra asks the picker for full scorecard detail. Its result comes back in
     * onActivityResult under REQUEST_SCORECARD_PICKER.
     */
    private void openScorecardPicker() {
        Intent intent = ScoreCardPickerActivity.getInvokeForResultIntent(this);
        intent.putExtra("extra_need_scorecard_detail", true);
        startActivityForResult(intent, REQUEST_SCORECARD_PICKER);
    }

    @OnClick(R.id.btnCameraWithCoachmark)
    public void onCameraBtnClicked() {

        new CommonListDialog(ScorecardSpecialActivity.this, R.array.scorecard_bg_dialog_list,
                new CommonListDialog.ItemClickListener() {
                    @Override
                    public void onClickPosition(int position) {
                        // Positions follow R.array.scorecard_bg_dialog_list: 0 opens the bundled
                        // background chooser and 1 opens the album, whose result comes back under
                        // CameraUtil.REQUEST_CODE_PICK_FROM_ALBUM. Any other position does
                        // nothing.
                        switch (position) {
                            case 0:
                                Intent intent = ScorecardBgImageSelectActivity.getInvokeForResultIntent(getContext());
                                startActivityForResult(intent, REQUEST_BG_IMAGE);
                                break;
                            case 1:
                                CameraUtil.startAlbumActivity(ScorecardSpecialActivity.this, null);
                                break;
                        }

                    }
                }).show();
    }

    @OnClick({R.id.btnType_1_withCoachmark, R.id.btnType_2_withCoachmark, R.id.btnType_3_withCoachmark, R.id.btnType_4_withCoachmark})
    public void onLayoutChangeClicked(View v) {
        // Tapping the button that is already selected does nothing, so the overlay is not inflated
        // and bound again.
        if(v.getId() == selectedLayoutView.getId()) {
            return;
        }

        selectedLayoutView.setSelected(false);
        selectedLayoutView = v;
        selectedLayoutView.setSelected(true);

        refreshScorecardLayout();
    }

    /**
     * Inflates a new ScorecardLayout for the selected id without attaching it, puts it in as the
     * overlay's only child, and binds the current game to it. An id outside the four cases leaves
     * scorecardView unchanged.
     */
    private void refreshScorecardLayout() {
        alertDataLeck.setVisibility(View.GONE);
        switch (selectedLayoutView.getId()) {
            case R.id.btnType_1_withCoachmark:
                scorecardView = (ScorecardLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_layout_1, overlay, false);
                break;
            case R.id.btnType_2_withCoachmark:
                scorecardView = (ScorecardLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_layout_2, overlay, false);
                break;
            case R.id.btnType_3_withCoachmark:
                scorecardView = (ScorecardLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_layout_3, overlay, false);
                break;
            case R.id.btnType_4_withCoachmark:
                scorecardView = (ScorecardLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_layout_4, overlay, false);
                // The notice appears only for layout 4 when the loaded game has no analysis. With
                // no game loaded it stays hidden, and the first line of the method hides it for
                // every other layout.
                if(scorecard != null && scorecard.analysis == null) {
                    alertDataLeck.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Inflating with attachToRoot false and adding the view here gives it the overlay's layout
        // params and leaves exactly one layout in the overlay.
        overlay.removeAllViews();
        overlay.addView(scorecardView);

        bindScorecardData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorecard_special);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);
        addActionBarButton(getResources().getString(R.string.confirm), confirmClickListener);

        // This runs before any game exists, so the empty type-1 layout is shown and
        // bindScorecardData returns early.
        refreshScorecardLayout();

        selectedLayoutView.setSelected(true);
        // The target must exist before the global-layout callback below or any activity result
        // loads an image into it.
        backgroundTarget = new BackgroundImageTarget(backGroundVIew);

        // The default background is loaded only after the first layout pass, so fitImageToView
        // reads a display rect from a view that has been measured. The listener removes itself so
        // it runs once.
        backGroundVIew.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                com.bumptech.glide.Glide.with(getContext())
                        .load(R.drawable.img_bg_2)
                        .into(backgroundTarget);

                backGroundVIew.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * The null guard covers the first refresh and any refresh done before the picker returns.
     */
    private void bindScorecardData() {
        if (scorecard == null) {
            return;
        }

        scorecardView.setScorecardData(scorecard);
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The image is drawn and written on this thread before the preview starts, and the
            // preview sends the path back on OK.
            String imagePath = createScorecardImage();

            Intent intent = ScorecardSpecialPreviewActivity.getInvokeForResultIntent(getContext());
            intent.putExtra("extra_key_preview_image_path", imagePath);
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    };

    /**
     * Scales the canvas so that the background view's width fills IMAGE_SIZE. For example, a 600
     * px wide view gives scaleFactor 0.5 and a canvas scale of 2, so the view covers 1200 px. The
     * height is scaled by the same factor, so only a square view fills the square exactly.
     */
    private String createScorecardImage() {

        Bitmap bm = Bitmap.createBitmap((int) IMAGE_SIZE, (int) IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        File file = new File(getCacheDir(), SCREENSHOT_FILE_NAME);

        float scaleFactor = 1.0f * backGroundVIew.getWidth() / IMAGE_SIZE;

        try {
            Canvas canvas = new Canvas(bm);
            canvas.save();

            float fixedScaleFactor = 1.0f / scaleFactor;
            canvas.scale(fixedScaleFactor, fixedScaleFactor);

            // The background is drawn first so that the overlay group, drawn at the same scale,
            // lands on top of it.
            backGroundVIew.draw(canvas);

            // The watermark is shown only while the overlay is drawn into the image
            waterMark.setVisibility(View.VISIBLE);

            overlayGroup.draw(canvas);

            waterMark.setVisibility(View.INVISIBLE);

            saveImage(file, bm);
            // The bitmap is recycled after it is compressed and is not used again.
            bm.recycle();
        } catch (Exception e) {
        }

        // The returned path is always the fixed cache file.
        return file.getAbsolutePath();
    }

    /**
     * Deletes the earlier export, then writes the bitmap as JPEG at quality 100;
     * try-with-resources closes the stream.
     */
    public void saveImage(File file, Bitmap b) {
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SCORECARD_PICKER) {
            if(resultCode == Activity.RESULT_CANCELED) {
                // Leaving the picker without a choice closes this screen as well
                finish();
                return;
            } else if (resultCode == Activity.RESULT_OK) {
                // An OK result without data or without the extra keeps the current game.
                if (data == null) {
                    return;
                }

                if (data.hasExtra("extra_scorecard")) {
                    scorecard = (Game) data.getSerializableExtra("extra_scorecard");
                } else {
                    return;
                }
                // Only the data is bound again, so the selected layout stays as it was.
                bindScorecardData();
            }
        } else if (requestCode == REQUEST_BG_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                // 0 is the default when the extra is missing, so it counts as no selection.
                int drawableResId = data.getIntExtra("extra_key_selected_drawable_res_id", 0);
                if(drawableResId != 0) {
                    com.bumptech.glide.Glide.with(getContext())
                            .load(drawableResId)
                            .into(backgroundTarget);
                }
            }
        } else if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Uri> selectedImgList = new ArrayList<>();
                // The result is a one-item list of file URIs under image_path_list, with type 1,
                // built from the path the preview returned.
                selectedImgList.add(Uri.fromFile(new File(data.getStringExtra("extra_key_preview_image_path"))));

                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.putExtra("image_path_list", selectedImgList);

                setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        } else if (requestCode == CameraUtil.REQUEST_CODE_PICK_FROM_ALBUM) {
            // An album pick is loaded directly from its content URI.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                com.bumptech.glide.Glide.with(getContext())
                        .load(uri)
                        .into(backgroundTarget);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never closes this screen directly. It reopens the picker, and cancelling there finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        openScorecardPicker();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the game saved in onSaveInstanceState. The recreated views start on layout type
        // 1 from initViews.
        scorecard = (Game) savedInstanceState.getSerializable("extra_scorecard");
        bindScorecardData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after each return from a child screen. While no game is chosen it
        // keeps reopening the picker; otherwise it shows the coachmark keyed by this class's name.
        if (scorecard == null) {
            openScorecardPicker();
        } else {
            CoachmarkDialog.with(ScorecardSpecialActivity.this, String.format("COACHMARK_TAG_%s", getClass().getName()))
                    .setCoachmarkView(R.layout.view_coachmark_special_scorecard)
                    .setDelegateRootView((ViewGroup) ScorecardSpecialActivity.this.getWindow().getDecorView())
                    .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("extra_scorecard", scorecard);
    }

}
