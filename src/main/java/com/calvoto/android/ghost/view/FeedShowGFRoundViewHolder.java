/*
 * Shows one feed entry as a RecyclerView row with an inline, looping video player and the round's
 * stats. bind stores the feed, fills the text views and calls startPlayback, which decides whether
 * to autoplay and then either builds the player once (initPlayer, preparePlayer, buildMediaSource)
 * or re-prepares the existing one (videoPrepare). Media is fetched through the shared
 * HttpProxyCacheServer, which reports download progress to onCacheAvailable as the seek bar's
 * secondary progress. A ProgressHandler loop, started by resumePlayback and stopped by videoPause,
 * keeps the seek bar and time label current. A Timer hides the controls two seconds after they are
 * shown during playback, and the nested VideoCacheHelper empties the on-disk video cache
 * directory.
 */
package com.calvoto.android.ghost.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.calvoto.android.CalvotoApplication;
import com.calvoto.android.R;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.Nasmo;
import com.calvoto.android.feed.view.show.FeedShowBinder;
import com.calvoto.android.manager.NasmoPlayerManager;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.video.VideoPlayerView;
import com.calvoto.android.support.video.recoding.videoencoding.TimeFormatter;
import com.calvoto.ultronmodule.plugins.NetworkStatus;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The holder is its own cache listener and click listener, so both the proxy and the ButterKnife
 * binding call back into this instance.
 */
