/*
 * Renders decoded video frames with OpenGL ES 2 through native methods keyed by video path, and
 * draws a frame only when a render is requested. load builds a LoadTask that runs at once if the
 * view has a size, or waits in pendingLoad until onSurfaceChanged. Its work is queued to the GL
 * thread, which initializes the video through NasmoHelper and then either pre-decodes every frame
 * (sequential playback) or seeks to frame 0, posting results back to the UI thread. In sequential
 * mode setFrameIndex picks the frame to draw; otherwise onDrawFrame pulls the next frame, and
 * seekTo schedules delayed seeks on a one-thread executor. Each draw recomputes a letterbox or
 * center-crop viewport from the video's own rotation and the extra rotation given to setRotate.
 */
package com.calvoto.nasmo.player.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnDecodeListener;
import com.calvoto.nasmo.player.manager.VideoInfo;
import com.calvoto.nasmo.utils.DeviceUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This view renders HW accelerated videos.
 */
public class NasmoSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Frame drawn by nativeRender in sequential mode; setFrameIndex changes it.
     */
    private int frameIndex = 0;
    /**
     * Set by release and cleared by load; while true, drawing, viewport updates and setFrameIndex
     * do nothing, and a posted onComplete is skipped.
     */
    private boolean released = false;
    private int rotation = 0;
    private VideoInfo videoInfo = null;
    /**
     * Path whose native state is currently initialized; a LoadTask for the same path skips
     * initialization and only reports completion.
     */
    private String loadedPath = null;
    /**
     * Load held back because the view had zero width or height; the next onSurfaceChanged runs and
     * clears it.
     */
    private LoadTask pendingLoad = null;
    /**
     * True: frames are chosen by index after a full pre-decode. False: frames come one after
     * another from nativeRenderNext, and invalidate is active.
     */
    private boolean sequentialPlayback = true;
    private OnDecodeListener decodeListener;
    /**
     * One-shot flag: the next onDrawFrame calls nativeInvalidate instead of rendering a frame.
     */
    private boolean pendingInvalidate = false;
    /**
     * A single worker runs scheduled seeks one at a time; getSeekToTaskCount reports its queue
     * size.
     */
    private ScheduledThreadPoolExecutor seekExecutor = new ScheduledThreadPoolExecutor(1);
    /**
     * Latest scheduled seek, cancelled when a newer seekTo arrives.
     */
    private ScheduledFuture<Void> pendingSeek = null;


    public enum ViewPortMode {
        NORMAL, CENTER_CROP,
    }

    /**
     * Last viewport given to GL, compared on each draw so glViewport is called only when the
     * geometry changes.
     */
    private int viewportX = 0;
    private int viewportY = 0;
    private int viewportWidth = 0;
    private int viewportHeight = 0;
    private boolean dirty = false;
    private ViewPortMode viewPortMode = ViewPortMode.NORMAL;


    public NasmoSurfaceView(Context context, boolean zOrderOnTop) {
        super(context);

        configure(zOrderOnTop);
    }

    public NasmoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        configure(false);
    }

    /**
     * Requests an ES 2 context, makes this view its own renderer, and renders on demand, so frames
     * are drawn only after requestRender or surface events.
     */
    private void configure(boolean zOrderOnTop) {
        setEGLContextClientVersion(2);
        setZOrderOnTop(zOrderOnTop);

        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs on the GL thread. LoadTask.run only queues its work, so initialization happens in a
        // later GL event, after this viewport pass.
        if (pendingLoad != null) {
            pendingLoad.run();
            pendingLoad = null;
        }

        if (viewPortMode == ViewPortMode.CENTER_CROP) {
            setViewPortCenterCrop(gl);
        } else {
            setViewPort(gl);
        }

    }

    /**
     * Letterboxes the display-oriented frame inside the view. For a 1920x1080 frame in a 1080x1920
     * view, scaleX is 1.78, scaleY is 0.5625 and the factor is 1.78, giving a 1080x607 viewport at
     * (0, 656).
     */
    private void setViewPort(GL10 gl) {
        if (videoInfo == null || this.released) {
            return;
        }
        int frameWidth = videoInfo.getFrameWidth();
        int frameHeight = videoInfo.getFrameHeight();

        // One swap for the video's rotation metadata and one for the view rotation; when both are
        // quarter turns they cancel out.
        if (videoInfo.getRotate() == 90 || videoInfo.getRotate() == 270) {
            int t = frameWidth;
            frameWidth = frameHeight;
            frameHeight = t;
        }

        if (rotation == 90 || rotation == 270) {
            int t = frameWidth;
            frameWidth = frameHeight;
            frameHeight = t;
        }

        float scaleX = (float) frameWidth / (float) this.getWidth();
        float scaleY = (float) frameHeight / (float) this.getHeight();
        // The larger ratio is the side that limits the fit, so dividing both sides by it keeps the
        // aspect ratio with neither side larger than the view.
        float scaleFactor = Math.max(scaleX, scaleY);

        int aspectRatioWidth = (int) ((float) frameWidth / scaleFactor);
        int aspectRatioHeight = (int) ((float) frameHeight / scaleFactor);

        int tx = (this.getWidth() - aspectRatioWidth) / 2;
        int ty = (this.getHeight() - aspectRatioHeight) / 2;

        if (viewportX != tx || viewportY != ty || viewportWidth != aspectRatioWidth || viewportHeight != aspectRatioHeight) {
            viewportX = tx;
            viewportY = ty;
            viewportWidth = aspectRatioWidth;
            viewportHeight = aspectRatioHeight;
            gl.glViewport(tx, ty, aspectRatioWidth, aspectRatioHeight);
        }
    }

    /**
     * Scales the frame until it covers the whole view and centers it, so the overflow is cut
     * equally from each side. For a 1920x1080 frame in a 1080x1920 view, the factor is 1.78 and
     * the viewport is 3413x1920, with tx = (3413 - 1080) / 2 = 1166.
     */
    private void setViewPortCenterCrop(GL10 gl) {
        if (videoInfo == null || this.released) {
            return;
        }
        int frameWidth = videoInfo.getFrameWidth();
        int frameHeight = videoInfo.getFrameHeight();

        if (videoInfo.getRotate() == 90 || videoInfo.getRotate() == 270) {
            int t = frameWidth;
            frameWidth = frameHeight;
            frameHeight = t;
        }

        if (rotation == 90 || rotation == 270) {
            int t = frameWidth;
            frameWidth = frameHeight;
            frameHeight = t;
        }
        float scaleX = this.getWidth() / (float) frameWidth;
        float scaleY = this.getHeight() / (float) frameHeight;
        float scaleFactor = Math.max(scaleX, scaleY);

        int aspectRatioWidth = (int) (frameWidth * scaleFactor);
        int aspectRatioHeight = (int) (frameHeight * scaleFactor);

        // tx and ty hold the overflow on each side as positive values and are negated for
        // glViewport, so the stored viewportX and viewportY are not the GL origin.
        int tx = (aspectRatioWidth - this.getWidth()) / 2;
        int ty = (aspectRatioHeight - this.getHeight()) / 2;

        if (viewportX != tx || viewportY != ty || viewportWidth != aspectRatioWidth || viewportHeight != aspectRatioHeight) {
            viewportX = tx;
            viewportY = ty;
            viewportWidth = aspectRatioWidth;
            viewportHeight = aspectRatioHeight;
            gl.glViewport(-tx, -ty, aspectRatioWidth, aspectRatioHeight);
        }
    }

    /**
     * @return the frame duration.
     */
    public double getFrameDuration() {
        // Needs a loaded video: videoInfo is null before load and after release.
        return nativeGetFrameDuration(videoInfo.getVideoPath());
    }

    /**
     * Counts only seek tasks still waiting in the queue, not one already running.
     */
    public int getSeekToTaskCount() {
        return seekExecutor.getQueue().size();
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public int getmLatestViewportHeight() {
        return viewportHeight;
    }

    public int getmLatestViewportTx() {
        return viewportX;
    }

    public int getmLatestViewportTy() {
        return viewportY;
    }

    public int getmLatestViewportWidth() {
        return viewportWidth;
    }

    /**
     * Acts only in non-sequential mode on Ice Cream Sandwich or later, and never calls the
     * superclass invalidate.
     */
    @Override
    public void invalidate() {
        if (!sequentialPlayback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            pendingInvalidate = true;
            requestRender();
        }
    }

    /**
     * Zeroing the size makes the next draw see a changed viewport and call glViewport again.
     */
    public void resetViewport() {
        viewportWidth = 0;
        viewportHeight = 0;
    }

    public boolean isSequentialPlayback() {
        return sequentialPlayback;
    }

    /**
     * Releases all the resources managed by this view.
     */
    public void release() {
        // Set first so drawing and any posted onComplete stop at once. The native cancel runs on
        // the caller's thread, and deallocation is queued to the GL thread.
        released = true;

        String videoPath = videoInfo == null ? "" : videoInfo.getVideoPath();

        NasmoHelper.cancel(videoPath);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Read again on the GL thread, where queued loads also replace videoInfo.
                String videoPath = videoInfo == null ? "" : videoInfo.getVideoPath();
                NasmoHelper.dealloc(videoPath);
                videoInfo = null;
                loadedPath = null;
            }
        });
    }

    /**
     * Loads a video file.
     *
     * @param videoPath path to video file
     * @param listener  listener
     */
    public void load(String videoPath, LoadCallback listener, boolean sequentialPlayback) {
        this.load(videoPath, listener, sequentialPlayback, null);
    }

    /**
     * Loads a video file.
     *
     * @param videoPath path to video file
     * @param listener  listener
     * @param decodeListener Listener on video decoding process
     */
    public void load(String videoPath, LoadCallback listener, boolean sequentialPlayback, OnDecodeListener decodeListener) {
        // Stored on the fields that the queued GL-thread load reads when it runs.
        this.sequentialPlayback = sequentialPlayback;
        this.decodeListener = decodeListener;

        released = false;

        // A zero-size view defers the load to onSurfaceChanged; calling load again before that
        // replaces the deferred request.
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            pendingLoad = new LoadTask(videoPath, listener);
        } else {
            LoadTask loader = new LoadTask(videoPath, listener);
            loader.run();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (released) {
            return;
        }
        if (viewPortMode == ViewPortMode.CENTER_CROP) {
            setViewPortCenterCrop(gl);
        } else {
            setViewPort(gl);
        }

        if (videoInfo != null && videoInfo.getFrameCount() > 0) {
            if (pendingInvalidate) {
                nativeInvalidate(videoInfo.getVideoPath(), rotation);
                pendingInvalidate = false;
            } else if (sequentialPlayback) {
                nativeRender(videoInfo.getVideoPath(), frameIndex, rotation);
            } else {
                nativeRenderNext(videoInfo.getVideoPath(), rotation);
            }
        }
    }

    public void clearZOrderOnTop() {
        setZOrderOnTop(false);
    }

    /**
     * Needs a loaded video.
     */
    public Bitmap getFrameBitmap(int index) {
        return nativeGetBitmapWithFrameIndex(videoInfo.getVideoPath(), index);
    }

    /**
     * Sets current frame index.
     *
     * @param index frame index
     */
    public void setFrameIndex(int index) {
        if (released) {
            return;
        }
        // Used only in sequential mode, where onDrawFrame passes it to nativeRender.
        this.frameIndex = index;
        requestRender();
    }

    /**
     * Seek to frame index.
     *
     * @param frameIndex     frameIndex
     * @param seekCallback   seek callback
     * @param delayMilliSecondsToSeek seek delay
     */
    public void seekTo(int frameIndex, SeekCallback seekCallback, long delayMilliSecondsToSeek) {
        // A newer seek replaces the old one: the pending future is cancelled and any queued tasks
        // are dropped.
        if (pendingSeek != null) {
            pendingSeek.cancel(true);
            seekExecutor.getQueue().clear();
        }

        SeekTask seekTask = new SeekTask(frameIndex, seekCallback);

        // After the delay, the task queues the native seek to the GL thread, and any callback is
        // posted to the UI thread.
        pendingSeek = seekExecutor.schedule(seekTask, delayMilliSecondsToSeek, TimeUnit.MILLISECONDS);
    }

    /**
     * Sets rotation angle.
     *
     * @param rotation rotation angle in degree.
     */
    public void setRotate(int rotation) {
        // Only 90 and 270 swap the frame sides for the viewport; the value is also passed to each
        // native draw and takes effect on the next render.
        this.rotation = rotation;
    }

    public void setViewPortMode(ViewPortMode mViewPortMode) {
        this.viewPortMode = mViewPortMode;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    private native void nativeInvalidate(String videoPath, int rotation);

    private native void nativeRender(String videoPath, int frameIndex, int rotation);

    private native void nativeRenderNext(String videoPath, int rotation);

    private native void nativeSeekTo(String videoPath, int frameIndex);

    private native double nativeGetFrameDuration(String videoPath);

    private native void nativeDecodeAll(String videoPath, long availableMemBytes, String cacheDirPath, OnDecodeListener decodeListener);

    private native Bitmap nativeGetBitmapWithFrameIndex(String videoPath, int frameIndex);

    /**
     * Holds one load request; run can be called on any thread and only queues the real work to the
     * GL thread.
     */
    private class LoadTask implements Runnable {
        String path;
        LoadCallback callback;

        public LoadTask(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void run() {
            final String videoPath = path;

            // A null path fails immediately on the calling thread instead of inside the GL queue.
            if (videoPath == null) {
                throw new RuntimeException("Video path must not be null");
            }

            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (!videoPath.equals(loadedPath)) {
                        // Frees the native state of the previous video before initializing the new
                        // one.
                        if (videoInfo != null) {
                            NasmoHelper.dealloc(videoInfo.getVideoPath());
                        }
                        loadedPath = videoPath;

                        videoInfo = new VideoInfo();
                        // A positive return marks a successful init; in sequential mode it is also
                        // compared with the free cache byte count.
                        long duration = NasmoHelper.init(loadedPath, videoInfo);

                        if (sequentialPlayback) {
                            long availableCacheBytes = DeviceUtil.getAvailableCacheBytes(getContext());
                            // On success, every frame is pre-decoded into a temp folder under the
                            // app cache, and available memory is passed along. Otherwise the error
                            // is storage-related if the free cache is at or below the returned
                            // value: a return of 0 with 5000 free bytes gives the decode-failed
                            // message.
                            if (duration > 0 && availableCacheBytes > duration) {
                                ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                                activityManager.getMemoryInfo(memoryInfo);

                                nativeDecodeAll(videoInfo.getVideoPath(), memoryInfo.availMem, getContext().getCacheDir().getAbsolutePath() + "/nasmo_temp", decodeListener);
                            } else if (callback != null) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String errorMsg = getContext().getString(resources.ResponseCodeMessages.Strings.decodeFailed);
                                        if (availableCacheBytes <= duration) {
                                            errorMsg = getContext().getString(resources.ResponseCodeMessages.Strings.notEnoughStorage);
                                        }

                                        callback.onError(errorMsg, duration);
                                    }
                                });
                            }
                        } else if (duration > 0) {
                            // Non-sequential loads start at the first frame through the seek
                            // executor, with no delay and no callback.
                            seekTo(0, null, 0);
                        } else {
                            // initialize failed
                            if (callback != null) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String errorMsg = getContext().getString(resources.ResponseCodeMessages.Strings.loadFailed);
                                        callback.onError(errorMsg, duration);
                                    }
                                });
                            }
                        }
                    }
                    // Posted whether or not an error was posted above, so a failed load gets
                    // onError followed by onComplete unless released in between.
                    if (callback != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!released) {
                                    callback.onComplete();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * onError receives a localized message and the value returned by the native init.
     */
    public interface LoadCallback {
        int ERROR_CODE = -2;

        void onError(String message, long validDecodingSeconds);
        void onComplete();
    }

    public interface SeekCallback {
        boolean ENABLED = false;

        void onSeeked(int frameIndex);
    }

    /**
     * Runs on the seek executor; the native seek is queued to the GL thread so it stays in order
     * with rendering.
     */
    public class SeekTask implements Callable<Void> {

        int frameIndex;
        SeekCallback callback;

        public SeekTask(int frameIndex, SeekCallback callback) {
            this.frameIndex = frameIndex;
            this.callback = callback;
        }

        @Override
        public Void call() throws Exception {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // An empty path is used when no video is loaded.
                    nativeSeekTo(videoInfo == null ? "" : videoInfo.getVideoPath(), frameIndex);
                    if (callback != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSeeked(frameIndex);
                            }
                        });
                    }
                }
            });

            return null;
        }
    }
}
