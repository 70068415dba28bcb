/*
 * Builds a horizontal strip of square video thumbnails that fills the view's width. A width change
 * in onSizeChanged starts extractFrames on a background task. That task reads the duration of the
 * video at mVideoUri, starts one thread per thumbnail through setBitmapToList, and polls a shared
 * LongSparseArray until every slot is filled. displayFrames then passes the finished array to
 * TaskRunner, which swaps it into mBitmapList and redraws, and onDraw paints each bitmap in its
 * slot. setVideo must run before the width is first set, because extraction reads mVideoUri at
 * that point.
 */
package com.calvoto.android.support.video.recoding.videotrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.calvoto.android.R;
import com.calvoto.android.support.video.recoding.videotrimmer.utils.BackgroundExecutor;
import com.calvoto.android.support.video.recoding.videotrimmer.utils.TaskRunner;

public class TimeLineView extends View {

    /**
     * Pixel height from the frames_video_height dimension. It is also used as each thumbnail's
     * width, so thumbnails are square.
     */
    private int mHeightView;
    /**
     * Written on the extraction thread and read by onDraw. It always equals mHeightView once
     * extraction has started.
     */
    private int frameWidth;
    private int thumbSize;

    private Uri mVideoUri;
    /**
     * Keyed by thumbnail index 0..n-1. It stays null until the first extraction finishes, and
     * until then onDraw paints nothing.
     */
    private LongSparseArray<Bitmap> mBitmapList = null;

    public TimeLineView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFrameHeight();
    }

    private void initFrameHeight() {
        mHeightView = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);
    }

    /**
     * Only stores the URI and starts no work. Frames are extracted on the next width change.
     */
    public void setVideo(@NonNull Uri videoUri) {
        mVideoUri = videoUri;
    }

    private void extractFrames(final int width) {
        BackgroundExecutor.execute(new BackgroundExecutor.BackgroundTask("", 0, "") {

            @Override
            public void execute() {
                try {

                    LongSparseArray<Bitmap> thumbnailList = new LongSparseArray<>();

                    // Set thumbnail properties (Thumbs are squares, and the height
                    // will be the same size(square) as the timeLine
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(getContext(), mVideoUri);

                    String stringDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration metadata is in milliseconds, and getFrameAtTime takes
                    // microseconds, so 18000 ms becomes 18,000,000 µs. A missing or non-numeric
                    // value makes parseInt throw, which the catch below handles.
                    long videoLength = Integer.parseInt(stringDuration) * 1000L;

                    frameWidth = mHeightView;
                    thumbSize = mHeightView;

                    // Rounds up so the strip reaches the right edge, and the last thumbnail may be
                    // clipped. For example, width 1000 with frames of 120 gives ceil(8.33) = 9
                    // thumbnails.
                    int totalThumbsCount = (int) Math.ceil(width / (float) frameWidth);

                    long startPosition = 0;
                    long endPosition = videoLength;

                    // Integer division in microseconds. With 18,000,000 µs and 9 thumbnails the
                    // interval is 2,000,000 µs, so frames are taken at 0 s, 2 s, … 16 s.
                    long interval = (endPosition - startPosition) / totalThumbsCount;

                    for (int i = 0; i < totalThumbsCount; ++i) {
                        setBitmapToList(i, interval, mediaMetadataRetriever, thumbnailList);
                    }

                    // frames are fetched on separate threads; wait until all have arrived
                    while (sizeOf(thumbnailList) != totalThumbsCount) {
                        Thread.sleep(10);
                    }

                    // Released only after the wait loop, because every worker thread calls
                    // getFrameAtTime on this same retriever.
                    mediaMetadataRetriever.release();
                    displayFrames(thumbnailList);

                } catch (final Throwable e) {
                    // Any failure, including a parse error or an interrupt, goes to the
                    // process-wide uncaught exception handler. In that case mBitmapList is left
                    // unchanged.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private void displayFrames(final LongSparseArray<Bitmap> thumbnailList) {
        // The whole array is published in one assignment, so onDraw never sees a partly filled
        // list.
        TaskRunner.runTask("", new Runnable() {
            @Override
            public void run() {
                mBitmapList = thumbnailList;
                invalidate();
            }
        }, 0);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmapList != null) {
            canvas.save();
            for (int i = 0; i < mBitmapList.size(); i++) {
                Bitmap bitmap = mBitmapList.get(i);
                if (bitmap != null) {
                    // Slot i spans x from i*frameWidth to (i+1)*frameWidth and is frameWidth tall.
                    // With 120 px frames, i = 2 covers 240..360. A slot whose frame could not be
                    // decoded is left blank.
                    canvas.drawBitmap(bitmap, null, new RectF(i * frameWidth, 0, (i + 1) * frameWidth, frameWidth), null);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width needs only padding plus the suggested minimum, while the height adds
        // mHeightView so the thumbnails fit inside the padding.
        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int w = resolveSizeAndState(minw, widthMeasureSpec, 1);
        int minh = getPaddingBottom() + getPaddingTop() + mHeightView;
        int h = resolveSizeAndState(minh, heightMeasureSpec, 1);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change starts a new extraction. A change in height alone keeps the current
        // frames.
        if (w != oldw) {
            extractFrames(w);
        }
    }

    /**
     * Each call starts its own thread, which fetches the sync frame nearest to it*interval µs. The
     * put is guarded by the list's monitor, the same lock sizeOf takes, so the polling loop reads
     * a consistent size.
     */
    public void setBitmapToList(final int it, final long interval, final MediaMetadataRetriever mediaMetadataRetriever, final LongSparseArray<Bitmap> thumbnailList) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(
                        it * interval,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                synchronized (thumbnailList) {
                    thumbnailList.put(it, bitmap);
                }
            }
        })).start();
    }

    /**
     * Takes the same lock as the writer threads, so the count read here reflects completed puts.
     */
    private static int sizeOf(LongSparseArray<Bitmap> list) {
        synchronized (list) {
            return list.size();
        }
    }
}