public class FeedShowGFRoundViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder , CacheListener, View.OnClickListener {

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_place)
    TextView tvPlace;
    @BindView(R.id.tv_hitcount)
    TextView tvHitCount;
    @BindView(R.id.tv_playCount)
    TextView tvPlayCount;
    @BindView(R.id.flag_gf_round)
    ImageView ivGfFlag;
    @BindView(R.id.videoSurfaceContainer)
    public FrameLayout frameContainer;
    @BindView(R.id.video_btn_detail)
    FrameLayout btn_video_detail;

    @BindView(R.id.videoView)
    public VideoPlayerView playerView;

    @BindView(R.id.video_progressBar)
    public SeekBar progressBar;

    @BindView(R.id.video_btn_start)
    ImageView btn_video_start;
    @BindView(R.id.video_btn_pause)
    ImageView btn_video_pause;

    @BindView(R.id.video_playback_current_time)
    TextView tv_current_time;
    @BindView(R.id.video_playback_end_time)
    TextView tv_end_time;
    @BindView(R.id.video_btn_layout)
    FrameLayout layout_btn;

    /**
     * The no-argument Handler attaches to the Looper of the thread that builds the holder, so
     * updateProgress runs on that thread.
     */
    private ProgressHandler progressHandler = new ProgressHandler();

    Feed feed;
    Nasmo nasmo;
    PLAYBACK_STATE playbackState;

    /**
     * Created on the first startPlayback and reused afterwards; null means no player has been
     * built yet.
     */
    public SimpleExoPlayer player;
    public HttpProxyCacheServer proxy;
    private Context context;
    Activity activity;

    /**
     * sourceCount is set to 1 or 2 in initPlayer. windowIndex starts at -1 and each track change
     * adds one, so windowIndex % sourceCount picks the window whose duration is shown: with two
     * sources the changes give 0,1,2,3, which map to windows 0,1,0,1.
     */
    private int sourceCount = -1;
    private int windowIndex = -1;

    /**
     * Holds the latest timer from scheduleHideControls so the play and pause clicks can cancel it.
     */
    private Timer hideTimer;

    /**
     * Delay in milliseconds passed to Timer.schedule.
     */
    private final int controlsHideDelay = 2000;

    /**
     * Each message runs one progress update and then re-posts itself 5 ms later, which forms a
     * polling loop; stop removes the pending message so the loop ends.
     */
    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            sendEmptyMessageDelayed(0, 5);
        }

        public void start() {
            sendEmptyMessage(0);
        }

        public void stop() {
            removeMessages(0);
        }
    }

    boolean autoPlay;
    boolean seeking;
    private void markCacheProgress(String url) {
        if (CalvotoApplication.getProxy(activity).isCached(url)) {
            progressBar.setSecondaryProgress(progressBar.getMax());
        }
    }

    /**
     * TimerTask runs on the timer's own background thread, so hiding is posted back with
     * runOnUiThread because views must only be changed on the UI thread.
     */
    private void scheduleHideControls(){
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideControls();
                    }
                });
            }
        }, controlsHideDelay);
    }

    /**
     * Groups thousands using the default locale's symbols, for example 12345 becomes "12,345" in a
     * locale that groups with commas.
     */
    private String formatCount(int likeCount){
        return new DecimalFormat("#,###").format(likeCount);
    }

    public FeedShowGFRoundViewHolder(View itemView, Activity activity) {
        super(itemView);

        // Fields must be bound here, before bind or any playback method touches the views.
        ButterKnife.bind(this, itemView);

        this.activity = activity;
    }


    /**
     * Each call replaces feed and context. Playback starts only when movieUrl is non-empty, and no
     * replay URL is passed, so a single source is used.
     */
    @Override
    public void bind(Context context, Feed feed, int position) {

        this.feed = feed;
        this.context = context;
        this.ivGfFlag.setVisibility(View.VISIBLE);

        if (feed.movieUrl != null && feed.movieUrl.length() > 0){
            startPlayback(activity, feed.movieUrl, null);
        }

        // A hit count of zero or below is shown as " - " rather than a number.
        if(feed.ghostHitCount > 0) {
            tvHitCount.setText(String.valueOf(feed.ghostHitCount));
        }else {
            tvHitCount.setText(" - ");
        }

        // A play count of -1 leaves the label's existing text as it is.
        if(feed.ghostPlayCount != -1 ) {
            tvPlayCount.setText(formatCount(feed.ghostPlayCount));
        }

        if(feed.ghostRoundDate != null && feed.ghostRoundDate.length() > 0) {
            tvDate.setText(DateFormatUtil.getCommonDateFormat(feed.ghostRoundDate));
        }

        if(feed.ghostCcName != null && feed.ghostCcName.length() > 0) {
            tvPlace.setText(feed.ghostCcName);
        }
    }

    /**
     * Autoplay is enabled when the "pref_nasmo" preference is true; otherwise it is enabled only
     * when the connectivity status equals 1. A missing player is built by initPlayer; an existing
     * one is re-prepared by videoPrepare, which keeps its position.
     */
    private void startPlayback(final Activity activity, String nasmoUrl, String replayUrl) {
        if (PreferenceHelper.getBoolean(activity, "pref_nasmo", false)) {
            autoPlay = true;
        } else {
            if (NetworkStatus.getConnectivityStatus(activity) == 1) {
                autoPlay = true;
            } else {
                autoPlay = false;
            }
        }
        playerView.requestFocus();
        if (player == null) {
            initPlayer(activity, nasmoUrl, replayUrl);
        } else {
            videoPrepare();
        }
    }

    private void initPlayer(final Activity activity, String nasmoUrl, final String replayUrl) {
        // sourceCount must be set before any track change, because getCurrentWindowDuration
        // divides by it.
        if(replayUrl != null && replayUrl.length() > 0)
            sourceCount = 2;
        else
            sourceCount = 1;
        this.player = preparePlayer(nasmoUrl,replayUrl);
        this.playerView.setPlayer(this.player);
        // The view uses a fixed-width resize mode and adjusts the height to the video's aspect
        // ratio.
        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        if (autoPlay) {
            resumePlayback();
        } else {
            showPlayButton();
        }
        this.player.addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                // Advancing the window counter on every track change is how the end-time label
                // follows the looping sources.
                windowIndex++;
                tv_end_time.setText(timeFomattedEndDutation());
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                tv_end_time.setText(timeFomattedEndDutation());
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

        });

        if(progressBar != null) {
            // seeking is true only between onStartTrackingTouch and onStopTrackingTouch, so only
            // user drags cause seeks.
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(seeking) {
                        // Maps bar progress to milliseconds; for example a duration of 60000,
                        // progress 25 and max 100 give 15000. The multiplication comes before the
                        // division so integer division does not round the position down to zero.
                        long position = (player.getDuration() * progressBar.getProgress()) / progressBar.getMax();
                        // Pausing stops the progress loop, so the loop cannot overwrite the
                        // dragged bar position.
                        videoPause();
                        player.seekTo(position);
                        tv_current_time.setText(timeFomattedCurrentDutation());
                    }
                    // At the end of the bar, the current-time label shows the full duration
                    // instead.
                    if (progress == progressBar.getMax()) {
                        tv_current_time.setText(timeFomattedEndDutation());
                    }
                    if (progress == progressBar.getMax() && seeking) {
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                }
            });
        }

        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_DOWN:

                        break;

                    case MotionEvent.ACTION_MOVE:

                        break;

                    case MotionEvent.ACTION_SCROLL:
                        break;
                    case MotionEvent.ACTION_HOVER_MOVE:
                        break;


                }
                return false;
            }
        });

        frameContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                int action = e.getAction();
                // Both a press and each move event toggle the controls. Returning false leaves the
                // event unconsumed so other handlers still receive it.
                if (action == e.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    toggleControls();
                }
                return false;
            }
        });
    }


    /**
     * Hands the movie URL to the NasmoPlayerManager singleton. Any Throwable is printed and
     * swallowed, so a failure leaves the row unchanged.
     */
    private void openDetail(Activity activity){
        try {
            NasmoPlayerManager.Companion.getInstance().nasmoPlayerInvoke(activity, feed.movieUrl);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * The bandwidth meter is the same singleton used by buildMediaSource, so the player and the
     * data source share one bandwidth estimate.
     */
    private SimpleExoPlayer createPlayer() {
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(activity);
        AdaptiveTrackSelection.Factory videoSelectFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(activity, videoSelectFactory);
        DefaultRenderersFactory renderFactory = new DefaultRenderersFactory(activity);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(activity, renderFactory).setBandwidthMeter(bandwidthMeter).setTrackSelector(trackSelector).build();
        return player;
    }

    /**
     * The concatenated path is taken only when replayUrl contains "mp". Either way the result
     * repeats Integer.MAX_VALUE times, so playback keeps looping instead of ending. The sources
     * are progressive, meaning each URL is read as a single media file.
     */
    private MediaSource buildMediaSource(String nasmoUrl, String replayUrl) {
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(activity);
        String userAgent = Util.getUserAgent(activity, "SwingApp");
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(activity, userAgent, bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        if(replayUrl != null && replayUrl.contains("mp")){
            MediaSource source = new ProgressiveMediaSource.Factory(factory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(nasmoUrl)));
            MediaSource replaySource = new ProgressiveMediaSource.Factory(factory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(replayUrl)));
            ConcatenatingMediaSource concatenatedSources = new ConcatenatingMediaSource(source,replaySource);
            return new LoopingMediaSource(concatenatedSources, Integer.MAX_VALUE);
        }else{
            MediaSource source = new ProgressiveMediaSource.Factory(factory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(nasmoUrl)));
            return new LoopingMediaSource(source, Integer.MAX_VALUE);
        }
    }

    private void restartPlayback(){
        player.setPlayWhenReady(true);
        player.seekTo(0);
    }

    private SimpleExoPlayer preparePlayer(String nasmoUrl, String replayUrl) {
        // The built-in controller is turned off because the holder drives its own buttons, seek
        // bar and labels.
        playerView.setUseController(false);
        proxy = CalvotoApplication.getProxy(activity);
        // Registering as a listener for each URL makes onCacheAvailable report that URL's download
        // progress.
        proxy.registerCacheListener(this, nasmoUrl);
        String proxyUrl = proxy.getProxyUrl(nasmoUrl);
        String replayProxyUrl = null;
        if(replayUrl != null) {
            proxy.registerCacheListener(this, replayUrl);
            replayProxyUrl = proxy.getProxyUrl(replayUrl);
        }
        SimpleExoPlayer player = createPlayer();

        MediaSource mediaSource;
        // A cached entry of zero length is deleted, and playback then uses the original URLs
        // directly instead of the proxy URLs; otherwise the proxy URLs route every read through
        // the local cache.
        if (proxy.isCached(nasmoUrl) && getCachedFile(nasmoUrl).length() == 0) {
            getCachedFile(nasmoUrl).delete();
            mediaSource = buildMediaSource(nasmoUrl,replayUrl);
        } else {
            mediaSource = buildMediaSource(proxyUrl, replayProxyUrl);
        }
        player.prepare(mediaSource);
        return player;
    }

    // Resolves the cache file through the proxy server's private lookup method
    private File getCachedFile(String url) {
        File result = null;
        try {
            Class c = HttpProxyCacheServer.class;
            Method getCacheFileMethod = c.getDeclaredMethod("getCacheFile", String.class);
            getCacheFileMethod.setAccessible(true);
            HttpProxyCacheServer proxyObject = CalvotoApplication.getProxy(activity);
            result = (File) getCacheFileMethod.invoke(proxyObject, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The hide timer is scheduled only while playWhenReady is true, so controls shown during a
     * pause stay visible.
     */
    private void showControls(){
        tv_current_time.setVisibility(View.VISIBLE);
        tv_end_time.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        layout_btn.setVisibility(View.VISIBLE);
        btn_video_detail.setVisibility(View.VISIBLE);
        if(player.getPlayWhenReady()) {
            scheduleHideControls();
        }
    }

    private void hideControls(){
        tv_current_time.setVisibility(View.GONE);
        tv_end_time.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        layout_btn.setVisibility(View.GONE);
        btn_video_detail.setVisibility(View.GONE);

    }

    /**
     * The progress bar's visibility stands for all the controls, because showControls and
     * hideControls always change them together.
     */
    private void toggleControls() {
        if (progressBar.getVisibility() == View.GONE) {
            showControls();
        } else {
            hideControls();
        }
    }

    private void updateProgress() {
        if (player != null) {
            // Scales the position to the bar's range; for example 15000 ms of 60000 ms with max
            // 100 gives 25.
            long position = (player.getCurrentPosition() * progressBar.getMax()) / player.getDuration();
            progressBar.setProgress((int) position);
            tv_current_time.setText(timeFomattedCurrentDutation());
        }
    }

    private void showPlayButton(){
        btn_video_start.setVisibility(View.VISIBLE);
        btn_video_pause.setVisibility(View.GONE);
    }

    /**
     * Starts the progress loop, swaps the start button for the pause button and schedules the
     * controls to hide.
     */
    private void resumePlayback(){
        player.setPlayWhenReady(true);
        player.seekTo(player.getCurrentPosition());
        progressHandler.start();
        playbackState = PLAYBACK_STATE.play;
        btn_video_start.setVisibility(View.GONE);
        btn_video_pause.setVisibility(View.VISIBLE);
        scheduleHideControls();
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // The percentage is used directly as secondary progress, so it fills the bar in step only
        // when the bar's max is 100.
        progressBar.setSecondaryProgress(percentsAvailable);
    }

    @Override
    @OnClick({R.id.video_btn_detail, R.id.video_btn_start, R.id.video_btn_pause})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_btn_detail:
                openDetail(activity);
                break;
            case R.id.video_btn_pause:
                // Cancelling the pending hide keeps the controls visible while playback is paused.
                if(hideTimer != null) {
                    hideTimer.cancel();
                }
                playbackState = PLAYBACK_STATE.pause;
                videoPause();
                break;
            case R.id.video_btn_start:
                // Any pending hide is cancelled because resumePlayback schedules a fresh one.
                if(hideTimer != null) {
                    hideTimer.cancel();
                }
                resumePlayback();
                break;
        }
    }

    enum PLAYBACK_STATE {
        play,pause,end
    }

    public String timeFomattedCurrentDutation(){
        // The position in milliseconds is cast to int for the formatter.
        return TimeFormatter.stringForTime((int)player.getCurrentPosition());
    }

    public String timeFomattedEndDutation(){
        // Values below 1000 ms, including zero or negative results from an unknown duration or a
        // failed lookup, are shown as 1000 ms.
        int duration = (int)getCurrentWindowDuration(); // milli second
        if(duration < 1000)
            duration = 1000;
        return TimeFormatter.stringForTime(duration);
    }

    /**
     * Reads the duration of window windowIndex % sourceCount from the current timeline. Any error
     * is printed and the method returns 0.
     */
    private long getCurrentWindowDuration() {
        long windowDuration = 0;
        try {
            Timeline timeline = player.getCurrentTimeline();
            Timeline.Window window = new Timeline.Window();
            windowDuration = timeline.getWindow(windowIndex%sourceCount, window).getDurationMs();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return windowDuration;
    }

    private long updateDurations() {

        try {
            Timeline timeline = player.getCurrentTimeline();
            player.getCurrentWindowIndex();
            player.getCurrentPosition();


            Timeline.Window window = new Timeline.Window();
            if (timeline != null) {
                for (int j = 0; j < timeline.getWindowCount(); j++) {
                    timeline.getWindow(j, window).getDurationMs();
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * proxy is only set in preparePlayer, so this call needs a player to have been built first.
     */
    public void unRegisterCacheListener() {
        proxy.unregisterCacheListener(this);
    }

    /**
     * Stops the progress loop and shows the start button in place of the pause button.
     */
    public void videoPause(){
        playbackState = PLAYBACK_STATE.pause;
        player.setPlayWhenReady(false);
        progressHandler.stop();
        btn_video_pause.setVisibility(View.GONE);
        btn_video_start.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds a single looping source from feed.movieUrl through the proxy and seeks back to the
     * saved position, so a rebound row continues from where its player was.
     */
    public void videoPrepare() {
        long position = player.getCurrentPosition();
        String proxyUrl = proxy.getProxyUrl(feed.movieUrl);
        MediaSource mediaSource = buildMediaSource(proxyUrl,null);
        player.prepare(mediaSource);
        player.seekTo(position);
        showControls();
    }


    public static class VideoCacheHelper {

        /**
         * Anything that is not an existing file is treated as a directory: its children are
         * deleted first, because File.delete cannot remove a non-empty directory.
         */
        private static void deleteRecursively(File file) throws IOException {
            if (file.isFile() && file.exists()) {
                deleteOrThrow(file);
            } else {
                deleteChildren(file);
                deleteOrThrow(file);
            }
        }

        private static void deleteChildren(File file) throws IOException {
            if (!file.exists()) {
                return;
            }

            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }

        private static void deleteOrThrow(File file) throws IOException {
            // A file that no longer exists is accepted; one that exists but cannot be deleted
            // raises IOException.
            if (file.exists() && !file.delete()) {
                throw new IOException(String.format("File %s can't be deleted", file.getAbsolutePath()));
            }
        }

        /**
         * Deletes everything inside the cache directory but keeps the directory itself.
         */
        public static void cleanVideoCacheDir(Context context) throws IOException {
            File currentCacheDir = getVideoCacheDir(context);
            deleteChildren(currentCacheDir);
        }

        public static File getVideoCacheDir(Context context) {
            // The directory is named "video-cache" and sits under the app's external cache
            // directory.
            return new File(context.getExternalCacheDir(), "video-cache");
        }
    }
}
