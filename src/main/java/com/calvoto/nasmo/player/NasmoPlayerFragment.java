/*
 * Runs a full-screen, frame-stepping video player. It first resolves a movie URL, either straight
 * from the fragment arguments or through an info request keyed by a sequence value, then downloads
 * the movie into a cache file and passes that file to NasmoSurfaceView for decoding. While this
 * happens a percentage is shown: the download fills 0 to 30, and decoding percentages appear only
 * once they pass that figure. When decoding reaches 100, playback resumes, seeks to a restored
 * frame, or shows a tap guide first. Touches, buttons and the seek bar drive a PlaybackManager,
 * which reports state, seek and completion back to this fragment as its IController. The
 * `released` flag, set on teardown, makes late download and decode callbacks do nothing.
 */
package com.calvoto.nasmo.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnDecodeListener;
import com.calvoto.nasmo.network.DownloadTask;
import com.calvoto.nasmo.network.NasmoInfoTask;
import com.calvoto.nasmo.network.data.OriginNasmoInfo;
import com.calvoto.nasmo.player.guide.NasmoGuideView;
import com.calvoto.nasmo.player.guide.ShapeType;
import com.calvoto.nasmo.player.manager.IController;
import com.calvoto.nasmo.player.manager.PlaybackManager;
import com.calvoto.nasmo.player.manager.VideoInfo;
import com.calvoto.nasmo.player.view.DualClickableButton;
import com.calvoto.nasmo.player.view.NasmoSeekBar;
import com.calvoto.nasmo.player.view.NasmoSurfaceView;
import com.calvoto.nasmo.utils.AnalyticsUtil;
import com.calvoto.nasmo.utils.DeviceUtil;

import analytics.AnalyticsLogger;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import resources.R;

/**
 * Fragment of the Nasmo player
 */
public class NasmoPlayerFragment extends Fragment implements View.OnClickListener, IController, NasmoSurfaceView.LoadCallback {
    static {
        // Runs once, when the class is first initialized, so it happens before any instance is
        // created or any surface view starts decoding.
        NasmoHelper.loadLibraries();
    }

    /**
     * Extra and argument keys. EXTRA_URL and EXTRA_PER_MSG are used both in fragment arguments and
     * in launch intents. EXTRA_IS_MINE, EXTRA_ENABLE_SAVE, EXTRA_SEQ_ENCRYPT and EXTRA_ORIGIN_INFO
     * are read only from the host activity's intent.
     */
    public static String EXTRA_SEQ = "nasmo_seq";
    public static String EXTRA_URL = "url";
    public static String EXTRA_IS_MINE = "nasmo_is_mine";
    public static String EXTRA_ENABLE_SAVE = "enable_save";
    public static String EXTRA_SEQ_ENCRYPT = "nasmo_seq_encrypt";
    public static String EXTRA_ORIGIN_INFO = "nasmo_origin_info";
    public static String EXTRA_PER_MSG = "nasmo_per_msg";

    /**
     * Preference key for the tap-guide flag. It is written as true when the guide is tapped away,
     * and it is read by shouldShowHelp.
     */
    private static String PREF_SHOW_HELP = "show_help";

    /**
     * Container inflated in onCreateView. swapOverlayView and bindViews find every view through
     * it, so it must be set before initPlayer runs.
     */
    protected View rootView;

    // 图片按钮
    protected ImageButton playButton;
    protected ImageButton helpButton;
    protected ImageButton actionButton;
    protected ImageButton saveButton;
    protected ImageButton closeHelpButton;

    // 画线绘图按钮
    protected ImageButton squareButton;
    protected ImageButton circleButton;
    protected ImageButton lineButton;
    protected ImageButton colorButton;
    protected ImageButton undoButton;
    protected ImageButton clearButton;

    // 倒带,快进按钮
    protected DualClickableButton rewindButton;
    protected DualClickableButton forwardButton;

    // 慢动作
    protected RelativeLayout slowLayout;

    // 课程按钮
    protected Button lessonButton;

    // 播放速度文字
    protected TextView speedText;

    // 底部播放布局
    protected LinearLayout bottomLayout;

    // 画线绘制布局
    protected LinearLayout drawToolsLayout;

    protected TextView progressText;
    protected TextView titleText;
    protected TextView subtitleText;
    protected TextView tipText;

    protected NasmoSurfaceView surfaceView;
    protected NasmoGuideView guideView;
    protected NasmoSeekBar seekBar;

    protected RelativeLayout loadingLayout;
    protected RelativeLayout tapGuideLayout;
    protected RelativeLayout controlsLayout;
    protected RelativeLayout helpLayout;

    /**
     * Created in initPlayer. All playback, seeking and speed changes from listeners and lifecycle
     * callbacks go through this manager.
     */
    protected PlaybackManager playerController;

    /**
     * Comes from the info request on the sequence path, or from the EXTRA_ORIGIN_INFO intent extra
     * on the URL path. It stays null when neither supplies it, and the lesson checks treat null as
     * "no lesson".
     */
    protected OriginNasmoInfo originInfo;
    /**
     * Set by readArguments, or later by the info request result. Its hashCode names the cache
     * file, and openInExternalPlayer parses it as a URI.
     */
    protected String movieUrl;
    /**
     * Absolute path of the app cache directory. It is both the download target and the directory
     * that deleteOldFiles trims.
     */
    protected String cacheDir;
    /**
     * A dot followed by the URL's hashCode. For example, a URL whose hashCode is -123 gives
     * ".-123", so the same URL always maps to the same file name.
     */
    protected String cacheFileName;

