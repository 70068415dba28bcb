/*
 * Shows one feed item's swing video with its details, and plays the clip inline with ExoPlayer.
 * bind fills the labels from the Nasmo model, then prepareVideo picks autoplay from a preference
 * or the connectivity status. It either builds a player (initPlayer, setupPlayer, createPlayer,
 * buildMediaSource) or reloads the existing one through videoPrepare. Media goes through an
 * HttpProxyCacheServer, whose callbacks fill the seek bar's secondary progress, while
 * ProgressTicker polls the player to move the primary progress and time label. A tap on the video
 * container toggles the controls, and a Timer hides them after hideDelay; VideoCacheCleaner
 * empties the external video cache directory.
 */
package com.calvoto.android.feed.view.show;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calvoto.android.manager.NasmoPlayerManager;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.video.VideoPlayerView;
import com.calvoto.android.support.video.recoding.videoencoding.TimeFormatter;
import com.calvoto.gzauthlib.Auth;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 나스모 정보
 */
public class FeedShowNasmoViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder, CacheListener, View.OnClickListener {

    /**
     * Values held in playbackState; startPlayback stores play, and videoPause and the pause click
     * store pause.
     */
    enum PLAYBACK_STATE {
        play,
        pause,
        end
    }

    @BindView(R.id.layout_memo)
    LinearLayout layoutMemo;
    @BindView(R.id.layout_location)
    LinearLayout layoutLocation;
    @BindView(R.id.layout_distance)
    LinearLayout layoutDistance;
    @BindView(R.id.layout_place)
    LinearLayout layoutPlace;
    @BindView(R.id.layout_date)
    LinearLayout layoutDate;

    @BindView(R.id.tv_memo)
    TextView tvMemo;
    @BindView(R.id.tv_location)
    public TextView tvLocation;
    @BindView(R.id.tv_distance)
    public TextView tvDistance;
    @BindView(R.id.tv_place)
    public TextView tvPlace;
    @BindView(R.id.tv_date)
    public TextView tvDate;

    /**
     * Hosts the ExoPlayer; setupPlayer turns its built-in controller off, so the buttons, labels
     * and seek bar bound below act as the controls.
     */
    @BindView(R.id.videoView)
    public VideoPlayerView playerView;
    /**
     * The primary progress is the playback position scaled to getMax. The secondary progress shows
     * cache progress, from onCacheAvailable or markCachedProgress.
     */
    @BindView(R.id.video_progressBar)
    public SeekBar progressBar;
    @BindView(R.id.img_score_type)
    ImageView img_score_type;
    @BindView(R.id.video_type_img)
    ImageView img_video_type;
    @BindView(R.id.videoSurfaceContainer)
    public FrameLayout frameContainer;
    @BindView(R.id.layout_video_type)
    LinearLayout layout_video_type;
    @BindView(R.id.tv_video_type)
    TextView tv_video_type;
    @BindView(R.id.video_btn_layout)
    FrameLayout layout_btn;
    @BindView(R.id.video_btn_start)
    ImageView btn_video_start;
    @BindView(R.id.video_btn_pause)
    ImageView btn_video_pause;
    @BindView(R.id.video_playback_current_time)
    TextView tv_current_time;
    @BindView(R.id.video_playback_end_time)
    TextView tv_end_time;
    @BindView(R.id.video_btn_detail)
    FrameLayout btn_video_detail;

    /**
     * Null until the first prepareVideo, then reused across binds. timeFomattedCurrentDutation,
     * videoPause, showControls and videoPrepare dereference it without a check, so they need
     * prepareVideo to have run.
     */
    public SimpleExoPlayer player;
    SurfaceView surfaceView;

    Nasmo nasmo;

    Activity activity;
    PLAYBACK_STATE playbackState;
    /**
     * Assigned in setupPlayer; unRegisterCacheListener and videoPrepare dereference it, so they
     * need initPlayer to have run first.
     */
    public HttpProxyCacheServer proxy;

