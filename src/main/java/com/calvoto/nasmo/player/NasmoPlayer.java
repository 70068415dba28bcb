/*
 * Full-screen Activity that fetches a video, prepares it on a NasmoSurfaceView and lets the user
 * play, pause, rewind, fast-forward, scrub, change speed and draw guide shapes over it. Startup
 * waits for the storage permission, then initialize resolves the video either straight from a URL
 * extra or through NasmoInfoTask from a seq extra, downloads it into the cache with mDownLoader,
 * and hands the file to prepareAndPlay, which loads it and starts the PlaybackManager. One percent
 * text covers both phases: the download fills 0–30%, decode progress is reported through the same
 * text, and setPercent only ever raises the number. PlaybackManager reports back through the
 * IController methods, which redraw the seek bar and play button, while touch, seek bar and button
 * listeners drive the manager. Orientation changes swap the control layout and rebind every view
 * through initViews.
 */
package com.calvoto.nasmo.player;

import analytics.AnalyticsLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

import androidx.annotation.NonNull;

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
import com.calvoto.nasmo.utils.PermissionUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import resources.R;

/**
 * Implements IController so the PlaybackManager built in initialize can report state changes,
 * seeks and durations back here, and View.OnClickListener so one onClick serves every button
 * registered with this. The protected hooks onClickShare, onClickSave and onClickLesson run after
 * their buttons are tapped and are empty in this class.
 */
public class NasmoPlayer extends Activity implements View.OnClickListener, IController {
    /**
     * Intent extra keys read by initialize, initViews and getNasmoSeq; a URL under EXTRA_PATH
     * takes priority over any seq extra.
     */
    public static String EXTRA_PATH                 = "url";
    public static String EXTRA_NASMO_SEQ            = "nasmo_seq";
    public static String EXTRA_NASMO_SEQ_ENCRYPT    = "nasmo_seq_encrypt";
    public static String EXTRA_NASMO_ORIGIN_INFO    = "nasmo_origin_info";
    public static String EXTRA_NASMO_PERCENTAGE_MSG = "nasmo_per_msg";
    public static String EXTRA_NASMO_JUST_ENABLE_SAVE = "enable_save";
    public static String EXTRA_NASMO_IS_MINE = "nasmo_is_mine";
    /**
     * Preference key whose true value means the help overlay has already been dismissed; see
     * getIsShowHelp and the help overlay's click handler.
     */
    private static String PREF_KEY_SHOW_HELP_BOOLEAN = "show_help";

    /**
     * Requested from onCreate with request code 7, the same code onRequestPermissionsResult
     * matches before calling initialize.
     */
    private String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    protected FrameLayout            mNewToolLayout;
    protected ImageButton            mBtnSquare;


    protected ImageButton            mBtnUndo;
    protected ImageButton            mBtnClear;

    private TextView mTvMemo;
    private TextView mTvPlace;


    protected Button mBtnLesson;



    /**
     * Stays null until either NasmoInfoTask delivers it or the EXTRA_NASMO_ORIGIN_INFO extra is
     * read, so isLessonNasmo and isLessonFinished check for null first.
     */
    protected OriginNasmoInfo mOriginNasmoInfo;

    /**
     * Delegates to the controller, so it can only be called after initialize has created
     * mController.
     */
    protected VideoInfo getVideoInfo() {
        return mController.getVideoInfo();
    }

    private RelativeLayout  mToolLayout;
    private RelativeLayout  mGroupLoading;
    private RelativeLayout  mGroupTool;

    private NasmoSurfaceView mSvScreen;
    private TextView        mTvPercent;
    private TextView        mTvPercentMsg;
    private NasmoSeekBar    mNasmoSeekBar;



    private LinearLayout mGroupBtn;
    private LinearLayout            mGroupRemove;

    private ImageButton mBtnBack;
    private ImageButton mBtnShare;
    protected ImageButton mBtnSave;
    private ImageButton mBtnDraw;

    private ImageButton     mBtnPlay;
    private DualClickableButton     mBtnRw;
    private DualClickableButton     mBtnFf;
    private RelativeLayout     mBtnSlow;
    private TextView        mTvSlow;
    private NasmoGuideView  mIvGuide;

    protected ImageButton  mBtnColor;
    protected ImageButton    mBtnCricle;
    protected ImageButton    mBtnLine;


    protected ImageButton   mBtnClose;


