/*
 * Shows a square scorecard preview in one of two modes and hands the chosen image back to its
 * caller. With no intent data, it loads an image file named by an extra. With data, it fills a
 * layout from the URI's query parameters and renders that layout into a 1200 by 1200 JPEG in the
 * cache directory, which then becomes previewFile. The toolbar button returns previewFile in a
 * form that depends on the mode. The save button copies it into the album after a storage
 * permission check, then asks the media scanner to index the saved path.
 */
package com.calvoto.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.component.photo.AlbumImageSaveUtil;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;
import com.calvoto.android.support.fileupload.Util.UiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScorecardSpecialPreviewActivity extends BaseActivity2
{
    private static final String TAG = ScorecardSpecialPreviewActivity.class.getSimpleName();

    /**
     * Edge length in pixels of the rendered bitmap, and also the divisor used to work out how far
     * the canvas is scaled.
     */
    private static final float IMAGE_SIZE = 1200f;
    /**
     * Extra holding the path of the image to preview when no data URI is given; the same key
     * carries the path back in the manual-mode result.
     */
    public static final String EXTRA_KEY_PREVIEW_IMAGE_PATH = "extra_key_preview_image_path";
    private static final String CACHE_FILE_NAME = "scoarecard_special.jpg";

    /**
     * The image that is shown, returned and saved: set from the extra in manual mode, and in auto
     * mode only once saveImage has written the cache file.
     */
    File previewFile;

    @BindString(R.string.title_scorecard_special_preview)
    String      mTitle;
    @BindView(R.id.tool_bar)
    Toolbar     mToolbar;
    @BindView(R.id.preview)
    ImageView   preview;
    @BindView(R.id.preview_auto)
    FrameLayout previewAuto;

    /**
     * Request code that ties the permission prompt in onClickSave to the check in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_STORAGE = 1001;

    public static Intent getInvokeForResultIntent(Context ctx) {
        return new Intent(ctx, ScorecardSpecialPreviewActivity.class);
    }

    /**
     * ctx must be an Activity, because the cast below fails otherwise; the URI becomes the intent
     * data that selects auto mode and feeds populateViews.
     */
    public static void invokeWithDataForResult(Context ctx, Uri data) {
        Intent intent = new Intent(ctx, ScorecardSpecialPreviewActivity.class);
        intent.setData(data);

        ((Activity) ctx).startActivityForResult(intent, 0);
    }

    /**
     * Runs the copy on the thread pool so the UI thread is not blocked, and the outcome arrives
     * through onSaved or onSaveFailed, each showing a toast. previewFile is the source, so it must
     * already point at a written image.
     */
    private void saveToAlbum() {
        new AlbumImageSaveUtil(getContext(), buildAlbumFileName()) {
            @Override
            protected void onSaved(String path) {
                Toast.makeText(ScorecardSpecialPreviewActivity.this.getContext(), R.string.scorecard_special_save_success, Toast.LENGTH_LONG).show();

                scanMediaFile(path);
            }

            @Override
            protected void onSaveFailed(Throwable e) {
                // An existing target file gets its own message; every other failure shares the
                // generic one.
                if (e instanceof FileExistsException) {
                    Toast.makeText(ScorecardSpecialPreviewActivity.this.getContext(), R.string.scorecard_special_save_fail_exise, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ScorecardSpecialPreviewActivity.this.getContext(), R.string.str_feed_image_save_fail, Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AlbumImageSaveUtil.FileStreamSource(previewFile));
    }

    private void populateViews() {
        Uri data = getIntent().getData();

        // type must be present because equals is called on it below; only "one" picks the special
        // background, and any other value picks the default one.
        String type = data.getQueryParameter("type");
        String totalScore = data.getQueryParameter("totalscore");
        String overScore = data.getQueryParameter("overscore");
        String place = data.getQueryParameter("place");
        String date = data.getQueryParameter("date");
        String name = data.getQueryParameter("nickname");

        ImageView bgImageView = (ImageView) previewAuto.findViewById(R.id.backgroundView);
        TextView tv_nickname = (TextView) previewAuto.findViewById(R.id.text_nickname);
        TextView tv_total_score = (TextView) previewAuto.findViewById(R.id.text_total_score);
        TextView tv_over_score = (TextView) previewAuto.findViewById(R.id.text_over_score);
        TextView tv_place = (TextView) previewAuto.findViewById(R.id.text_place);
        TextView tv_date = (TextView) previewAuto.findViewById(R.id.text_date);

        if (type.equals("one")) {
            bgImageView.setBackgroundResource(R.drawable.bg_scorecard_special_one);
        } else {
            bgImageView.setBackgroundResource(R.drawable.bg_scorecard_special_default);
        }

        tv_nickname.setText(name);
        tv_total_score.setText(totalScore);
        // The over score is shown in parentheses, so overscore=13 appears as (13).
        tv_over_score.setText("(" + overScore + ")");
        tv_place.setText(place);
        tv_date.setText(date);

        // Rendering is posted 100 ms later rather than run now so the view can be laid out with
        // the new texts before it is drawn into the bitmap.
        previewAuto.postDelayed(() -> saveImageDelayed(), 100);
    }

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);
        // registerClickListener is a field initializer, so it is already set when onCreate reaches
        // this call.
        addActionBarButton(getResources().getString(R.string.regist), registerClickListener);

        // The presence of intent data decides the mode here and again in registerClickListener, so
        // both places must agree.
        if (getIntent().getData() == null) {
            // 수동
            preview.setVisibility(View.VISIBLE);

            previewFile = new File(getIntent().getStringExtra(EXTRA_KEY_PREVIEW_IMAGE_PATH));

            // Caching is turned off in memory and on disk so a file rewritten under the same path
            // is reloaded rather than served stale; if loading fails the screen closes.
            Glide.with(getContext())
                 .load(previewFile)
                 .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                 .into(new DrawableImageViewTarget(preview) {
                     @Override
                     public void onLoadFailed(@Nullable Drawable errorDrawable) {
                         super.onLoadFailed(errorDrawable);

                         finish();
                     }
                 });
        } else {
            // 자동
            previewAuto.setVisibility(View.VISIBLE);
            populateViews();
        }
    }

    /**
     * Builds the album name from a fixed prefix and the current time down to the second, so two
     * saves within the same second yield the same name.
     */
    private String buildAlbumFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        return String.format("FAIRWAYAPP_SCORECARD_%s.jpg", format.format(new Date()));
    }

    private void saveImageDelayed() {
        saveImage();
    }

    /**
     * The anonymous client opens its own connection in its initializer, scans the path once
     * connected, and disconnects when the scan completes.
     */
    private void scanMediaFile(final String filePath) {
        new MediaScannerConnection.MediaScannerConnectionClient() {
            private MediaScannerConnection connection = null;
            {
                connection = new MediaScannerConnection(getApplicationContext(), this);
                connection.connect();
            }

            @Override
            public void onMediaScannerConnected() {
                connection.scanFile(filePath, null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                connection.disconnect();
            }
        };
    }

    /**
     * Manual mode returns only the path under EXTRA_KEY_PREVIEW_IMAGE_PATH; auto mode returns type
     * 1 and a one-element list of file URIs under image_path_list, built from the rendered cache
     * file.
     */
    private View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getIntent().getData() == null) {
                Intent i = new Intent();
                i.putExtra(EXTRA_KEY_PREVIEW_IMAGE_PATH, previewFile.getAbsolutePath());

                setResult(Activity.RESULT_OK, i);
                finish();
            } else {
                ArrayList<Uri> imgs = new ArrayList<>();
                imgs.add(Uri.fromFile(new File(previewFile.getAbsolutePath())));

                // 전송값
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.putExtra("image_path_list", imgs);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Saves at once when storage permission is held; otherwise it asks for permission, and
     * onRequestPermissionsResult resumes the save.
     */
    @OnClick(R.id.btnSave)
    public void onClickSave(View v) {
        if (PermissionUtil.checkStoragePermission(getContext())) {
            saveToAlbum();
        } else {
            PermissionUtil.requestStorage(this, REQUEST_CODE_STORAGE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Home is treated as back, and the event still goes to super afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorecard_special_preview);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            // A denied or partly denied request does nothing, so the user must tap save again.
            if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                saveToAlbum();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    boolean isSaved = false;

    /**
     * Draws previewAuto into a 1200 by 1200 ARGB bitmap and writes it as a quality-100 JPEG to a
     * fixed cache file, replacing any earlier one.
     */
    public void saveImage() {
        Bitmap bitmap = Bitmap.createBitmap((int) IMAGE_SIZE, (int) IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        // Ratio of the 360 dp frame in pixels to the bitmap edge; if that call returns 1080, scale
        // is 0.9.
        float scale = UiUtil.dpToPxWithContext(360f) / IMAGE_SIZE;

        File file = new File(getCacheDir(), CACHE_FILE_NAME);

        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.save();

            // Inverting the ratio scales the drawing up to fill the bitmap: with scale 0.9 the
            // factor is about 1.111, so a 1080 px view is drawn 1200 px wide.
            float size = 1f / scale;
            canvas.scale(size, size);
            previewAuto.draw(canvas);

            // The cache file name is fixed, so each render overwrites the previous one.
            if (file.exists()) file.delete();

            try (FileOutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();

                // previewFile is switched to the cache file only after the JPEG is fully written;
                // an exception leaves its earlier value in place.
                previewFile = file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the bitmap's pixel memory whether or not writing succeeded; the bitmap is not
            // used after this.
            bitmap.recycle();
        }
    }
}