    private ProgressTicker progressTicker = new ProgressTicker();

    /**
     * Computed on every prepareVideo, but only initPlayer reads it, so it only decides playback
     * when a player is first created.
     */
    boolean autoPlay;
    /**
     * True only while the user drags the seek bar. onProgressChanged seeks only then, so the
     * setProgress calls from updateProgress never seek the player.
     */
    boolean isSeeking = false;

    /**
     * Replaced by a new Timer on each scheduleHide; the start and pause clicks cancel only the
     * latest one.
     */
    private Timer hideTimer;
    private final int hideDelay = 2000;

    /**
     * Number of windows expected per loop: 1 for the movie alone, 2 when a replay URL is set. It
     * stays -1 until initPlayer.
     */
    private int trackCount = -1;
    /**
     * Incremented on each onTracksChanged, so the first change moves it from -1 to 0.
     * getWindowDuration reduces it modulo trackCount to pick the timeline window.
     */
    private int currentTrackIndex = -1;

    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public FeedShowNasmoViewHolder(View view, Activity activity) {
        super(view);
        ButterKnife.bind(this, view);
        this.activity = activity;
    }

    /**
     * Fills the whole secondary bar at once when the proxy reports the URL as fully cached;
     * otherwise it leaves the bar as it is.
     */
    private void markCachedProgress(String url) {
        if (CalvotoApplication.getProxy(activity).isCached(url)) {
            progressBar.setSecondaryProgress(progressBar.getMax());
        }
    }

    /**
     * 이전플레이어 리스너 제거
     */
    public void unRegisterCacheListener() {
        // The single-argument form detaches this holder from every URL setupPlayer registered it
        // for. proxy must be non-null, so initPlayer must have run.
        proxy.unregisterCacheListener(this);
    }