    /**
     * Plays the video at the given URL; the loading message shows because
     * EXTRA_NASMO_PERCENTAGE_MSG is absent.
     */
    public static void invoke(Context context, String url) {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_PATH, url);
        context.startActivity(intent);
    }

    /**
     * showMsg false hides the random loading message; true shows it.
     */
    public static void invoke(Context context, String url, boolean showMsg) {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_PATH, url);
        intent.putExtra(EXTRA_NASMO_PERCENTAGE_MSG, showMsg);
        context.startActivity(intent);
    }

    /**
     * Stores the seq as an int extra, which getNasmoSeq reads back with getIntExtra.
     */
    public static void invoke(Context context, int seq, boolean showMsg) {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_NASMO_SEQ, seq);
        intent.putExtra(EXTRA_NASMO_PERCENTAGE_MSG, showMsg);
        context.startActivity(intent);
    }

    /**
     * The seq is stored as a Long here; getNasmoSeq reads a Long value as well as an int.
     */
    public static void invoke(Context context, Long seq) {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_NASMO_SEQ, seq);
        context.startActivity(intent);
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // private values
    // ////////////////////////////////////////////////////////////////////////////////////

    static {
        // Runs once when the class is initialized, before any NasmoPlayer instance exists, so the
        // libraries are loaded before onCreate.
        NasmoHelper.loadLibraries();
    }

    /**
     * Share of the percent display given to the download: a finished download shows 30%, and
     * received bytes map linearly onto 0–30.
     */
    private float DOWNLOAD_PROGRESS_WEIGHT = 0.3f;

    private PlaybackManager mController;
    private String  mMovieUrl;
    private String  mNasmoCachePath;
    private String  mNasmoFileName;
    /**
     * Field instance executed once by initialize with the URL, the cache directory and the file
     * name; shouldCancel lets it stop early once the Activity is finishing.
     */
    private DownloadTask mDownLoader = new DownloadTask() {

        @Override
        protected boolean shouldCancel() {
            return isFinishing();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the amount received and values[1] the total; for example 50 of 200
            // gives 0.3 * 100 * 0.25 = 7.5, shown as 7%.
            setPercent((int) (DOWNLOAD_PROGRESS_WEIGHT * 100 * ((float) values[0] / values[1])));
        }

        @Override
        protected void onPostExecute(String filepath) {
            // Marks the download phase complete at 30% whether or not a file arrived; a null path
            // means failure, which shows a toast and closes the screen unless it is already
            // closing.
            setPercent((int) (DOWNLOAD_PROGRESS_WEIGHT * 100));
            if (filepath != null) {
                prepareAndPlay(filepath);
            } else {
                if(!isFinishing()){
                    Toast.makeText(NasmoPlayer.this, R.string.msg_download_failed, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }



    };

    /**
     * The last shown value is kept in the view's tag and a new value is drawn only when it is
     * larger, so the number never goes back: after 30 is shown, a later call with 12 is ignored.
     * The first call finds no tag and always draws.
     */
    private void setPercent(int percent) {
        if (mTvPercent.getTag() == null || ((Integer) mTvPercent.getTag()).intValue() < percent) {
            mTvPercent.setText(percent + "%");
            mTvPercent.setTag(percent);
        }
    }



    /**
     * Button images for the four guide colours; index i here pairs with index i in mEditColor,
     * both selected by mColorIndex.
     */
    private int[]   mColorDrawable = {
            R.drawable.btn_color_1, R.drawable.btn_color_2, R.drawable.btn_color_3, R.drawable.btn_color_4
    };

    /**
     * Colour resources applied to the guide view; needs at least as many entries as mColorDrawable
     * because onClick wraps mColorIndex by that array's length.
     */
    private int[]   mEditColor     = {
            R.color.guide_color_1, R.color.guide_color_2, R.color.guide_color_3, R.color.guide_color_4
    };



    /**
     * Acts only while the tool group is visible. Visibility switches to GONE right after the 300
     * ms slide-out starts, and the listener removes itself and clears the view's animation when it
     * ends.
     */
    private void hideTool() {
        if (mGroupTool.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(NasmoPlayer.this, R.anim.slide_out_tool);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.setAnimationListener(null);

                    mGroupTool.clearAnimation();


                }
            });

            mGroupTool.startAnimation(anim);
            mGroupTool.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the tool group is GONE; the 300 ms slide-in is attached with setAnimation
     * and the group is made visible in the same step.
     */
    private void showTool() {
        if (mGroupTool.getVisibility() == View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(NasmoPlayer.this, R.anim.slide_in_tool);
            anim.setDuration(300);
            mGroupTool.setAnimation(anim);
            mGroupTool.setVisibility(View.VISIBLE);
        }
    }




    // ////////////////////////////////////////////////////////////////////////////////////
    // lifecycle
    // ////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from turning off while this window is showing, since playback can run
        // with no touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_nasmo_player);
        // initialize runs now only when the permission is already held; otherwise it waits for
        // onRequestPermissionsResult with request code 7.
        if(PermissionUtil.arePermissionsGranted(this, permission)){
            initialize();
        }else{
            PermissionUtil.requestPermissions(this, permission, 7);
        }
    }

    private void initialize() {
        // attachControlLayout must run first so the inflated control views exist when initViews
        // looks them up, and initViews must run before the PlaybackManager is built because it is
        // what assigns mSvScreen.
        initViews(attachControlLayout());
        mController = new PlaybackManager(mSvScreen, false);



        mController.setController(this);
        String nasmoSeq = null;
        // A URL extra wins; the seq path is used only when EXTRA_PATH is absent.
        if (getIntent().hasExtra(EXTRA_PATH)) {
            mMovieUrl = getIntent().getStringExtra(EXTRA_PATH);
        } else {
            nasmoSeq = getNasmoSeq();
        }

        // mMovieUrl is null when EXTRA_PATH is missing or holds null, and nasmoSeq is null only
        // when there is no seq extra and no non-null encrypted seq, so a launch without any usable
        // source fails here.
        if (mMovieUrl == null && nasmoSeq == null) {
            throw new RuntimeException("Invalid Extra");
        }

        // Falls back to the external cache directory only when getCacheDir returns null.
        if (getCacheDir() != null) {
            mNasmoCachePath = getCacheDir().getAbsolutePath();
        } else {
            mNasmoCachePath = getExternalCacheDir().getAbsolutePath();
        }

        // Prunes the cache down to its three newest entries before the new download is written.
        clearCacheFiles(3);

        String[] msgs = getResources().getStringArray(R.array.loading_messages);
        // Seeded with the current time; nextInt gives an index from 0 to msgs.length - 1 and would
        // throw if the array were empty.
        int rand = new Random(System.currentTimeMillis()).nextInt(msgs.length);
        // The message is hidden only when EXTRA_NASMO_PERCENTAGE_MSG is present and false; a
        // missing or true extra both show a random message.
        if (getIntent().hasExtra(EXTRA_NASMO_PERCENTAGE_MSG)) {
            if (getIntent().getBooleanExtra(EXTRA_NASMO_PERCENTAGE_MSG, true)) {
                mTvPercentMsg.setVisibility(View.VISIBLE);
                mTvPercentMsg.setText(msgs[rand]);
            } else {
                mTvPercentMsg.setVisibility(View.GONE);
            }
        } else {
            mTvPercentMsg.setVisibility(View.VISIBLE);
            mTvPercentMsg.setText(msgs[rand]);
        }

        // Seeds the percent tag at 1 so the display starts at 1% and every later update must
        // exceed it.
        setPercent(1);

        if (null != nasmoSeq) {

            // The second argument says whether the encrypted-seq extra is present; the task's
            // result arrives in deliverResult, which then starts the same download the URL path
            // uses.
            new NasmoInfoTask(this, getIntent().hasExtra(EXTRA_NASMO_SEQ_ENCRYPT)) {
                @Override
                protected void deliverResult(OriginNasmoInfo result, String errMsg) {


                    // Any error message ends the screen with a toast before the result is touched.
                    if (null != errMsg) {
                        Toast.makeText(NasmoPlayer.this, errMsg, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }

                    mOriginNasmoInfo = result;




                    mMovieUrl = mOriginNasmoInfo.getMovieUrl();
                    // The cache file name is a dot followed by the URL's hashCode, so the same URL
                    // always maps to the same name; a negative hash gives a name such as ".-42".
                    mNasmoFileName = "." + mMovieUrl.hashCode();
                    mDownLoader.execute(mMovieUrl, mNasmoCachePath, mNasmoFileName);

                    // Memo text and lesson button can only be filled once mOriginNasmoInfo is set,
                    // which on this path happens just above.
                    setMemo();




                    updateLessonBtn();

                    if(isLessonNasmo()){
                        mBtnLesson.setVisibility(View.VISIBLE);
                    }


                }
            }.execute(nasmoSeq);
        } else {


            // HLS 형식 동영상 재생 문제로 API 11 미만은 기본 동영상 플레이어로 연결.
            if(isProblemDevice())
                return;

            // On the URL path the info is optional; without this extra the memo views keep their
            // layout state and the lesson button stays as initViews left it.
            if(getIntent().hasExtra(EXTRA_NASMO_ORIGIN_INFO)){
                mOriginNasmoInfo = (OriginNasmoInfo) getIntent().getSerializableExtra(EXTRA_NASMO_ORIGIN_INFO);


                setMemo();




                updateLessonBtn();

                if(isLessonNasmo()){
                    mBtnLesson.setVisibility(View.VISIBLE);
                }
            }


            // Same naming rule as on the seq path, so a URL opened either way uses one cache file
            // name.
            mNasmoFileName = "." + mMovieUrl.hashCode();
            mDownLoader.execute(mMovieUrl, mNasmoCachePath, mNasmoFileName);
        }
    }
    /**
     * 기본 동영상 플레이어 열기
     */
    private void dispatch2DefaultPlayer(){
        // Uses the movie URL, which on the seq path comes from the info request.
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Hands the URL to an installed app that views video, chosen by the system.
        i.setDataAndType(Uri.parse(mMovieUrl), "video/*");
        startActivity(i);
    }
    /**
     * Has side effects: on releases before API 11 it opens the external player and finishes this
     * Activity, returning true so the caller stops at once.
     */
    private boolean isProblemDevice(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            dispatch2DefaultPlayer();
            syncFinish();
            return true;
        }
        return false;
    }
    /**
     * Called from the download's onPostExecute with the cached file path; does nothing when the
     * Activity is already finishing.
     */
    private void prepareAndPlay(String filepath) {

        if (!isFinishing()) {
            // API 11 미만은 play 안되게... 기본 동영상 플레이어 열어서 재생.
            if (isProblemDevice()) {
                return;
            }
            // load takes the file, a callback for the end of loading, a flag passed as true, and a
            // listener for decode progress.
            mSvScreen.load(filepath, new NasmoSurfaceView.LoadCallback() {
                @Override
                public void onError(String message, long code) {
                    // 코드 -2 이면 기본 동영상 플레이어 열기.

                    if (code == NasmoSurfaceView.LoadCallback.ERROR_CODE) {
                        dispatch2DefaultPlayer();
                    } else {
                        Toast.makeText(NasmoPlayer.this, message, Toast.LENGTH_SHORT).show();
                    }
                    syncFinish();
                }

                @Override
                public void onComplete() {
                    // The seek bar range becomes the controller's frame count once loading
                    // completes.
                    if (!isFinishing()) {
                        mNasmoSeekBar.setMax(mController.getFrameCount());
                    }

                    // Any Throwable while hiding the loading view or starting playback is printed
                    // and swallowed, so the callback itself never throws.
                    try {
                        mGroupLoading.setVisibility(View.GONE);
                        // getIsShowHelp true means the overlay is not needed, so playback starts;
                        // otherwise the overlay is shown and playback waits for its tap handler.
                        if (getIsShowHelp()) {
                            mSvScreen.requestLayout();
                            mController.play();
                        } else {
                            mSvScreen.invalidate();
                            mGroupHelp.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            }, true, new OnDecodeListener() {
                @Override
                public void onProgress(final int total, int cur) {
                    final int percent = (int) ((float) total / cur * 100);

                    // Each progress report refreshes the frame count held on the controller's
                    // VideoInfo.
                    getVideoInfo().setFrameCount(total);
                    // Posting through mTvPercent runs setPercent on the thread that owns the view,
                    // whichever thread delivers onProgress.
                    mTvPercent.post(new Runnable() {
                        @Override
                        public void run() {
                            setPercent(percent);
                        }
                    });
                }
            });
        }
    }

    protected void onClickShare() {
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logs the player screen when AnalyticsUtil supplies a name, and for one specific package
        // also logs a fixed screen path; both can happen on the same start.
        String screenName = AnalyticsUtil.getPlayerScreenName(this);
        if (screenName != null) {
            AnalyticsLogger.logScreen(this, screenName);
        }
        if (getPackageName().equals("com.calvoto.android")) {
            AnalyticsLogger.logScreen(this, "/profile/nasmo/player");
        }
    }

    protected void onClickSave() {
    }

    protected void onClickLesson() {

    }

    /**
     * Requires mOriginNasmoInfo to be set. With both memos, the base memo goes in mTvMemo and the
     * place memo in mTvPlace; with only a place memo it moves up into mTvMemo and mTvPlace hides;
     * with neither, both hide. Empty strings count as missing.
     */
    private void setMemo() {
        if (mOriginNasmoInfo.baseMemo != null && mOriginNasmoInfo.baseMemo.length() > 0) {
            mTvMemo.setText(mOriginNasmoInfo.baseMemo);
            mTvMemo.setVisibility(View.VISIBLE);

            if (mOriginNasmoInfo.placeMemo != null && mOriginNasmoInfo.placeMemo.length() > 0) {
                mTvPlace.setText(mOriginNasmoInfo.placeMemo);
                mTvPlace.setVisibility(View.VISIBLE);
            } else {
                mTvPlace.setVisibility(View.GONE);
            }

        } else if (mOriginNasmoInfo.placeMemo != null && mOriginNasmoInfo.placeMemo.length() > 0) {
            mTvMemo.setText(mOriginNasmoInfo.placeMemo);
            mTvMemo.setVisibility(View.VISIBLE);
            mTvPlace.setVisibility(View.GONE);

        } else {
            mTvMemo.setVisibility(View.GONE);
            mTvPlace.setVisibility(View.GONE);
        }


    }

    protected boolean isLessonFinished() {
        // True only for a lesson status equal to the FIN or EVL enum name, ignoring case; null
        // info or a null status gives false.
        if (mOriginNasmoInfo != null && mOriginNasmoInfo.lessonStatus != null && (mOriginNasmoInfo.lessonStatus.equalsIgnoreCase(OriginNasmoInfo.LessonStatus.FIN.name()) || mOriginNasmoInfo.lessonStatus.equalsIgnoreCase(OriginNasmoInfo.LessonStatus.EVL.name()))) {
            return true;
        }
        return false;
    }

    protected boolean isLessonNasmo() {

        // True when lessonYn is "Y" in any case and the running package is not the one excluded
        // here; null info or null lessonYn gives false.
        if (mOriginNasmoInfo != null && mOriginNasmoInfo.lessonYn != null && mOriginNasmoInfo.lessonYn.equalsIgnoreCase("Y") && !getPackageName().equals("com.calvoto.android")) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // A single denied result shows a dialog whose confirm button closes the Activity, and the
        // method returns without initializing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for( int i : grantResults) {
            if(i != PackageManager.PERMISSION_GRANTED){
                new AlertDialog.Builder(this)
                        .setMessage(R.string.msg_permission_denied)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
                return;
            }
        }


        switch (requestCode) {
            // Only the request made in onCreate, code 7, leads to initialize.
            case 7: {
                initialize();
            }
            break;
        }
    }

    @Override
    protected void onPause() {
        // mController is null until initialize runs, for example while the permission dialog is
        // open.
        if (mController != null) {
            mController.pause();
        }
        super.onPause();
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // simple function
    // ////////////////////////////////////////////////////////////////////////////////////

    private void clearCacheFiles(int remaining) {
        // Lists every entry in the cache directory, not only files this class wrote; listFiles
        // returns null when the path is not a readable directory, which skips the cleanup.
        File dir = new File(mNasmoCachePath);
        File[] files = dir.listFiles();


        if (files != null && files.length > 0) {
            // Sorts newest first by last-modified time, so the leading entries are the ones kept.
            Arrays.sort(files, new Comparator<File>() {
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

            // With remaining 3 and five entries, indices 3 and 4, the two oldest, are deleted;
            // with three or fewer nothing is removed. The result of each delete is not checked.
            if (files.length > remaining) {
                for (int i = remaining; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    private SharedPreferences getPreference() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    private boolean getIsShowHelp() {

        // For any package other than the one named here this always returns true, so the help
        // overlay never appears; for that package the stored flag defaults to false, so the first
        // load shows it.
        if (!getPackageName().equals("com.calvoto.fnasmo")) {
            return true;
        } else {
            return getPreference().getBoolean(PREF_KEY_SHOW_HELP_BOOLEAN, false);
        }
    }

    private void setIsShowHelp(boolean isShowHelp) {
        // commit writes synchronously on the calling thread, so the flag is stored before the tap
        // handler starts playback.
        getPreference().edit().putBoolean(PREF_KEY_SHOW_HELP_BOOLEAN, isShowHelp).commit();
    }

    /**
     * An int or Long seq extra is sent as its decimal string (-1 if the extra holds neither);
     * otherwise the encrypted seq string is used, which may be null if neither extra exists.
     */
    private String getNasmoSeq() {
        if (getIntent().hasExtra(EXTRA_NASMO_SEQ)) {
            // get returns the stored object whatever its type, which lets a Long extra be
            // detected; getIntExtra would return the -1 default for it.
            Object seq = getIntent().getExtras().get(EXTRA_NASMO_SEQ);
            if (seq instanceof Long) {
                return String.valueOf(seq);
            }
            return String.valueOf(getIntent().getIntExtra(EXTRA_NASMO_SEQ, -1));

        } else {
            return getIntent().getStringExtra(EXTRA_NASMO_SEQ_ENCRYPT);
        }
    }

    /**
     * Help overlay shown instead of autoplay by the load callback; tapping it records that help
     * was seen and starts playback.
     */
    private RelativeLayout mGroupHelp;

    /**
     * Looks up and wires every view; runs on first setup and again after each configuration
     * change, because attachControlLayout may have swapped in a different control layout.
     * visibility is the earlier state of the button group and decides whether the tool, button and
     * remove groups start shown or hidden.
     */
    protected void initViews(boolean visibility) {
        mTvMemo = (TextView) findViewById(R.id.tv_memo);
        // Adds fake bold on top of the existing paint flags without clearing them.
        mTvMemo.setPaintFlags(mTvMemo.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        mTvPlace = (TextView) findViewById(R.id.tv_place);
        mTvPercent = (TextView) findViewById(R.id.tv_percent);
        // A failure to create the light typeface is ignored, leaving the default one.
        try {
            mTvPercent.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        } catch (Exception e) {

        }
        mTvPercentMsg = (TextView) findViewById(R.id.tv_percent_msg);

        mGroupHelp = (RelativeLayout) findViewById(R.id.group_help);
        mGroupHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroupHelp.setVisibility(View.GONE);
                setIsShowHelp(true);
                mController.play();

            }
        });

        mGroupLoading = (RelativeLayout) findViewById(R.id.group_loading);

        int height = getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvPercent.getLayoutParams();
        // Places the percent text about 28.6% of the display height from the top, for example 548
        // px on a 1920 px display.
        params.topMargin = (int) (height / 3.5f);
        mTvPercent.setLayoutParams(params);

        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);

        mToolLayout = (RelativeLayout) findViewById(R.id.layout_tool);

        mGroupTool = (RelativeLayout) findViewById(R.id.group_tool);
        mNewToolLayout = (FrameLayout) findViewById(R.id.layout_new_tool);



        mBtnShare = (ImageButton) findViewById(R.id.btn_share);
        mBtnShare.setOnClickListener(this);

        mBtnSave = (ImageButton) findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);

        mBtnDraw = (ImageButton) findViewById(R.id.btn_draw);
        mBtnDraw.setOnClickListener(this);

        LinearLayout llClose = (LinearLayout) findViewById(R.id.layout_close);
        // Own videos show the close row and the save button; save-only launches show save without
        // close; every other launch hides save, shows the tool group and hides the back button.
        if (getIntent().getBooleanExtra(EXTRA_NASMO_IS_MINE, false)) {
            llClose.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
            mNewToolLayout.setVisibility(View.GONE);
        } else if (getIntent().getBooleanExtra(EXTRA_NASMO_JUST_ENABLE_SAVE, false)) {
            llClose.setVisibility(View.GONE);
            mBtnSave.setVisibility(View.VISIBLE);
            mNewToolLayout.setVisibility(View.GONE);
        } else {
            llClose.setVisibility(View.GONE);
            mBtnSave.setVisibility(View.GONE);
            mGroupTool.setVisibility(View.VISIBLE);
            mBtnBack.setVisibility(View.GONE);
        }

        // Applied after the branch above, so the new tool layout ends up hidden in all three
        // cases.
        mNewToolLayout.setVisibility(View.GONE);

        mGroupBtn = (LinearLayout) findViewById(R.id.group_btn);

        mGroupRemove = (LinearLayout) findViewById(R.id.group_remove);


        mSvScreen = (NasmoSurfaceView) findViewById(R.id.sv_screen);
        // One listener handles horizontal scrubbing, single tap to toggle the controls and double
        // tap to toggle play; the fields hold the state of the current gesture.
        mSvScreen.setOnTouchListener(new View.OnTouchListener() {
            private float startX    = 0;

            private long lastMoveTime = 0;
            private long downTime = 0;
            private boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = event.getRawX();
                    downTime = System.currentTimeMillis();
                    moved = false;
                    lastMoveTime = 0;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    long now = System.currentTimeMillis();
                    float deltaX = event.getRawX() - startX;
                    // Seeks only when this move is at least 2 px from the last recorded x and 50
                    // ms have passed since the previous seek. startX is updated on every move
                    // below, so the delta is per event: moves arriving in 1 px steps are dropped,
                    // not summed.
                    if (Math.abs(deltaX) >= 2 && now - lastMoveTime >= 50) {
                        mController.pause();
                        mController.seekByDelta(deltaX);
                        lastMoveTime = now;
                        moved = true;
                    }
                    startX = event.getRawX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A drag never counts as a tap.
                    if (moved) {
                        return true;
                    }
                    // Message 0 marks the 100 ms after a tap; a second tap inside it cancels the
                    // pending control toggle and toggles play instead.
                    if (mDoubleTabHandler.hasMessages(0)) {
                        mDoubleTabHandler.removeMessages(0);
                        mDoubleTabHandler.removeCallbacks(mToggleControlRunnable);
                        // 더블탭 인식
                        togglePlay();
                    } else {
                        // Opens the double-tap window and, for a press shorter than 200 ms,
                        // schedules the control toggle 200 ms later so a second tap can still
                        // cancel it.
                        mDoubleTabHandler.sendEmptyMessageDelayed(0, 100);
                        if (System.currentTimeMillis() - downTime < 200) {
                            mDoubleTabHandler.postDelayed(mToggleControlRunnable, 200);
                        }
                    }
                }
                return true;
            }
        });

        mNasmoSeekBar = (NasmoSeekBar) findViewById(R.id.seek_bar);
        mNasmoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags seek, so progress set from onSeek does not loop back into
                    // the controller.
                    mController.seekTo(progress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Releasing the thumb hands resuming back to the controller, which decides from
                // its own earlier state.
                mController.resumeIfPreviouslyPlaying();
            }
        });

        mBtnPlay = (ImageButton) findViewById(R.id.btn_play);
        mBtnPlay.setOnClickListener(this);

        mBtnRw = (DualClickableButton) findViewById(R.id.btn_rw);
        // Single clicks and each long-press repeat behave the same: pause, seekTo(-1, false), and
        // a rewind analytics event when AnalyticsUtil returns one.
        mBtnRw.setOnDualClickListener(new DualClickableButton.DualClickListener() {
            @Override
            public void onLongRepeat() {
                mController.pause();
                mController.seekTo(-1, false);

                AnalyticsUtil.ScreenEvent screenEvent = AnalyticsUtil.createScreenEvent(NasmoPlayer.this, "analytics_action_rewind");
                if (screenEvent != null) {
                    AnalyticsLogger.logEvent(NasmoPlayer.this, screenEvent.screenName, screenEvent.eventName);
                }
            }

            @Override
            public void onSingleClick() {
                mController.pause();
                mController.seekTo(-1, false);

                AnalyticsUtil.ScreenEvent screenEvent = AnalyticsUtil.createScreenEvent(NasmoPlayer.this, "analytics_action_rewind");
                if (screenEvent != null) {
                    AnalyticsLogger.logEvent(NasmoPlayer.this, screenEvent.screenName, screenEvent.eventName);
                }
            }
        });

        mBtnFf = (DualClickableButton) findViewById(R.id.btn_ff);
        // Mirror of the rewind button, using seekTo(1, false) and the forward event.
        mBtnFf.setOnDualClickListener(new DualClickableButton.DualClickListener() {

            @Override
            public void onSingleClick() {
                mController.pause();
                mController.seekTo(1, false);

                AnalyticsUtil.ScreenEvent screenEvent = AnalyticsUtil.createScreenEvent(NasmoPlayer.this, "analytics_action_forward");
                if (screenEvent != null) {
                    AnalyticsLogger.logEvent(NasmoPlayer.this, screenEvent.screenName, screenEvent.eventName);
                }
            }

            @Override
            public void onLongRepeat() {
                mController.pause();
                mController.seekTo(1, false);

                AnalyticsUtil.ScreenEvent screenEvent = AnalyticsUtil.createScreenEvent(NasmoPlayer.this, "analytics_action_forward");
                if (null != screenEvent) {
                    AnalyticsLogger.logEvent(NasmoPlayer.this, screenEvent.screenName, screenEvent.eventName);
                }
            }
        });


        mBtnSlow = (RelativeLayout) findViewById(R.id.btn_slow);
        mBtnSlow.setOnClickListener(this);
        mTvSlow = (TextView) findViewById(R.id.tv_slow);

        mBtnSquare = (ImageButton) findViewById(R.id.btn_square);
        mBtnSquare.setOnClickListener(this);
        mBtnCricle = (ImageButton) findViewById(R.id.btn_circle);
        mBtnCricle.setOnClickListener(this);
        mBtnLine = (ImageButton) findViewById(R.id.btn_line);
        mBtnLine.setOnClickListener(this);
        mBtnColor = (ImageButton) findViewById(R.id.btn_color);
        mBtnColor.setOnClickListener(this);
        mBtnUndo = (ImageButton) findViewById(R.id.btn_undo);
        mBtnUndo.setOnClickListener(this);
        mBtnClear = (ImageButton) findViewById(R.id.btn_clear);
        mBtnClear.setOnClickListener(this);
        mIvGuide = (NasmoGuideView) findViewById(R.id.iv_guide);
        // Runs on every initViews call, including the one after a rotation, and the remove group
        // is hidden to match.
        mIvGuide.clearAll();
        mGroupRemove.setVisibility(View.GONE);

        mBtnLesson = (Button) findViewById(R.id.btn_lesson);
        mBtnLesson.setOnClickListener(this);
        // Restores the earlier control state: shown brings back the tool layout, the button group,
        // the lesson button for lesson videos, and the remove group only when the guide has
        // content.
        if (visibility) {
            mToolLayout.setVisibility(View.VISIBLE);
            if (mIvGuide.hasContent()) {
                mGroupRemove.setVisibility(View.VISIBLE);
            } else {
                mGroupRemove.setVisibility(View.GONE);
            }
            mGroupBtn.setVisibility(View.VISIBLE);
            mBtnLesson.clearAnimation();

            if (isLessonNasmo()) {
                mBtnLesson.setVisibility(View.VISIBLE);
            }

        } else {
            mToolLayout.setVisibility(View.GONE);
            mGroupRemove.setVisibility(View.GONE);
            mGroupBtn.setVisibility(View.GONE);

            mBtnLesson.clearAnimation();
            mBtnLesson.setVisibility(View.GONE);
        }
    }

    /**
     * Each orientation's control layout is inflated once and reused, so switching back and forth
     * swaps the same two view trees.
     */
    private View mControlLayoutPortrait, mControlLayoutLandscape;

    /**
     * 인터페이스가 변경될 때 control layout를 붙이기 위한 method. 토글 버튼의 상태를 반환합니다
     */
    private boolean attachControlLayout() {
        // Read before any swap: the button group's visibility on the old layout, or true on the
        // first call when mGroupBtn is still null.
        boolean isShowing = mGroupBtn == null || mGroupBtn.getVisibility() == View.VISIBLE;

        // The layouts are inflated with a null parent, so width MATCH_PARENT and height
        // WRAP_CONTENT are supplied here when adding.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout controlLayout = (FrameLayout) findViewById(R.id.layout_control);

        View willAdded;

        if (DeviceUtil.isPortrait(NasmoPlayer.this)) {
            if (mControlLayoutPortrait == null) {
                mControlLayoutPortrait = LayoutInflater.from(this).inflate(R.layout.layout_control_portrait, null);
            }
            willAdded = mControlLayoutPortrait;
            // The other orientation's layout is removed so only one control layout sits in the
            // container.
            if (mControlLayoutLandscape != null) {
                controlLayout.removeView(mControlLayoutLandscape);
            }
        } else {
            if (mControlLayoutLandscape == null) {
                mControlLayoutLandscape = LayoutInflater.from(this).inflate(R.layout.layout_control_landscape, null);
            }
            willAdded = mControlLayoutLandscape;
            if (mControlLayoutPortrait != null) {
                controlLayout.removeView(mControlLayoutPortrait);
            }
        }

        try {
            // Removing first keeps addView from failing on a view that still has a parent; any
            // error here is printed and ignored.
            if (willAdded.getParent() != null) {
                controlLayout.removeView(willAdded);
            }

            controlLayout.addView(willAdded, params);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return isShowing;
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // click event
    // ////////////////////////////////////////////////////////////////////////////////////

    private Handler mDoubleTabHandler = new Handler();
    /**
     * Fires 200 ms after a short tap unless a second tap cancels it; clearing message 0 ends the
     * double-tap window before the controls toggle.
     */
    private Runnable mToggleControlRunnable = new Runnable() {
        @Override
        public void run() {
            mDoubleTabHandler.removeMessages(0);
            toggleControlVisible();
        }
    };

    int frameMaxCount = 0;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close) {
            onBackPressed();
        } else if (id == R.id.btn_play) { // 일시정지, 재생
            togglePlay();
        } else if (id == R.id.btn_slow) { // 재생 속도
            // The speed label is refreshed right after cycling so it matches the controller.
            mController.cycleSpeed();
            updateSpeedText();
            AnalyticsUtil.ScreenEvent screenEvent = AnalyticsUtil.createScreenEvent(this, "analytics_action_slow");
            if (screenEvent != null) {
                AnalyticsLogger.logEvent(NasmoPlayer.this, screenEvent.screenName, screenEvent.eventName);
            }
        } else if (id == R.id.btn_color_alt || id == R.id.btn_color) { // 가이드 색
            // Cycles 0, 1, 2, 3 and back to 0; the button image and the guide colour use the same
            // index.
            mColorIndex++;
            if (mColorIndex >= mColorDrawable.length) {
                mColorIndex = 0;
            }
            mBtnColor.setImageResource(mColorDrawable[mColorIndex]);
            mIvGuide.setActiveColors(getResources().getColor(mEditColor[mColorIndex]), getResources().getColor(mEditColor[mColorIndex]));
            AnalyticsUtil.ScreenEvent screenEventColor = AnalyticsUtil.createScreenEvent(this, "analytics_action_draw_color");
            if (screenEventColor != null) {
                AnalyticsLogger.logEvent(NasmoPlayer.this, screenEventColor.screenName, screenEventColor.eventName);
            }
        } else if (id == R.id.btn_circle || id == R.id.btn_circle_alt) { // 원 그리기
            // Each shape tool pauses playback, starts the shape with the display size as its
            // bounds, applies the current colour and updates the remove group.
            mController.pause();
            Display dp = getWindowManager().getDefaultDisplay();
            mIvGuide.startShape(ShapeType.CIRCLE, new Point(dp.getWidth(), dp.getHeight()));
            mIvGuide.setActiveColors(getResources().getColor(mEditColor[mColorIndex]), getResources().getColor(mEditColor[mColorIndex]));
            toggleRemoveGroup();
            AnalyticsUtil.ScreenEvent screenEventCircle = AnalyticsUtil.createScreenEvent(this, "analytics_action_draw_circle");
            if (screenEventCircle != null) {
                AnalyticsLogger.logEvent(NasmoPlayer.this, screenEventCircle.screenName, screenEventCircle.eventName);
            }
        } else if (id == R.id.btn_square || id == R.id.btn_square_alt) { // 사각형 그리기
            mController.pause();
            Display dp = getWindowManager().getDefaultDisplay();
            mIvGuide.startShape(ShapeType.RECT, new Point(dp.getWidth(), dp.getHeight()));
            mIvGuide.setActiveColors(getResources().getColor(mEditColor[mColorIndex]), getResources().getColor(mEditColor[mColorIndex]));
            toggleRemoveGroup();
            AnalyticsUtil.ScreenEvent screenEventRect = AnalyticsUtil.createScreenEvent(this, "analytics_action_draw_square");
            if (screenEventRect != null) {
                AnalyticsLogger.logEvent(NasmoPlayer.this, screenEventRect.screenName, screenEventRect.eventName);
            }
        } else if (id == R.id.btn_line || id == R.id.btn_line_alt) { // 선 긋기
            mController.pause();
            Display dp = getWindowManager().getDefaultDisplay();
            mIvGuide.startShape(ShapeType.LINE, new Point(dp.getWidth(), dp.getHeight()));
            mIvGuide.setActiveColors(getResources().getColor(mEditColor[mColorIndex]), getResources().getColor(mEditColor[mColorIndex]));

            toggleRemoveGroup();
            AnalyticsUtil.ScreenEvent screenEventLine = AnalyticsUtil.createScreenEvent(this, "analytics_action_draw_line");
            if (screenEventLine != null) {
                AnalyticsLogger.logEvent(NasmoPlayer.this, screenEventLine.screenName, screenEventLine.eventName);
            }
        } else if (id == R.id.btn_undo) { // 마지막 선 삭제
            // Undo and clear both re-check the remove group, which hides itself once the guide has
            // no content.
            mIvGuide.undo();
            toggleRemoveGroup();
            AnalyticsUtil.ScreenEvent screenEventUndo = AnalyticsUtil.createScreenEvent(this, "analytics_action_draw_undo");
            if (screenEventUndo != null) {
                AnalyticsLogger.logEvent(NasmoPlayer.this, screenEventUndo.screenName, screenEventUndo.eventName);
            }
        } else if (id == R.id.btn_clear) { // 모든 선 삭제
            mIvGuide.clearAll();
            toggleRemoveGroup();
            AnalyticsUtil.ScreenEvent screenEventClear = AnalyticsUtil.createScreenEvent(this, "analytics_action_draw_clear");
            if (screenEventClear != null) {
                AnalyticsLogger.logEvent(NasmoPlayer.this, screenEventClear.screenName, screenEventClear.eventName);
            }
        } else if (id == R.id.btn_lesson) { // 레슨 보러가기 버튼
            AnalyticsUtil.ScreenEvent screenEventLesson = AnalyticsUtil.createScreenEvent(this, "analytics_action_goto_lesson");
            if (screenEventLesson != null) {
                AnalyticsLogger.logEvent(NasmoPlayer.this, screenEventLesson.screenName, screenEventLesson.eventName);
            }
            onClickLesson();
        } else if (id == R.id.btn_draw) { // 도구 보이기
            // Draw shows the tool group and back hides it.
            showTool();
        } else if (id == R.id.btn_back) { // 도구 숨기기
            hideTool();
        } else if (id == R.id.btn_share) {
            onClickShare();
        } else if (id == R.id.btn_save_alt || id == R.id.btn_save) {
            AnalyticsUtil.ScreenEvent screenEventSave = AnalyticsUtil.createScreenEvent(this, "analytics_action_save_video");
            if (screenEventSave != null) {
                AnalyticsLogger.logEvent(NasmoPlayer.this, screenEventSave.screenName, screenEventSave.eventName);
            }
            onClickSave();
        }
    }

    /**
     * Shared by the colour button and the shape tools, so a new shape uses the last chosen colour;
     * starts at the first colour.
     */
    private int mColorIndex = 0;

    @Override
    public void onDuration(long curTime, long totalTime) {
    }

    private void togglePlay() {
        // Any state other than PLAY, such as PAUSE or SEEK, starts playback; the play event is
        // logged either way.
        if (mController.getState() == State.PLAY) {
            mController.pause();
        } else {
            mController.play();
        }
        AnalyticsUtil.ScreenEvent screenEvent = AnalyticsUtil.createScreenEvent(this, "analytics_action_play");
        if (screenEvent != null) {
            AnalyticsLogger.logEvent(NasmoPlayer.this, screenEvent.screenName, screenEvent.eventName);
        }
    }

    private void updateSpeedText() {
        // Speed is shown as a fraction of normal: 2 shows "1/2X", while 1 or less shows "1X".
        int speed = mController.getSpeed();
        if (speed > 1) {
            mTvSlow.setText("1/" + speed + "X");
        } else {
            mTvSlow.setText("1X");
        }
    }

    private void updatePlayPauseBtn(State state) {
        // PAUSE and SEEK show the play icon, PLAY shows pause, and any other state leaves the icon
        // as it was; each icon has a portrait and a landscape version.
        if (state == State.PAUSE || state == State.SEEK) {
            if (DeviceUtil.isPortrait(NasmoPlayer.this)) {
                mBtnPlay.setImageResource(R.drawable.btn_play_portrait);
            } else {
                mBtnPlay.setImageResource(R.drawable.btn_play_landscape);
            }
        } else if (state == State.PLAY) {
            if (DeviceUtil.isPortrait(NasmoPlayer.this)) {
                mBtnPlay.setImageResource(R.drawable.btn_pause_portrait);
            } else {
                mBtnPlay.setImageResource(R.drawable.btn_pause_landscape);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the default behaviour and closes through syncFinish.
        if (mController != null) {
            mController.pause();
        }

        syncFinish();
    }

    private void syncFinish() {
        // Pauses and has the controller refresh its view before finishing; the null check covers
        // closing before initialize has run.
        if (mController != null) {
            mController.pause();
            mController.refreshView();
        }
        finish();
    }

    @Override
    public void onStateChange(State from, State to) {
        // Called by PlaybackManager on each transition; only the target state matters here.
        updatePlayPauseBtn(to);
    }

    @Override
    public void onSeek(int value, int progress) {
        // The max is set before the progress because SeekBar clamps progress to its current max.
        mNasmoSeekBar.setMax(progress);
        mNasmoSeekBar.setProgress(value);
    }

    private void toggleRemoveGroup() {
        // orientation holds a visibility value: first the tool layout's, then the target
        // visibility for the remove group.
        int orientation = mToolLayout.getVisibility();
        float toDeltaX = 0;
        float fromDeltaX = 0;
        float fromDeltaY = 0;
        float toDeltaY = 0;
        // While the tool layout shows, the remove group follows the guide's content; while it is
        // hidden, the remove group is hidden too. Each path returns early when the group already
        // has the target visibility, so no slide is replayed.
        if (orientation == View.VISIBLE) {
            if (mIvGuide.hasContent() == true) {
                if (mGroupRemove.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Slides in from one parent width to the right; hiding slides out the same way.
                fromDeltaX = 1;
                orientation = View.VISIBLE;
            } else {
                if (mGroupRemove.getVisibility() != View.VISIBLE) {
                    return;
                }
                toDeltaX = 1;
                orientation = View.GONE;
            }
        } else {
            if (mGroupRemove.getVisibility() != View.VISIBLE) {
                return;
            }
            toDeltaX = 1;
            orientation = View.GONE;
        }
        mGroupRemove.setAnimation(buildSlideAnim(fromDeltaX, toDeltaX, fromDeltaY, toDeltaY));
        mGroupRemove.setVisibility(orientation);
    }

    private void toggleBtnGroup() {
        int orientation = mGroupBtn.getVisibility();
        float toDeltaX = 0;
        float fromDeltaX = 0;
        float fromDeltaY = 0;
        float toDeltaY = 0;
        // Hiding slides the group down by one parent height; showing slides it up from there.
        if (orientation == View.VISIBLE) {
            toDeltaY = 1;
            orientation = View.GONE;
        } else {
            fromDeltaY = 1;
            orientation = View.VISIBLE;
        }
        mGroupBtn.setAnimation(buildSlideAnim(fromDeltaX, toDeltaX, fromDeltaY, toDeltaY));
        mGroupBtn.setVisibility(orientation);
    }

    private void toggleLessonBtn() {
        // Does nothing for non-lesson videos; otherwise the lesson button follows the tool
        // layout's visibility, sliding in from or out to the right, and returns early when it
        // already matches.
        if (!isLessonNasmo()) {
            return;
        }
        int orientation = mToolLayout.getVisibility();
        float toDeltaX = 0;
        float fromDeltaX = 0;
        float fromDeltaY = 0;
        float toDeltaY = 0;
        if (orientation == View.VISIBLE) {
            if (mBtnLesson.getVisibility() == View.VISIBLE) {
                return;
            }
            fromDeltaX = 1;
            orientation = View.VISIBLE;
        } else {
            if (mBtnLesson.getVisibility() != View.VISIBLE) {
                return;
            }
            toDeltaX = 1;
            orientation = View.GONE;
        }
        mBtnLesson.setAnimation(buildSlideAnim(fromDeltaX, toDeltaX, fromDeltaY, toDeltaY));
        mBtnLesson.setVisibility(orientation);
    }

    private void toggleToolGroup() {
        int orientation = mToolLayout.getVisibility();
        float toDeltaX = 0;
        float fromDeltaX = 0;
        float fromDeltaY = 0;
        float toDeltaY = 0;
        // Hiding slides the tool layout up by one parent height; showing brings it back down from
        // there.
        if (orientation == View.VISIBLE) {
            fromDeltaY = 0;
            toDeltaY = -1;
            orientation = View.GONE;
        } else {
            fromDeltaY = -1;
            toDeltaY = 0;
            orientation = View.VISIBLE;
        }
        mToolLayout.setAnimation(buildSlideAnim(fromDeltaX, toDeltaX, fromDeltaY, toDeltaY));
        mToolLayout.setVisibility(orientation);
    }

    private void toggleControlVisible() {
        // The tool group toggles first, so toggleRemoveGroup and toggleLessonBtn read its new
        // visibility and match it.
        toggleToolGroup();
        toggleBtnGroup();
        toggleRemoveGroup();
        toggleLessonBtn();
    }

    private void updateLessonBtn() {
        // Changes only the background; the button's visibility is set elsewhere.
        if (isLessonNasmo()) {
            if (isLessonFinished()) {
                mBtnLesson.setBackgroundResource(R.drawable.btn_lesson_finished);
            } else {
                mBtnLesson.setBackgroundResource(R.drawable.btn_lesson);
            }
        }
    }

    private Animation buildSlideAnim(float fromDeltaX, float toDeltaX, float fromDeltaY, float toDeltaY) {
        // Deltas are fractions of the parent's size, so 1 means one full width or height; each
        // slide lasts 500 ms, easing in and out.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromDeltaX, Animation.RELATIVE_TO_PARENT, toDeltaX, Animation.RELATIVE_TO_PARENT, fromDeltaY, Animation.RELATIVE_TO_PARENT, toDeltaY);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        return animation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before initialize runs there is nothing to rebind; initialize attaches the layout itself.
        if (mController == null) {
            return;
        }
        // Swaps in the control layout for the new orientation and rebinds every view, then calls
        // resendSeek on the controller and redraws the speed text, play button and lesson
        // background on the new views.
        initViews(attachControlLayout());
        mController.resendSeek();
        updateSpeedText();
        updatePlayPauseBtn(mController.getState());
        updateLessonBtn();
    }
}