    /**
     * Launches the NasmoPlayer activity with only the URL extra.
     */
    private static void startPlayerWithUrl(Context context, String movieUrl) {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_URL, movieUrl);
        context.startActivity(intent);
    }

    private static void startPlayerWithUrlAndMsg(Context context, String movieUrl, boolean useMsg) {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_URL, movieUrl);
        intent.putExtra(EXTRA_PER_MSG, useMsg);
        context.startActivity(intent);
    }

    /**
     * 检查是否需要使用普通的播放器
     */
    private boolean useLegacyPlayer() {
        // 3.0 以下的版本用传统播放器
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Below API 11 the URL is handed to an external app and the fragment is marked
            // released. A caller that gets true must stop its own loading.
            openInExternalPlayer();
            release();
            return true;
        }

        return false;
    }

    /**
     * Puts only the URL into the arguments, so readArguments leaves showTips at its default of
     * true.
     */
    public static Fragment newInstance(String movieUrl) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, movieUrl);
        NasmoPlayerFragment fragment = new NasmoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores the EXTRA_PER_MSG flag, which readArguments copies into showTips to show or hide
     * the random tip text.
     */
    public static Fragment newInstanceWithFlag(String movieUrl, boolean useMsg) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, movieUrl);
        args.putBoolean(EXTRA_PER_MSG, useMsg);
        NasmoPlayerFragment fragment = new NasmoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_CURRENT_FRAME = "key_current_frame";
    private static final String KEY_CURRENT_SPEED = "key_current_speed";
    private static final String KEY_CURRENT_PLAY_STATE = "key_current_play_state";

    /**
     * Shared index into colorIconIds and colorValueIds. It wraps from the last entry back to 0,
     * for example 3 then 0.
     */
    private int colorIndex = 0;
    /**
     * Button icons for each draw color. Each position must match the same position in
     * colorValueIds, which keeps the same a, b, d, c order.
     */
    private int[] colorIconIds = new int[]{
            R.drawable.nasmo_draw_color_a, R.drawable.nasmo_draw_color_b,
            R.drawable.nasmo_draw_color_d, R.drawable.nasmo_draw_color_c};
    private int[] colorValueIds = new int[]{
            R.color.nasmo_draw_color_a, R.color.nasmo_draw_color_b,
            R.color.nasmo_draw_color_d, R.color.nasmo_draw_color_c};

    //进度条百分比
    private float percentScale = 0.3f;
    /**
     * Copied from EXTRA_PER_MSG in readArguments, with true as the default. It decides whether
     * initPlayer shows a random tip.
     */
    protected boolean showTips = true;

    /**
     * -1 means no restored frame. Any other value is the frame saved before recreation. It is
     * applied in initPlayer, and it makes decode progress hide the loading layout instead of
     * showing a percentage.
     */
    private int savedFrame = -1;
    /**
     * Speed restored in onCreate and pushed into the manager in initPlayer. 1 is normal speed.
     */
    private int playSpeed = 1;
    /**
     * Captured in onPause before playback is paused, then saved and restored. After decoding
     * finishes, PLAY resumes playback and any other state seeks to savedFrame.
     */
    protected IController.State playState = IController.State.PLAY;
    /**
     * Set by release and onDestroy. The download callbacks, startDecoding, the decode-complete
     * step and onComplete all check it, so work that arrives after teardown is skipped.
     */
    protected boolean released = false;
    /**
     * Single download task for this fragment. Its progress is scaled by percentScale (0.3), so the
     * download covers 0 to 30 of the shown percentage and decoding supplies the rest.
     */
    protected DownloadTask downloadTask = new DownloadTask() {
        @Override
        protected boolean shouldCancel() {
            // Answers the task's cancel query with the released flag, so teardown of the fragment
            // is what cancels the download.
            return released;
        }


        @Override
        protected void onPostExecute(String result) {
            // (int)(0.3f * 100) gives 30. The display is set to 30 when the download ends, whether
            // it succeeded or failed.
            int downloadProgress = (int) (percentScale * 100);
            updateProgress(downloadProgress);
            // A non-null result is passed on as the path of the downloaded file for decoding. Null
            // is treated as a failed download.
            if (result != null) {
                startDecoding(result);
            } else {
                // After release a failure is dropped silently, so no toast or finish call is made
                // on a fragment that has already been torn down.
                if (!released) {
                    Toast.makeText(getActivity(), R.string.toast_download_failed, Toast.LENGTH_SHORT).show();
                    stopPlayback();
                    getActivity().finish();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the downloaded amount and values[1] the total. For example, 50 of 200
            // gives 0.3 * 100 * 0.25 = 7.5, which is cast to 7.
            updateProgress((int) (percentScale * 100 * ((float) values[0] / values[1])));
        }
    };

    /**
     * True only when lessonStatus matches the FIN or EVL enum name, ignoring case. A null info or
     * a null status gives false.
     */
    protected boolean isFinishedLesson() {
        // 检测lessonStatus是否为FIN或EVL
        if (originInfo != null) {
            if (originInfo.lessonStatus != null &&
                    (originInfo.lessonStatus.equalsIgnoreCase(OriginNasmoInfo.LessonStatus.FIN.name()) ||
                    originInfo.lessonStatus.equalsIgnoreCase(OriginNasmoInfo.LessonStatus.EVL.name()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Also requires lessonYn to equal Y, ignoring case. It calls getActivity, so the fragment must
     * be attached.
     */
    protected boolean isLessonEnabled() {
        // 检测lessonYn值是否为Y
        if (originInfo != null) {
            if (originInfo.lessonYn != null &&
                    originInfo.lessonYn.equalsIgnoreCase("Y")) {
                // The lesson button is never enabled inside the com.calvoto.android package, even
                // when lessonYn is Y.
                if (!getActivity().getPackageName().equals("com.calvoto.android")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Decodes the cached file at path into the surface view. It returns at once if the fragment is
     * released, or if the legacy check handed the movie to an external player.
     */
    protected void startDecoding(String path) {
        if (released) return;
        if (useLegacyPlayer()) return;

        // Passes this fragment as the LoadCallback, so load failures arrive in onError. The
        // listener below receives decode progress.
        surfaceView.load(
                path,
                this,
                true,
                new OnDecodeListener() {
                    @Override
                    public void onProgress(final int step, final int total) {
                        // Converts a decode step to a whole percentage. For example, step 3 of
                        // total 4 gives 75, and step equal to total gives exactly 100.
                        final int percent = (int) ((float) step / total * 100);

                        // View.post moves the UI update onto the main thread, because the listener
                        // may be called from the decoding side.
                        progressText.post(new Runnable() {
                            @Override
                            public void run() {
                                // On a fresh start the percentage goes through updateProgress, so
                                // it only shows once it exceeds the 30 left by the download. On a
                                // restored instance the loading layout is hidden right away.
                                if (savedFrame == -1) {
                                    updateProgress(percent);
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                }
                                // Only exactly 100 triggers the finishing step, which happens when
                                // step reaches total.
                                if (percent == 100) {
                                    if (!released) {
                                        // Waits 300 ms before hiding the loading layout and
                                        // starting playback. The released check is made only
                                        // before scheduling this, not inside the delayed run.
                                        progressText.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingLayout.setVisibility(View.GONE);
                                                // When the guide is skipped, playback resumes if the
                                                // saved state was PLAY. Otherwise the player stays
                                                // paused on savedFrame, the frame shown before
                                                // recreation.
                                                if (shouldShowHelp()) {
                                                    // 恢复状态
                                                    if (State.PLAY.equals(playState)) {
                                                        surfaceView.requestLayout();
                                                        playerController.play();
                                                    } else {
                                                        playerController.seekTo(savedFrame, true);
                                                    }
                                                } else {
                                                    // The guide is shown over a redrawn first frame.
                                                    // Playback starts only when the guide is tapped,
                                                    // through the listener set in bindViews.
                                                    surfaceView.invalidate();
                                                    tapGuideLayout.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }, 300);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Public entry point to release(). It pauses the manager and marks the fragment released.
     */
    public void stopPlayback() {
        release();
    }

    /**
     * Called from onCreateView only when there is saved state, and after initPlayer has built the
     * manager. It re-sends the pending seek and refreshes the speed text, play icon and lesson
     * background from the manager.
     */
    public void restoreState() {
        playerController.resendSeek();
        updateSpeedText();
        updatePlayIcon(playerController.getState());
        updateLessonButtonBackground();
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // swapOverlayView must run first, because it adds the orientation-specific controls
        // overlay whose views bindViews then looks up.
        bindViews(swapOverlayView());

        playerController = new PlaybackManager(surfaceView, false);
        playerController.setController(this);
        playerController.setSpeed(playSpeed);

        // A restored frame is set before decoding starts, so playback resumes from where it was.
        if (savedFrame != -1) {
            playerController.setFrameIndex(savedFrame);
        }

        // readArguments sets movieUrl and showTips as a side effect, and returns a sequence only
        // when no URL was given. With neither a URL nor a sequence, the fragment cannot load
        // anything.
        String movieSeq = readArguments();
        if (movieUrl == null && movieSeq == null) {
            throw new RuntimeException("Invalid Extra");
        }

        // Uses the internal cache directory when one is available, and the external cache
        // directory otherwise.
        if (getActivity().getCacheDir() != null) {
            cacheDir = getActivity().getCacheDir().getAbsolutePath();
        } else {
            cacheDir = getActivity().getExternalCacheDir().getAbsolutePath();
        }

        // Trims the cache to the three most recently modified files before a new download adds
        // another.
        deleteOldFiles(3);

        String[] tips = getResources().getStringArray(R.array.per_message);
        // Picks one tip at random, seeded with the current time. An empty per_message array would
        // make nextInt throw.
        Random r = new Random(System.currentTimeMillis());
        int randomNum = r.nextInt(tips.length);

        if (showTips) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(tips[randomNum]);
        } else {
            tipText.setVisibility(View.GONE);
        }

        // Starts the display at 1% and stores 1 as the tag, so the loading screen shows a number
        // before the first download update.
        updateProgress(1);

        if (movieSeq != null) {
            // On the sequence path the movie URL is not known yet. The info request fetches it,
            // and its result then starts the download. Whether the sequence is treated as
            // encrypted depends only on whether the intent has the EXTRA_SEQ_ENCRYPT extra.
            NasmoInfoTask infoTask = new NasmoInfoTask(getActivity(), getActivity().getIntent().hasExtra(EXTRA_SEQ_ENCRYPT)) {

                @Override
                protected void deliverResult(OriginNasmoInfo info, String error) {
                    // A failed info request shows its error text and closes the host activity.
                    if (error != null) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        originInfo = info;
                        movieUrl = info.getMovieUrl();

                        // The cache name is derived only here, once the URL is known from the info
                        // result.
                        cacheFileName = "." + movieUrl.hashCode();
                        downloadTask.execute(movieUrl, cacheDir, cacheFileName);

                        updateTitles();
                        updateLessonButtonBackground();
                        if (isLessonEnabled()) {
                            lessonButton.setVisibility(View.VISIBLE);
                        }
                    }

                }
            };
            infoTask.execute(movieSeq);
        } else if (!useLegacyPlayer()) {
            // Origin info is optional on this path. Without it, the titles and lesson button stay
            // as bindViews left them.
            if (getActivity().getIntent().hasExtra(EXTRA_ORIGIN_INFO)) {
                originInfo = (OriginNasmoInfo) getActivity().getIntent().getSerializableExtra(EXTRA_ORIGIN_INFO);
                updateTitles();
                updateLessonButtonBackground();

                if (isLessonEnabled()) {
                    lessonButton.setVisibility(View.VISIBLE);
                }
            }

            cacheFileName = "." + movieUrl.hashCode();
            downloadTask.execute(movieUrl, cacheDir, cacheFileName);
        }
    }

    /**
     * The progressText tag holds the highest value shown so far, so the display only ever goes up.
     * For example, after 30 is shown, a decode value of 20 is ignored and 45 is shown.
     */
    protected void updateProgress(int progress) {
        if (progressText.getTag() == null || (int) progressText.getTag() < progress) {
            progressText.setText(progress + "%");
            progressText.setTag(progress);
        }
    }

    /**
     * Slides the bottom bar by its parent's full height. A visible bar moves from 0 to 1 and
     * becomes GONE; a hidden bar moves from 1 to 0 and becomes VISIBLE.
     */
    protected void toggleBottomBar() {
        float toX = 0;
        float fromX = 0;
        float toY = bottomLayout.getVisibility() == View.VISIBLE ? 1 : 0;
        float fromY = bottomLayout.getVisibility() == View.VISIBLE ? 0 : 1;

        int visibility = bottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;

        Animation animation = createSlideAnimation(fromX, toX, fromY, toY);
        bottomLayout.setAnimation(animation);
        bottomLayout.setVisibility(visibility);
    }

    /**
     * The draw tools are shown only while the controls are visible and the guide view has drawn
     * content. They slide in from the right edge (x 1 to 0) and out to the right (x 0 to 1). If
     * they are already in the wanted state, the method returns without animating.
     */
    protected void toggleDrawTools() {
        if (controlsLayout.getVisibility() == View.VISIBLE) {
            if (guideView.hasContent()) {
                if (drawToolsLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                Animation animation = createSlideAnimation(1, 0, 0, 0);
                drawToolsLayout.setAnimation(animation);
                drawToolsLayout.setVisibility(View.VISIBLE);
            } else {
                if (drawToolsLayout.getVisibility() != View.VISIBLE) {
                    return;
                }

                Animation animation = createSlideAnimation(0, 1, 0, 0);
                drawToolsLayout.setAnimation(animation);
                drawToolsLayout.setVisibility(View.GONE);
            }
        } else {
            if (drawToolsLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            Animation animation = createSlideAnimation(0, 1, 0, 0);
            drawToolsLayout.setAnimation(animation);
            drawToolsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The surface view's ERROR_CODE falls back to an external player; any other error is shown as
     * a toast. The fragment is released in both cases.
     */
    @Override
    public void onError(String error, long code) {
        if (code == NasmoSurfaceView.LoadCallback.ERROR_CODE) {
            openInExternalPlayer();
        } else {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
        release();
    }

    /**
     * The overlay for each orientation is inflated once, on first use, and reused on later swaps.
     */
    private View landscapeLayoutView;
    private View portraitLayoutView;

    /**
     * @return Is bottom bar visible
     */
    protected boolean swapOverlayView() {
        // True on the first call, when no bottom bar has been bound yet, or when the current bar
        // is visible.
        boolean result = bottomLayout == null || bottomLayout.getVisibility() == View.VISIBLE;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout root = (FrameLayout) rootView.findViewById(R.id.player_play_view);
        View targetView;

        // In portrait the view from getLandscapeLayout is used and any portrait view is removed
        // from the root. Otherwise the view from getPortraitLayout is used and any landscape view
        // is removed.
        if (DeviceUtil.isPortrait(getActivity())) {
            if (landscapeLayoutView == null) {
                landscapeLayoutView = LayoutInflater.from(getActivity()).inflate(getLandscapeLayout(), null);
            }

            if (portraitLayoutView != null) {
                root.removeView(portraitLayoutView);
            }

            targetView = landscapeLayoutView;
        } else {
            if (portraitLayoutView == null) {
                portraitLayoutView = LayoutInflater.from(getActivity()).inflate(getPortraitLayout(), null);
            }

            if (landscapeLayoutView != null) {
                root.removeView(landscapeLayoutView);
            }

            targetView = portraitLayoutView;
        }

        // The overlay fills the width of the player frame and wraps its height.
        root.addView(targetView, layoutParams);

        return result;
    }

    /**
     * Sorts the cache files newest first by lastModified, then deletes everything from index
     * remain onward. For example, 5 files with remain 3 lose the two oldest. A missing directory,
     * where listFiles returns null, does nothing, and failed deletes are ignored.
     */
    protected void deleteOldFiles(int remain) {
        File dir = new File(cacheDir);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            Arrays.sort(files, new Comparator<File>() {

                @Override
                public int compare(File f1, File f2) {
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() < f2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            if (files.length > remain) {
                for (int i = remain; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Layout hooks that subclasses can override to supply other control layouts.
     */
    protected int getLandscapeLayout() {
        return R.layout.nasmo_view_full_land_controls;
    }

    protected int getPortraitLayout() {
        return R.layout.nasmo_view_full_port_controls;
    }

    /**
     * Dispatches on the clicked view's id. After each action an analytics event is logged, but
     * only when createScreenEvent returns one.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.nasmo_play_stop) {
            togglePlayPause();
        } else if (viewId == R.id.nasmo_speed_layout) {
            // The manager picks the next speed, and the label is then read back from it.
            playerController.cycleSpeed();
            updateSpeedText();
            AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_slow");
            if (event != null) {
                AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
            }
        } else if (viewId == R.id.nasmo_color) {
            // Moves to the next draw color, wrapping to 0. The icon and the guide color both use
            // the same index.
            colorIndex++;
            if (colorIndex >= colorIconIds.length) {
                colorIndex = 0;
            }
            colorButton.setImageResource(colorIconIds[colorIndex]);
            guideView.setActiveColors(getResources().getColor(colorValueIds[colorIndex]), getResources().getColor(colorValueIds[colorIndex]));
            AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_draw_color");
            if (event != null) {
                AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
            }
        } else if (viewId == R.id.nasmo_circle) {
            // Starting a shape pauses playback and sizes the shape to the display. toggleDrawTools
            // then shows the tools if the controls are visible and the guide has content.
            playerController.pause();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            guideView.startShape(ShapeType.CIRCLE, new Point(display.getWidth(),
                    display.getHeight()));
            guideView.setActiveColors(getResources().getColor(colorValueIds[colorIndex]), getResources().getColor(colorValueIds[colorIndex]));
            toggleDrawTools();
            AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_draw_circle");
            if (event != null) {
                AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
            }
        } else if (viewId == R.id.nasmo_square) {
            playerController.pause();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            guideView.startShape(ShapeType.RECT, new Point(display.getWidth(),
                    display.getHeight()));
            guideView.setActiveColors(getResources().getColor(colorValueIds[colorIndex]), getResources().getColor(colorValueIds[colorIndex]));
            toggleDrawTools();
            AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_draw_square");
            if (event != null) {
                AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
            }
        } else if (viewId == R.id.nasmo_line) {//画线
            playerController.pause();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            guideView.startShape(ShapeType.LINE, new Point(display.getWidth(),
                    display.getHeight()));
            guideView.setActiveColors(getResources().getColor(colorValueIds[colorIndex]), getResources().getColor(colorValueIds[colorIndex]));
            toggleDrawTools();
            AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_draw_line");
            if (event != null) {
                AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
            }
        } else if (viewId == R.id.nasmo_undo) {
            // Undo and clear can leave the guide empty, and toggleDrawTools then slides the tools
            // away.
            guideView.undo();
            toggleDrawTools();
            AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_draw_undo");
            if (event != null) {
                AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
            }
        } else if (viewId == R.id.nasmo_clear) {
            guideView.clearAll();
            toggleDrawTools();
            AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_draw_clear");
            if (event != null) {
                AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
            }
        } else if (viewId == R.id.nasmo_extra_action) {
            // onExtraAction, onSaveVideo and onGotoLesson are empty here, so these buttons do
            // nothing unless a subclass overrides them.
            onExtraAction();
        } else if (viewId == R.id.nasmo_save_video) {
            AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_save_video");
            if (event != null) {
                AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
            }
            onSaveVideo();
        } else if (viewId == R.id.nasmo_lesson_start) {
            AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_goto_lesson");
            if (event != null) {
                AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
            }
            onGotoLesson();
        } else if (viewId == R.id.nasmo_help) {
            showHelpPanel();
        } else if (viewId == R.id.close_help_btn) {
            hideHelpPanel();
        }
    }

    // 播放暂停
    private void togglePlayPause() {
        // Any state other than PLAY, such as PAUSE or SEEK, starts playback.
        if (playerController.getState() == IController.State.PLAY) {
            playerController.pause();
        } else {
            playerController.play();
        }

        AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_play");
        if (event != null) {
            AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
        }
    }

    // 控制layout切换
    private void toggleControlsLayout() {
        // Hides the controls by sliding them up one parent height (y 0 to -1), and shows them by
        // sliding down from -1 to 0.
        Animation animation;
        int visibility;

        if (controlsLayout.getVisibility() == View.VISIBLE) {
            animation = createSlideAnimation(0, 0, 0, -1);
            visibility = View.GONE;
        } else {
            animation = createSlideAnimation(0, 0, -1, 0);
            visibility = View.VISIBLE;
        }

        controlsLayout.setAnimation(animation);
        controlsLayout.setVisibility(visibility);
    }

    /**
     * Acts only when the lesson is enabled. A finished or evaluated lesson gets a different
     * background selector.
     */
    private void updateLessonButtonBackground() {
        if (isLessonEnabled()) {
            if (isFinishedLesson()) {
                lessonButton.setBackgroundResource(R.drawable.nasmo_selector_finished_lesson_start);
            } else {
                lessonButton.setBackgroundResource(R.drawable.nasmo_selector_lesson_start);
            }
        }
    }

    private void updatePlayIcon(State state) {
        // Returns early when the fragment is detached, because the orientation check and the
        // resources below need the activity.
        if (getActivity() == null) {
            return;
        }

        // PAUSE and SEEK show the play icon and PLAY shows the stop icon, each in a smaller
        // variant when not in portrait. Other states leave the icon unchanged.
        if (state == State.PAUSE || state == State.SEEK) {
            if (DeviceUtil.isPortrait(getActivity())) {
                playButton.setImageResource(R.drawable.nasmo_selector_video_play);
            } else {
                playButton.setImageResource(R.drawable.nasmo_selector_video_play_small);
            }
        } else if (state == State.PLAY) {
            if (DeviceUtil.isPortrait(getActivity())) {
                playButton.setImageResource(R.drawable.nasmo_selector_video_stop);
            } else {
                playButton.setImageResource(R.drawable.nasmo_selector_video_stop_small);
            }
        }
    }

    // 更新速度文字
    private void updateSpeedText() {
        // The speed value is a slow-down divisor. For example, speed 4 shows "1/4X", while 1 or
        // less shows "1X".
        int speed = playerController.getSpeed();
        if (speed > 1) {
            speedText.setText("1/" + speed + "X");
        } else {
            speedText.setText("1X");
        }
    }

    private Animation createSlideAnimation(float fromXValue, float toXValue, float fromYValue, float toYValue) {
        // RELATIVE_TO_PARENT makes each value a fraction of the parent's size, so 1 means one full
        // parent width or height. Each slide takes 500 ms with ease-in and ease-out.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromXValue,
                Animation.RELATIVE_TO_PARENT, toXValue,
                Animation.RELATIVE_TO_PARENT, fromYValue,
                Animation.RELATIVE_TO_PARENT, toYValue
        );
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        return animation;
    }

    private void openInExternalPlayer() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uses the movie URL, from the arguments or, on the seq path, the info request. Any
            // failure, such as no matching app, is swallowed.
            Uri uri = Uri.parse(movieUrl);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        } catch (Exception e) {
            // Ignore this
        }
    }

    /**
     * Returns null instead of throwing, for example when the fragment is detached. Callers treat
     * null as "no preferences".
     */
    private SharedPreferences getPreferences() {
        try {
            return PreferenceManager.getDefaultSharedPreferences(getActivity());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * commit writes the preference synchronously before returning.
     */
    private void saveHelpShown(boolean showHelp) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putBoolean(PREF_SHOW_HELP, showHelp).commit();
        }
    }

    /**
     * Requires originInfo to be set. baseMemo is the title and placeMemo the subtitle. With only
     * placeMemo, it moves up to the title line; with neither, both views are hidden.
     */
    private void updateTitles() {
        if (originInfo.baseMemo != null && originInfo.baseMemo.length() > 0) {
            titleText.setText(originInfo.baseMemo);
            titleText.setVisibility(View.VISIBLE);
            if (originInfo.placeMemo != null && originInfo.placeMemo.length() > 0) {
                subtitleText.setText(originInfo.placeMemo);
                subtitleText.setVisibility(View.VISIBLE);
            } else {
                subtitleText.setVisibility(View.GONE);
            }
        } else {
            if (originInfo.placeMemo != null && originInfo.placeMemo.length() > 0) {
                titleText.setText(originInfo.placeMemo);
                titleText.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.GONE);
                subtitleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when the help panel is GONE, and slides it down over 300 ms.
     */
    private void showHelpPanel() {
        if (helpLayout.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nasmo_slide_down_in);
            animation.setDuration(300);
            helpLayout.setAnimation(animation);
            helpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panel is marked GONE straight after the exit animation starts, so the animation still
     * plays. The listener then clears the animation and detaches itself when it ends.
     */
    private void hideHelpPanel() {
        if (helpLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nasmo_slide_up_out);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.setAnimationListener(null);
                    helpLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            helpLayout.startAnimation(animation);
            helpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a new player, built with the given URL, into containerId of the activity's fragment
     * manager.
     */
    public static void addFragment(Activity activity, String url, int containerId) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        NasmoPlayerFragment playerFragment = (NasmoPlayerFragment) NasmoPlayerFragment.newInstance(url);
        transaction.add(containerId, playerFragment);
        transaction.commit();
    }

    /**
     * Adds a player built by newInstance with the given URL into containerId.
     */
    public static void addFragmentWithFlag(Activity activity, String url, int containerId, boolean useMsg) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        NasmoPlayerFragment playerFragment = (NasmoPlayerFragment) NasmoPlayerFragment.newInstance(url);
        transaction.add(containerId, playerFragment);
        transaction.commit();
    }

    /**
     * Launches the NasmoPlayer activity with the sequence stored as a long extra.
     */
    private static void startPlayerWithSeq(Context context, long seq) {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_SEQ, seq);
        context.startActivity(intent);
    }

    private static void startPlayerWithSeqAndMsg(Context context, long seq, boolean useMsg) {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_SEQ, seq);
        intent.putExtra(EXTRA_PER_MSG, useMsg);
        context.startActivity(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while the host window is shown. When restoring, the frame, speed and
        // play state come back with the defaults -1 and 1 when their keys are missing.
        super.onCreate(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (savedInstanceState != null) {
            savedFrame = savedInstanceState.getInt(KEY_CURRENT_FRAME, -1);
            playSpeed = savedInstanceState.getInt(KEY_CURRENT_SPEED, 1);
            playState = (State) savedInstanceState.getSerializable(KEY_CURRENT_PLAY_STATE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for layout parameters but not attached to it; the
        // framework adds the returned view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.nasmo_view_full_player_container, container, false);

        // initPlayer needs rootView to be set, and it builds the manager that restoreState uses.
        initPlayer();

        if (savedInstanceState != null) {
            restoreState();
        }

        return rootView;
    }

    /**
     * Looks up and wires every view inside rootView. It ends by hiding the controls, draw tools,
     * bottom bar and lesson button, so the first single tap shows them together.
     */
    protected void bindViews(boolean enableDraw) {
        titleText = (TextView) rootView.findViewById(R.id.nasmo_title);
        // Adds the fake-bold paint flag to the title text.
        titleText.setPaintFlags(titleText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        subtitleText = (TextView) rootView.findViewById(R.id.nasmo_subtitle);

        progressText = (TextView) rootView.findViewById(R.id.nasmo_progress_text);
        // If creating the light typeface fails, the default font is kept.
        try {
            progressText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        } catch (Exception ignored) {
        }

        tipText = (TextView) rootView.findViewById(R.id.nasmo_per_message);

        tapGuideLayout = (RelativeLayout) rootView.findViewById(R.id.player_tap_guide);
        // Tapping the guide stores true, so shouldShowHelp skips the guide on later loads, and
        // then starts playback.
        tapGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapGuideLayout.setVisibility(View.GONE);
                saveHelpShown(true);
                playerController.play();
            }
        });

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.player_loading_view);

        // Places the percentage text a fraction of the screen height down. For example, a 1920 px
        // screen gives 1920 / 3.5 = 548.57, which is cast to 548.
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
        layoutParams.topMargin = (int) (screenHeight / 3.5f);
        progressText.setLayoutParams(layoutParams);

        closeHelpButton = (ImageButton) rootView.findViewById(R.id.close_help_btn);
        closeHelpButton.setOnClickListener(this);

        controlsLayout = (RelativeLayout) rootView.findViewById(R.id.nasmo_controls_layout);
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.nasmo_help_layout);

        actionButton = (ImageButton) rootView.findViewById(R.id.nasmo_extra_action);
        actionButton.setOnClickListener(this);
        saveButton = (ImageButton) rootView.findViewById(R.id.nasmo_save_video);
        saveButton.setOnClickListener(this);
        helpButton = (ImageButton) rootView.findViewById(R.id.nasmo_help);
        helpButton.setOnClickListener(this);
        LinearLayout saveLayout = (LinearLayout) rootView.findViewById(R.id.nasmo_save_linear);

        // When the movie is mine, both the save row and the button show. When saving is only
        // enabled, just the button shows. Otherwise both are hidden and the help panel stays open
        // with its close button removed.
        if (getActivity().getIntent().getBooleanExtra(EXTRA_IS_MINE, false)) {
            saveLayout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        } else {
            if (getActivity().getIntent().getBooleanExtra(EXTRA_ENABLE_SAVE, false)) {
                saveLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
            } else {
                saveLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
                closeHelpButton.setVisibility(View.GONE);
            }
        }

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.nasmo_bottom_layout);
        drawToolsLayout = (LinearLayout) rootView.findViewById(R.id.nasmo_draw_tools_layout);
        surfaceView = (NasmoSurfaceView) rootView.findViewById(R.id.nasmo_surface_view);

        // Handles touches on the video. A horizontal drag scrubs through frames, a quick single
        // tap toggles the controls, and two taps close together toggle playback.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            private float lastX = 0;
            private long moveTime = 0;
            private long downTime = 0;
            private boolean isMoving = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = motionEvent.getRawX();
                    downTime = System.currentTimeMillis();
                    isMoving = false;
                    moveTime = 0;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    long current = System.currentTimeMillis();
                    float currentX = motionEvent.getRawX();
                    float delta = currentX - lastX;
                    // A seek step needs at least 2 px of movement and 50 ms since the last step.
                    // For example, a 10 px move 30 ms after the previous step is skipped.
                    if (Math.abs(delta) >= 2 && current - moveTime >= 50) {
                        playerController.pause();
                        playerController.seekByDelta(delta);
                        moveTime = current;
                        isMoving = true;
                    }
                    // lastX is updated on every move, including moves that are skipped, so delta
                    // is always measured from the previous event and small moves do not add up.
                    lastX = motionEvent.getRawX();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Releasing a drag is consumed without running any tap handling.
                    if (isMoving) {
                        return true;
                    }

                    // Message 0 marks that another tap ended within the last 100 ms. Finding it
                    // means a double tap: the pending single tap is cancelled and playback is
                    // toggled instead.
                    if (tapHandler.hasMessages(0)) {
                        tapHandler.removeMessages(0);
                        tapHandler.removeCallbacks(singleTapRunnable);
                        togglePlayPause();
                    } else {
                        // Marks this tap for 100 ms. The controls toggle is scheduled 200 ms
                        // later, and only when the press lasted less than 200 ms.
                        tapHandler.sendEmptyMessageDelayed(0, 100);

                        long current = System.currentTimeMillis();
                        if (current - downTime < 1000 / 5) {
                            tapHandler.postDelayed(singleTapRunnable, 1000 / 5);
                        }
                    }
                }
                // Every event is consumed, so the surface view's own touch handling never runs.
                return true;
            }
        });
        seekBar = (NasmoSeekBar) rootView.findViewById(R.id.nasmo_video_progress_seek_bar);
        // A user drag on the seek bar seeks to that frame. When the finger lifts, playback resumes
        // only if it was playing before.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    playerController.seekTo(progress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerController.resumeIfPreviouslyPlaying();
            }
        });

        playButton = (ImageButton) rootView.findViewById(R.id.nasmo_play_stop);
        playButton.setOnClickListener(this);

        rewindButton = (DualClickableButton) rootView.findViewById(R.id.nasmo_video_rewind);
        // A single click and each long-press repeat do the same thing: pause, call seekTo(-1,
        // false) and log a rewind event.
        rewindButton.setOnDualClickListener(new DualClickableButton.DualClickListener() {

            @Override
            public void onSingleClick() {
                playerController.pause();
                playerController.seekTo(-1, false);
                AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_rewind");
                if (event != null) {
                    AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
                }
            }

            @Override
            public void onLongRepeat() {
                playerController.pause();
                playerController.seekTo(-1, false);
                AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_rewind");
                if (event != null) {
                    AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
                }
            }
        });
        forwardButton = (DualClickableButton) rootView.findViewById(R.id.nasmo_video_fast_forward);
        // Mirrors rewind with seekTo(1, false) and logs a forward event.
        forwardButton.setOnDualClickListener(new DualClickableButton.DualClickListener() {

            @Override
            public void onSingleClick() {
                playerController.pause();
                playerController.seekTo(1, false);
                AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_forward");
                if (event != null) {
                    AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
                }
            }

            @Override
            public void onLongRepeat() {
                playerController.pause();
                playerController.seekTo(1, false);
                AnalyticsUtil.ScreenEvent event = AnalyticsUtil.createScreenEvent(getActivity(), "analytics_action_forward");
                if (event != null) {
                    AnalyticsLogger.logEvent(getActivity(), event.screenName, event.eventName);
                }
            }

        });
        // Clicks on the speed area go through onClick, which cycles the speed and updates this
        // label.
        slowLayout = (RelativeLayout) rootView.findViewById(R.id.nasmo_speed_layout);
        slowLayout.setOnClickListener(this);
        speedText = (TextView) rootView.findViewById(R.id.nasmo_speed_text);

        squareButton = (ImageButton) rootView.findViewById(R.id.nasmo_square);
        squareButton.setOnClickListener(this);
        circleButton = (ImageButton) rootView.findViewById(R.id.nasmo_circle);
        circleButton.setOnClickListener(this);
        lineButton = (ImageButton) rootView.findViewById(R.id.nasmo_line);
        lineButton.setOnClickListener(this);
        colorButton = (ImageButton) rootView.findViewById(R.id.nasmo_color);
        colorButton.setOnClickListener(this);
        undoButton = (ImageButton) rootView.findViewById(R.id.nasmo_undo);
        undoButton.setOnClickListener(this);
        clearButton = (ImageButton) rootView.findViewById(R.id.nasmo_clear);
        clearButton.setOnClickListener(this);
        guideView = (NasmoGuideView) rootView.findViewById(R.id.nasmo_draw_guide_view);
        // Starts each binding with an empty drawing overlay.
        guideView.clearAll();

        drawToolsLayout.setVisibility(View.GONE);
        lessonButton = (Button) rootView.findViewById(R.id.nasmo_lesson_start);
        lessonButton.setOnClickListener(this);
        controlsLayout.setVisibility(View.GONE);
        drawToolsLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        lessonButton.clearAnimation();
        lessonButton.setVisibility(View.GONE);
    }

    /**
     * Empty hook for the lesson button, for subclasses to override.
     */
    protected void onGotoLesson() {
    }

    // 单击响应事件
    private Handler tapHandler = new Handler();
    /**
     * Runs about 200 ms after a short tap unless a second tap cancels it. It clears the tap marker
     * and toggles the controls.
     */
    private Runnable singleTapRunnable = new Runnable() {
        @Override
        public void run() {
            tapHandler.removeMessages(0);
            toggleControls();
        }
    };

    /**
     * Passes straight through to the manager's video info.
     */
    protected VideoInfo getVideoInfo2() {
        return playerController.getVideoInfo();
    }

    /**
     * The order matters. controlsLayout is toggled first, so toggleDrawTools and
     * toggleLessonButton read its new visibility.
     */
    private void toggleControls() {
        toggleControlsLayout();
        toggleBottomBar();
        toggleDrawTools();
        toggleLessonButton();
    }

    /**
     * Keeps the lesson button in step with the controls: it slides in from the right when they
     * show and out to the right when they hide. It does nothing when the lesson is disabled or the
     * button is already in the wanted state.
     */
    private void toggleLessonButton() {
        if (!isLessonEnabled()) {
            return;
        }

        float fromX;
        float toX;
        int visibility;

        if (controlsLayout.getVisibility() != View.VISIBLE) {
            if (lessonButton.getVisibility() != View.VISIBLE) {
                return;
            }
            fromX = 0;
            toX = 1;
            visibility = View.GONE;
        } else {
            if (lessonButton.getVisibility() == View.VISIBLE) {
                return;
            }
            fromX = 1;
            toX = 0;
            visibility = View.VISIBLE;
        }

        Animation animation = createSlideAnimation(fromX, toX, 0, 0);
        lessonButton.setAnimation(animation);
        lessonButton.setVisibility(visibility);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();

        // Logs a screen view only when a screen name is found for the host activity.
        String screenName = AnalyticsUtil.getPlayerScreenName(getActivity());
        if (screenName != null) {
            AnalyticsLogger.logScreen(getActivity(), screenName);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Does the same as release and then sets released, so pending download and decode
        // callbacks are skipped after destruction.
        if (playerController != null) {
            playerController.pause();
            playerController.refreshView();
        }

        released = true;
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDuration(long totalFrame, long currentFrame) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // The state is read before pausing, so a fragment that was playing saves PLAY and resumes
        // after recreation.
        playState = playerController.getState();
        playerController.pause();

        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete() {
        // Sets the seek bar range to the manager's frame count once loading completes, unless the
        // fragment has been released.
        if (!released) {
            seekBar.setMax(playerController.getFrameCount());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only when the manager exists. Otherwise onCreate falls back to its defaults.
        if (playerController != null) {
            outState.putInt(KEY_CURRENT_FRAME, playerController.getFrameIndex());
            outState.putInt(KEY_CURRENT_SPEED, playerController.getSpeed());
            outState.putSerializable(KEY_CURRENT_PLAY_STATE, playState);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSeek(int frame, int total) {
        // The max is set before the progress, because SeekBar clamps progress to the current max.
        // A frame past an old, smaller max would otherwise be cut down.
        seekBar.setMax(total);
        seekBar.setProgress(frame);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStateChange(State previousState, State state) {
        // The icon follows every state change the manager reports, including changes not started
        // by this fragment.
        updatePlayIcon(state);
    }

    /**
     * Pauses playback, refreshes the surface and sets released. It can be called more than once.
     */
    private void release() {
        if (playerController != null) {
            playerController.pause();
            playerController.refreshView();
        }

        released = true;
    }

    /**
     * If getPackageName throws, packageName stays null, which does not match the package name, so
     * the method returns true.
     */
    protected boolean shouldShowHelp() {
        String packageName = null;
        try {
            packageName = getActivity().getPackageName();
        } catch (Exception e) {
            // Ignore this
        }

        // Outside the com.calvoto.fnasmo package this always returns true, so the tap guide never
        // shows. Inside it, the stored flag decides, and it defaults to false until the guide is
        // tapped.
        if (!"com.calvoto.fnasmo".equals(packageName)) {
            return true;
        }

        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return true;
        }

        return sp.getBoolean(PREF_SHOW_HELP, false);
    }

    protected void onSaveVideo() {
    }

    protected void onExtraAction() {
    }

    /**
     * Fills movieUrl and showTips from the arguments and returns the sequence. For example, a URL
     * gives that URL and returns null; a sequence "12" with no URL gives a null movieUrl and
     * returns "12"; no arguments leave both fields untouched and return null. The sequence is read
     * as a String.
     */
    public String readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            movieUrl = getArguments().getString(EXTRA_URL, null);
            if (movieUrl == null) {
                String seq = getArguments().getString(EXTRA_SEQ, null);
                showTips = getArguments().getBoolean(EXTRA_PER_MSG, true);
                return seq;
            }
            showTips = getArguments().getBoolean(EXTRA_PER_MSG, true);
        }
        return null;
    }

}