    /**
     * 컨트롤러 Timer으로 딜레이후 숨김
     */
    private void scheduleHide() {
        // TimerTask runs on the Timer's own thread, so hideControls is posted back to the UI
        // thread before it touches views. Earlier timers are not cancelled here and can still
        // fire.
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        hideControls();
                    }
                });
            }
        }, hideDelay);
    }

    /**
     * 영상 캐시파일 가져오기
     */
    private File getCacheFile(String url) {
        // Returns null when the reflective lookup or call throws, because the Throwable is printed
        // and swallowed.
        File cacheFile = null;
        try {
            // 캐시 서버의 비공개 캐시파일 조회 메서드를 리플렉션으로 호출
            Method getCacheFileMethod = HttpProxyCacheServer.class.getDeclaredMethod("getCacheFile", String.class);
            getCacheFileMethod.setAccessible(true);
            cacheFile = (File) getCacheFileMethod.invoke(CalvotoApplication.getProxy(activity), url);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return cacheFile;
    }

    /**
     * clubNo indexes the clubType resource array directly. For example, clubNo 3 and distance 150
     * give clubText[3] + " / 150m"; an index past the array's end throws.
     */
    private String formatClubDistance(Context context, int clubNo, int distance) {
        String[] clubText = context.getResources().getStringArray(R.array.clubType);

        return clubText[clubNo] + " / " + distance + "m";
    }

    /**
     * Walks every window of the current timeline, reading each duration, but keeps none of them;
     * the method returns 0 on every path, and exceptions are printed.
     */
    private long clearTimeline() {
        try {
            Timeline t = player.getCurrentTimeline();
            int windowCount = player.getCurrentWindowIndex();
            long windowPosition = player.getCurrentPosition();

            Timeline.Window currentWindow = new Timeline.Window();

            if (t != null) {
                for (int i = 0; i < t.getWindowCount(); i++) {
                    t.getWindow(i, currentWindow).getDurationMs();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 영상 타임라인 타임을 가져옴.
     */
    private long getWindowDuration() {
        try {
            Timeline t = player.getCurrentTimeline();
            long windowDuration = 0;

            Timeline.Window currentWindow = new Timeline.Window();

            // The modulo maps the ever-growing counter onto the looping windows. With trackCount
            // 2, indexes 0, 1, 2, 3 read windows 0, 1, 0, 1; with 1, every index reads window 0.
            windowDuration = t.getWindow(currentTrackIndex % trackCount, currentWindow).getDurationMs();

            return windowDuration;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached when the player or the timeline throws, for example on an out-of-range window;
        // timeFomattedEndDutation then clamps the 0 to 1000.
        return 0;
    }

    /**
     * 컨트롤러 감춤
     */
    private void hideControls() {
        // toggleControls checks only progressBar's visibility, so hiding it here is what lets the
        // next tap show the controls again.
        tv_current_time.setVisibility(View.GONE);
        tv_end_time.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        layout_btn.setVisibility(View.GONE);

        btn_video_detail.setVisibility(View.GONE);
    }

    /**
     * 영상활성화
     */
    private void prepareVideo(Activity activity, String movieUrl, String replayUrl) {
        // A true pref_nasmo forces autoplay. Otherwise autoplay depends only on whether the
        // connectivity status equals 1.
        if (PreferenceHelper.getBoolean(activity, "pref_nasmo", false)) {
            autoPlay = true;
        } else {
            if (NetworkStatus.getConnectivityStatus(activity) == 1) {
                autoPlay = true;
            }
            else {
                autoPlay = false;
            }
        }
        playerView.requestFocus();

        // A recycled holder keeps its player. videoPrepare reads URLs from the nasmo field rather
        // than these arguments, and trackCount is not recomputed on that path.
        if (player == null) { // player가 없을때는 시작
            initPlayer(activity, movieUrl, replayUrl);
        } else { // player가 있을때는 미디어 소스만 변경
            videoPrepare();
        }
    }

    /**
     * 플레이어 생성 및 리스너 등록
     */
    private void initPlayer(Activity activity, String movieUrl, final String replayUrl) {
        // A non-empty replay URL means two windows per loop; null or empty means one.
        if (replayUrl != null && replayUrl.length() > 0) {
            trackCount = 2;
        } else {
            trackCount = 1;
        }

        // setupPlayer has already prepared the media source, so the view is attached to a player
        // that is loading.
        player = setupPlayer(movieUrl, replayUrl);
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

        // With autoplay, playback and the progress ticker start at once; otherwise only the centre
        // play button is shown and the user must press it.
        if (autoPlay) {
            startPlayback();
        } else {
            showPlayButton();
        }

        player.addListener(new Player.Listener() {
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Each state change refreshes the end label, so it picks up the window duration
                // once the timeline reports it.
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
            public void onTracksChanged(Tracks tracks) {
                // Treats each track change as a move to the next looping window and advances the
                // counter that getWindowDuration uses, before refreshing the end label.
                currentTrackIndex++;
                tv_end_time.setText(timeFomattedEndDutation());
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

        });

        // This null check has no effect in practice, because the touch listener set below
        // dereferences progressBar without one.
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isSeeking = true;
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    isSeeking = false;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (isSeeking) {
                        // Maps the bar position to milliseconds in long arithmetic. With duration
                        // 60000, progress 250 and max 1000, the seek target is 60000*250/1000 =
                        // 15000 ms.
                        long newPosition = (player.getDuration() * progressBar.getProgress() / progressBar.getMax());
                        // Pausing stops the ticker, so updateProgress does not overwrite the bar
                        // while the user drags it.
                        videoPause();
                        player.seekTo(newPosition);
                        tv_current_time.setText(timeFomattedCurrentDutation());
                    }

                    // At the right end the current-time label shows the end duration, so both
                    // labels read the same.
                    if (progress == progressBar.getMax()) {
                        tv_current_time.setText(timeFomattedEndDutation());
                    }

                    if (progress == progressBar.getMax() && isSeeking) {
                    }
                }
            });
        }

        // Both cases do nothing, and returning false leaves the SeekBar's own touch handling and
        // dragging in place.
        progressBar.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://눌려졌을때

                    break;

                case MotionEvent.ACTION_UP://떼어졌을때

                    break;
            }

            return false;
        });

        frameContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Only a touch's ACTION_DOWN toggles the controls; a drag's moves don't.
                    // Returning false leaves the event to other handlers.
                    case MotionEvent.ACTION_DOWN:
                        FeedShowNasmoViewHolder.this.toggleControls();
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 나스모 상세 화면 오픈
     */
    private void openDetail(Activity activity) {
        try {
            // The third argument is true only when the video's owner is the logged-in user. Any
            // exception, including one from the login lookup, is printed and swallowed.
            NasmoPlayerManager.Companion.getInstance().nasmoPlayerInvoke(activity, nasmo, nasmo.userNo == Auth.getLoginUserInfo(activity).userNo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 영상 플레이어 생성
     */
    private SimpleExoPlayer createPlayer() {
        // Shares the process-wide bandwidth meter and uses adaptive track selection. The renderers
        // and the player are built on the activity context.
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(activity);
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(activity, videoTrackSelectionFactory);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this.activity);

        return new SimpleExoPlayer.Builder(this.activity, renderersFactory).setBandwidthMeter(bandwidthMeter).setTrackSelector(trackSelector).build();
    }

    /**
     * 미디아 소스 빌드
     */
    private MediaSource buildMediaSource(String movieUrl, String replayUrl) {
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(activity);

        // The user agent string is passed into the HTTP data source that both progressive sources
        // share.
        String userAgent = Util.getUserAgent(this.activity, "SampleApp");
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this.activity, userAgent, bandwidthMeter);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The replay clip is added only when its URL contains "mp". The movie and replay are then
        // concatenated, so playback alternates movie, replay, movie and so on.
        if (replayUrl != null && replayUrl.contains("mp")) {
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(movieUrl)));
            MediaSource replaySource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(replayUrl)));

            ConcatenatingMediaSource concatenatedSource = new ConcatenatingMediaSource(videoSource, replaySource);
            // Looping Integer.MAX_VALUE times keeps the clip or pair repeating with no end in
            // practice.
            return new LoopingMediaSource(concatenatedSource, Integer.MAX_VALUE);
        } else {
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(movieUrl)));
            return new LoopingMediaSource(videoSource, Integer.MAX_VALUE);
        }
    }

    /**
     * 처음 위치부터 다시 재생
     */
    private void replay() {

        // seekTo with a position only moves within the current window, so this restarts the clip
        // now playing, not necessarily the first one.
        player.setPlayWhenReady(true);

        player.seekTo(0);
    }

    /**
     * 플레이어 셋업
     */
    private SimpleExoPlayer setupPlayer(String movieUrl, String replayUrl) {
        // Registers this holder as the cache listener for each URL before building the source, so
        // onCacheAvailable reports progress from the start of the download.
        playerView.setUseController(false);

        proxy = CalvotoApplication.getProxy(activity);
        proxy.registerCacheListener(this, movieUrl);
        String proxyUrl = proxy.getProxyUrl(movieUrl);

        String proxyReplayUrl = null;
        if (replayUrl != null) {
            proxy.registerCacheListener(this, replayUrl);
            proxyReplayUrl = proxy.getProxyUrl(replayUrl);
        }

        SimpleExoPlayer player = createPlayer();

        MediaSource source = null;
        // A cached entry with zero length is deleted, and this player then streams the original
        // URLs directly instead of going through the proxy. The replay entry gets the same check.
        // If getCacheFile returns null, the length call throws.
        if (proxy.isCached(movieUrl) && getCacheFile(movieUrl).length() == 0) {
            getCacheFile(movieUrl).delete();
            source = buildMediaSource(movieUrl, replayUrl);
        } else if (replayUrl != null && proxy.isCached(replayUrl) && getCacheFile(replayUrl).length() == 0) {
            getCacheFile(replayUrl).delete();

            source = buildMediaSource(movieUrl, replayUrl);
        } else {
            // The normal path: both clips stream through the local proxy, which fills the cache as
            // it serves them.
            source = buildMediaSource(proxyUrl, proxyReplayUrl);
        }

        player.prepare(source);

        return player;
    }

    /**
     * 컨트롤러 보여줌
     */
    private void showControls() {
        // The detail button stays hidden here, just as in hideControls.
        tv_current_time.setVisibility(View.VISIBLE);
        tv_end_time.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        layout_btn.setVisibility(View.VISIBLE);
        btn_video_detail.setVisibility(View.GONE);

        // Auto-hide is scheduled only while playing, so the controls of a paused video stay
        // visible until the next tap.
        if (player.getPlayWhenReady()) {
            scheduleHide();
        }
    }

    /**
     * 컨트롤러 토글함.
     */
    private void toggleControls() {
        if (this.progressBar.getVisibility() == View.GONE) {
            showControls();
        } else {
            hideControls();
        }
    }

    /**
     * 시간 프로그래스 바
     */
    private void updateProgress() {
        try {
            if (player != null && player.getDuration() > 0) {
                // Scales the position onto the bar. With max 1000, position 15000 and duration
                // 60000, progress is 250. The duration > 0 guard avoids dividing by zero or by an
                // unset negative duration.
                long progress = progressBar.getMax() * player.getCurrentPosition() / player.getDuration();
                progressBar.setProgress((int) progress);
                tv_current_time.setText(timeFomattedCurrentDutation());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 가운데 플레이 버튼만 활성화
     */
    private void showPlayButton() {
        btn_video_start.setVisibility(View.VISIBLE);
        btn_video_pause.setVisibility(View.GONE);
    }

    /**
     * 영상 플레이시작 및 텍스트 시간 갱신
     */
    private void startPlayback() {
        // Marks the player to play when ready, then seeks to the position it already has, so
        // playback continues from where it stopped.
        player.setPlayWhenReady(true);
        player.seekTo(player.getCurrentPosition());
        // Starts the self-repeating tick chain; videoPause stops it with stop().
        progressTicker.start();

        playbackState = PLAYBACK_STATE.play;

        btn_video_start.setVisibility(View.GONE);
        btn_video_pause.setVisibility(View.VISIBLE);
        scheduleHide();
    }

    @Override
    public void bind(Context context, Feed feed, int position) {
        // Must be assigned first: prepareVideo, videoPrepare and openDetail read the nasmo field.
        nasmo = feed.nasmo;

        // The four optional rows are hidden first, so a recycled holder shows no values left from
        // the previous item; each one is shown again only when the new data has it.
        layoutPlace.setVisibility(View.GONE);
        layoutDistance.setVisibility(View.GONE);
        layoutLocation.setVisibility(View.GONE);
        layoutMemo.setVisibility(View.GONE);

        if (nasmo.ccName != null && nasmo.ccName.length() > 0) {
            layoutPlace.setVisibility(View.VISIBLE);
            tvPlace.setText(nasmo.ccName);
        }

        // For fieldYn "Y", a non-empty place replaces the ccName shown above. fieldYn must be
        // non-null, or equalsIgnoreCase throws.
        if (nasmo.fieldYn.equalsIgnoreCase("Y")) {
            if (nasmo.place != null && nasmo.place.length() > 0) {
                layoutPlace.setVisibility(View.VISIBLE);
                tvPlace.setText(nasmo.place);
            }
        }

        if (nasmo.roundDate != null) {
            layoutDate.setVisibility(View.VISIBLE);
            tvDate.setText(DateFormatUtil.getCommonDateFormat(nasmo.roundDate));
        }

        // "N" shows the club and distance row and the shop address. Any other value, "Y" included,
        // shows the memo instead.
        if (nasmo.fieldYn.equalsIgnoreCase("N")) {
            // Both values must be 0 or more; -1 hides the row.
            if (nasmo.distance > -1 && nasmo.clubNo > -1) {
                layoutDistance.setVisibility(View.VISIBLE);
                tvDistance.setText(formatClubDistance(context, nasmo.clubNo, nasmo.distance));
            }

            if (nasmo.shopAddress != null) {
                layoutLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(nasmo.shopAddress);
            }
        } else {
            if (nasmo.memo != null && nasmo.memo.length() > 0) {
                layoutMemo.setVisibility(View.VISIBLE);
                tvMemo.setText(nasmo.memo);
            }
        }

        // No player is created or reloaded for an item without a movie URL.
        if (nasmo.movieUrl != null && nasmo.movieUrl.length() > 0) {
            prepareVideo(activity, nasmo.movieUrl, nasmo.replayUrl);
        }

        // gameType and scoreTypeName must be non-null. The label text is reset first; otherwise
        // empty strings leave their views as they are.
        tv_video_type.setText("");
        if (!nasmo.gameType.isEmpty()) {
            layout_video_type.setVisibility(View.VISIBLE);
            tv_video_type.setText(nasmo.gameType);
        }

        if (!nasmo.scoreTypeName.isEmpty()) {
            img_score_type.setVisibility(View.VISIBLE);
            // Scores 1 to 5 pick their icon; any other value makes the view visible but leaves
            // whatever image it already had.
            switch (nasmo.scoreType) {
                case 1:
                    img_score_type.setImageResource(R.drawable.ico_nasmo_score_1);
                    break;
                case 2:
                    img_score_type.setImageResource(R.drawable.ico_nasmo_score_2);
                    break;
                case 3:
                    img_score_type.setImageResource(R.drawable.ico_nasmo_score_3);
                    break;
                case 4:
                    img_score_type.setImageResource(R.drawable.ico_nasmo_score_4);
                    break;
                case 5:
                    img_score_type.setImageResource(R.drawable.ico_nasmo_score_5);
                    break;
            }
        }

        // Replay items get a replay suffix on the type label and the replay HD icons. hdNasmo
        // values other than 1 and 2 hide the icon in both branches. replayYn must be non-null.
        if (nasmo.replayYn.equals("Y")) {
            String replay = tv_video_type.getText().toString() + " 리플레이";
            tv_video_type.setText(replay);
            switch (nasmo.hdNasmo) {
                case 1:
                    img_video_type.setImageResource(R.drawable.ico_nasmo_hd_1_replay);
                    img_video_type.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    img_video_type.setImageResource(R.drawable.ico_nasmo_hd_2_replay);
                    img_video_type.setVisibility(View.VISIBLE);
                    break;
                default:
                    img_video_type.setVisibility(View.GONE);
                    break;
            }
        } else {
            switch (nasmo.hdNasmo) {
                case 1:
                    img_video_type.setImageResource(R.drawable.ico_nasmo_hd_1);
                    img_video_type.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    img_video_type.setImageResource(R.drawable.ico_nasmo_hd_2);
                    img_video_type.setVisibility(View.VISIBLE);
                    break;
                default:
                    img_video_type.setVisibility(View.GONE);
                    break;
            }
        }

    }

    public String timeFomattedCurrentDutation() {
        // The position in milliseconds is cast to int before formatting; player must be non-null.
        return TimeFormatter.stringForTime((int) (player.getCurrentPosition()));
    }

    public String timeFomattedEndDutation() {
        int duration = (int) getWindowDuration();
        // A failed or still-unknown duration reads 0 and shows as 1000 ms, so the label never
        // shows less than one second.
        if (duration < 1000) {
            duration = 1000;
        }

        return TimeFormatter.stringForTime(duration);
    }

    public void videoPrepare() {
        // Saves the position before preparing the new source and restores it afterwards, so a
        // rebind carries on from the same place.
        long position = player.getCurrentPosition();

        // Always uses the proxy URLs here, without the zero-length cache check that setupPlayer
        // makes.
        MediaSource source = buildMediaSource(proxy.getProxyUrl(nasmo.movieUrl), nasmo.replayUrl != null ? proxy.getProxyUrl(nasmo.replayUrl) : null);
        player.prepare(source);

        player.seekTo(position);

        // When the player is playing, showControls also schedules the controls to hide again.
        showControls();
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // percentsAvailable runs from 0 to 100 and is written directly as the bar's secondary
        // progress.
        progressBar.setSecondaryProgress(percentsAvailable);
    }

    @OnClick({R.id.video_btn_start, R.id.video_btn_pause, R.id.video_btn_layout, R.id.video_btn_detail})
    @Override
    public void onClick(View v) {
        // A tap on the button layout is consumed with no action. Start and pause cancel the
        // pending auto-hide first, so the controls stay visible after the click.
        switch (v.getId()) {
            case R.id.video_btn_layout:
                break;
            case R.id.video_btn_start:
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                startPlayback();
                break;
            case R.id.video_btn_pause:
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                playbackState = PLAYBACK_STATE.pause;
                videoPause();
                break;
            case R.id.video_btn_detail:
                openDetail(this.activity);
                break;
        }
    }

    public void videoPause() {
        playbackState = PLAYBACK_STATE.pause;
        player.setPlayWhenReady(false);
        // Stopping the ticker freezes both the bar and the current-time label at the paused
        // position.
        progressTicker.stop();

        btn_video_pause.setVisibility(View.GONE);
        btn_video_start.setVisibility(View.VISIBLE);
    }

    /**
     * Handler bound to the looper of the thread that builds the holder. Each message updates the
     * progress and posts the next one 5 ms later, so the chain runs until stop() removes the
     * queued message 0.
     */
    public class ProgressTicker extends Handler {
        public void handleMessage(Message msg) {
            FeedShowNasmoViewHolder.this.updateProgress();
            sendEmptyMessageDelayed(0, 5);
        }

        public void start() {
            sendEmptyMessage(0);
        }

        public void stop() {
            removeMessages(0);
        }
    }

    /**
     * Static helpers that delete everything inside the external video-cache directory but keep the
     * directory itself.
     */
    public static class VideoCacheCleaner {

        /**
         * A missing path is a no-op. listFiles returns null for a non-directory or on an I/O
         * error, and then nothing is deleted.
         */
        private static void deleteChildren(File file) throws IOException {
            if (!file.exists()) {
                return;
            }

            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }

        /**
         * Files are deleted directly; anything else, directories included, has its children
         * emptied first, because File.delete fails on a non-empty directory.
         */
        private static void deleteRecursively(File file) throws IOException {
            if (file.isFile() && file.exists()) {
                deleteFile(file);
            } else {
                deleteChildren(file);
                deleteFile(file);
            }
        }

        /**
         * A file that is already gone is not an error; a file that exists but cannot be deleted
         * throws, with its absolute path in the message.
         */
        private static void deleteFile(File file) throws IOException {
            if (file.exists() && !file.delete()) {
                throw new IOException(String.format("File %s can't be deleted", file.getAbsolutePath()));
            }
        }

        /**
         * The first deletion that fails throws and stops the rest of the cleanup.
         */
        public static void cleanVideoCacheDir(Context context) throws IOException {
            deleteChildren(getVideoCacheDir(context));
        }

        public static File getVideoCacheDir(Context context) {
            // Resolves the video-cache subfolder of the app's external cache directory.
            return new File(context.getExternalCacheDir(), "video-cache");
        }
    }
}
