/*
 * Shows one feed item in a list: the item's text with web links and hashtags, and a looping video
 * played by ExoPlayer through the shared HttpProxyCacheServer, which caches the file while it
 * streams. bind sets the text and calls prepareMovie, which decides autoPlay and then either
 * builds the player once (setupPlayer → preparePlayer → buildMediaSource) or re-prepares the
 * existing player with videoPrepare. While playing, ProgressHandler polls the player every 5 ms to
 * move the SeekBar and the current-time label, and onCacheAvailable moves the secondary progress.
 * Touching the video toggles the controls, and a Timer hides them 2000 ms after playback starts,
 * posting back to the UI thread. The view fields are filled by ButterKnife.bind in the
 * constructor, so they must not be used before it.
 */
package com.calvoto.android.feed.view.show;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MotionEvent;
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
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.video.VideoPlayerView;
import com.calvoto.android.support.video.recoding.videoencoding.TimeFormatter;
import com.calvoto.ultronmodule.plugins.NetworkStatus;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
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

/**
 * Used as a RecyclerView holder, as the proxy's cache listener for its URLs, and as the click
 * handler for the start and pause buttons.
 */
public class FeedShowMovieViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder, CacheListener, View.OnClickListener {

    @BindView(R.id.videoView)
    public VideoPlayerView playerView;

    @BindView(R.id.video_btn_start)
    ImageView btn_video_start;

    @BindView(R.id.video_btn_pause)
    ImageView btn_video_pause;

    @BindView(R.id.video_playback_current_time)
    TextView tv_current_time;

    @BindView(R.id.video_playback_end_time)
    TextView tv_end_time;

    @BindView(R.id.videoSurfaceContainer)
    public LinearLayout frameContainer;

    @BindView(R.id.tv_text)
    public TextView tvText;

	@BindView(R.id.video_progressBar)
	public SeekBar progressBar;

	@BindView(R.id.video_btn_layout)
	FrameLayout layout_btn;

    /**
     * Created on the first prepareMovie and kept afterwards; later binds re-prepare this same
     * instance instead of building a new one.
     */
    public SimpleExoPlayer player;
    /**
     * Set in preparePlayer; videoPrepare and getCachedFile rely on it having been set there first.
     */
    public HttpProxyCacheServer proxy;

    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructs the holder.
     */
    private ProgressHandler progressHandler = new ProgressHandler();

	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch; it separates drags by the
	 * user from the progress updates made by updateProgress.
	 */
	boolean userSeeking;
	/**
	 * Holds the most recent timer; onClick cancels it before play or pause so that a pending hide
	 * does not overlap with the new state.
	 */
	private Timer hideTimer;
	private final int hideDelayMs = 2000;

	FeedShowNasmoViewHolder.PLAYBACK_STATE playbackState;
	Activity activity;
	Feed feed;
	/**
	 * Set on each prepareMovie call and read by setupPlayer to choose between starting playback
	 * and showing the start button.
	 */
	boolean autoPlay;


    public FeedShowMovieViewHolder(View itemView, Activity activity) {
        super(itemView);
        // Fills the @BindView fields and wires the @OnClick buttons; every later view access
        // depends on this.
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    /**
     * Deletes everything under the external cache's "video-cache" directory. Each subdirectory is
     * emptied before it is deleted. Deletion failures surface as IOException naming the path.
     */
    public static class VideoCacheCleaner {
        /**
         * Deletes only the children of the given directory, so the root passed by
         * cleanVideoCacheDir is kept; a missing path is a no-op.
         */
        private static void deleteRecursively(File file) throws IOException {
            if (!file.exists()) {
                return;
            }

            File[] filesInDir = file.listFiles();
            if (filesInDir != null) {
                for (File fileInDir : filesInDir) {
                    deleteFileOrDirectory(fileInDir);
                }
            }
        }

        private static void deleteFileOrDirectory(File file) throws IOException {
            if (file.isFile() && file.exists()) {
                deleteFile(file);
            } else {
                // A directory, or a path that is no longer an existing file, is emptied first so
                // that File.delete can succeed on it.
                deleteRecursively(file);
                deleteFile(file);
            }
        }

        private static void deleteFile(File file) throws IOException {
            if (file.exists() && !file.delete()) {
                throw new IOException(String.format("File %s can't be deleted", file.getAbsolutePath()));
            }
        }

        public static void cleanVideoCacheDir(Context context) throws IOException {
            try {
                // A SecurityException is printed and swallowed, but an IOException from a failed
                // delete propagates to the caller.
                deleteRecursively(getVideoCacheDir(context));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        public static File getVideoCacheDir(Context context) {
            // If getExternalCacheDir returns null, java.io.File treats the child name as a
            // relative path.
            return new File(context.getExternalCacheDir(), "video-cache");
        }
    }

	/**
	 * The TimerTask runs on the Timer's own thread, so the hide is posted through runOnUiThread,
	 * because views may only be changed on the UI thread.
	 */
	private void scheduleHideControls() {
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
		}, hideDelayMs);
	}

	private void hideControls() {
		tv_current_time.setVisibility(View.GONE);
		tv_end_time.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		layout_btn.setVisibility(View.GONE);
	}

	/**
	 * Invokes the declared method "getCacheFile" reflectively on the holder's shared proxy. Any
	 * Throwable is printed and null is returned.
	 */
	private File getCachedFile(String url) {
		File file = null;
		try {
			// getDeclaredMethod is used because the method is not public, and setAccessible lifts
			// that restriction before invoke.
			Method method = HttpProxyCacheServer.class.getDeclaredMethod("getCacheFile", String.class);
			method.setAccessible(true);
			file = (File) method.invoke(proxy, url);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Duration is read from the first window of the current timeline; any throw, such as when the
	 * timeline has no window yet, is printed and yields 0.
	 */
	private long getDurationMs() {
		try {
			return player.getCurrentTimeline().getWindow(0, new Timeline.Window()).getDurationMs();
		} catch (Throwable e) {
			e.printStackTrace();
			return 0L;
		}
	}

	/**
	 * autoPlay is true when the boolean preference "pref_nasmo" is set; otherwise it is true only
	 * when the connectivity status equals 1.
	 */
	private void prepareMovie(Activity activity, String movieUrl, String encodeUrl) {
        if (PreferenceHelper.getBoolean(activity, "pref_nasmo", false)) {
            autoPlay = true;
        } else {
            // LTE 환경 체크
        	if (NetworkStatus.getConnectivityStatus(activity) == 1) {
				autoPlay = true;
			} else {
                autoPlay = false;
            }
        }

        playerView.requestFocus();
        // The first bind builds the player; later binds keep the player and its listeners and only
        // swap the media source through videoPrepare.
        if (player == null) {
            setupPlayer(activity, movieUrl, encodeUrl);
        } else {
			videoPrepare();
        }
    }

	/**
	 * The player is prepared and attached to the view before play or showStartButton runs, because
	 * both read or change the player's state. The listeners are added afterwards.
	 */
	private void setupPlayer(Activity activity, String movieUrl, final String encodeUrl) {
        player = preparePlayer(movieUrl, encodeUrl);
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

		if (autoPlay) {
			play();
		} else {
			showStartButton();
		}

        player.addListener(new Player.Listener() {
			@Override
			public void onTimelineChanged(Timeline timeline, int reason) {

			}

			@Override
			public void onTracksChanged(Tracks tracks) {
				// The end-time label is filled once tracks are known and the duration is positive;
				// an unknown duration is a negative constant and is skipped.
				if (player.getDuration() > 0) {
					tv_end_time.setText(timeFomattedEndDutation());
				}
			}

			@Override
			public void onLoadingChanged(boolean isLoading) {

			}

			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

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

			public void onSeekProcessed() {

			}
		});

		if (progressBar != null) {
			progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// For a duration of 60000 ms, a max of 1000 and a progress of 250, the
					// position is 60000*250/1000 = 15000 ms. Multiplying first in long keeps the
					// fraction. Each drag step pauses playback before it seeks.
					if (userSeeking) {
						long position = player.getDuration() * progressBar.getProgress() / progressBar.getMax();
						videoPause();
						player.seekTo(position);
						tv_current_time.setText(timeFomattedCurrentDutation());
					}

					// When the bar reaches its max, the current label shows the full duration
					// instead of the polled position.
					if (progress == progressBar.getMax()) {
						tv_current_time.setText(timeFomattedEndDutation());
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					userSeeking = true;
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					userSeeking = false;
				}
			});
		}

        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                // Returning false leaves the touch unconsumed, so the SeekBar still handles
                // dragging.
                return false;
            }
        });

        frameContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Every DOWN and every MOVE event flips visibility, and returning false lets the
				// events continue to the views below.
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					toggleControls();
				}
				return false;
			}
		});
    }

	/**
	 * Shares the process-wide bandwidth meter with buildMediaSource and pairs adaptive track
	 * selection with the default load control.
	 */
	private SimpleExoPlayer createExoPlayer() {
		DefaultBandwidthMeter defaultBandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(activity);
		com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
				new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
		DefaultTrackSelector trackSelector = new DefaultTrackSelector(activity, videoTrackSelectionFactory);
		com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
		return new SimpleExoPlayer.Builder(activity).setBandwidthMeter(defaultBandwidthMeter).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
	}

	private MediaSource buildMediaSource(String movieUrl, String encodeUrl) {
		DefaultBandwidthMeter defaultBandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(activity);
		String userAgent = Util.getUserAgent(activity, "Calvoto");

		// A fresh factory is built on each call; the bandwidth meter lets it report transfer sizes
		// to the shared estimate.
		DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity,
				userAgent, defaultBandwidthMeter);

		DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

		// With an encodeUrl containing "mp", the original and encoded sources are combined through
		// ConcatenatingMediaSource; otherwise only movieUrl is played. Either way the result repeats Integer.MAX_VALUE
		// times.
		if (encodeUrl != null && encodeUrl.contains("mp")) {
			MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(movieUrl)));

			MediaSource encodeVideoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(encodeUrl)));

			return new LoopingMediaSource(new ConcatenatingMediaSource(videoSource, encodeVideoSource), Integer.MAX_VALUE);
		} else {
			MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(movieUrl)));
			return new LoopingMediaSource(videoSource, Integer.MAX_VALUE);
		}
	}

	/**
	 * Registers this holder for cache progress on each URL and maps the URLs to proxy addresses.
	 * It then returns a player that is already prepared with the chosen source.
	 */
	private SimpleExoPlayer preparePlayer(String movieUrl, String encodeUrl) {
        playerView.setUseController(false);
        proxy = CalvotoApplication.getProxy(activity);
        proxy.registerCacheListener(this, movieUrl);
        String proxyMovieUrl = proxy.getProxyUrl(movieUrl);
        String proxyEncodeUrl = null;

        if (encodeUrl != null) {
            proxy.registerCacheListener(this, encodeUrl);
            proxyEncodeUrl = proxy.getProxyUrl(encodeUrl);
        }

		SimpleExoPlayer exoPlayer = createExoPlayer();
		MediaSource source;

        // A cached file of length 0 is deleted and the original URLs are streamed directly instead
        // of through the proxy. If no file is found (null), or the file has data, the proxy URLs
        // are used.
        if (proxy.isCached(movieUrl)) {
            File cachedFile = getCachedFile(movieUrl);
            if (cachedFile != null && cachedFile.length() == 0) {
				cachedFile.delete();
				source = buildMediaSource(movieUrl, encodeUrl);
            } else {
				source = buildMediaSource(proxyMovieUrl, proxyEncodeUrl);
			}
        } else {
			source = buildMediaSource(proxyMovieUrl, proxyEncodeUrl);
        }

		exoPlayer.prepare(source);

        return exoPlayer;
    }

    /**
     * The hide timer is armed only while playWhenReady is true, so paused playback keeps its
     * controls visible.
     */
    private void showControls() {
    	tv_current_time.setVisibility(View.VISIBLE);
		tv_end_time.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		layout_btn.setVisibility(View.VISIBLE);

		if (player.getPlayWhenReady()) {
			scheduleHideControls();
		}
    }

    /**
     * The SeekBar's visibility stands for all four controls, since showControls and hideControls
     * always change them together.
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
			// With a position of 30000 ms, a duration of 60000 ms and a max of 100, the bar is set
			// to 50.
			long position = player.getCurrentPosition() * progressBar.getMax() / player.getDuration();
			progressBar.setProgress((int) position);

			tv_current_time.setText(timeFomattedCurrentDutation());
		}
	}

	private void showStartButton() {
		btn_video_start.setVisibility(View.VISIBLE);
		btn_video_pause.setVisibility(View.GONE);
	}

	private void play() {
		player.setPlayWhenReady(true);
		// Seeks to the position it is already at before polling restarts, so the first progress
		// update starts from that point.
		player.seekTo(player.getCurrentPosition());
		progressHandler.start();
		playbackState = FeedShowNasmoViewHolder.PLAYBACK_STATE.play;
		btn_video_start.setVisibility(View.GONE);
		btn_video_pause.setVisibility(View.VISIBLE);

		scheduleHideControls();
	}

	@Override
	public void bind(Context context, Feed item, int position) {
		feed = item;

		tvText.setAutoLinkMask(Linkify.WEB_URLS);
		tvText.setMovementMethod(LinkMovementMethod.getInstance());
		if (item.contents != null && item.contents.length() > 0) {
			tvText.setVisibility(View.VISIBLE);
			tvText.setText(HashTagSpan.getChangeToHashTag(context, item.contents));
		} else {
			tvText.setVisibility(View.GONE);
		}

		if (item.movieUrl != null && item.movieUrl.length() > 0) {
			prepareMovie(activity, item.movieUrl, null);
		}
	}

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // The percentage is passed to the SeekBar unchanged, on the same scale as its max.
        progressBar.setSecondaryProgress(percentsAvailable);
    }

    @OnClick({R.id.video_btn_pause, R.id.video_btn_start})
    @Override
    public void onClick(View v) {
        // The IDs match the two buttons bound through @OnClick in the binding class; any other
        // view falls through without effect.
        switch (v.getId()) {
		case R.id.video_btn_start:
			if (hideTimer != null) {
				hideTimer.cancel();
			}
			play();
			break;

		case R.id.video_btn_pause:
			if (hideTimer != null) {
				hideTimer.cancel();
			}
			playbackState = FeedShowNasmoViewHolder.PLAYBACK_STATE.pause;
			videoPause();
			break;
		}
    }

    public String timeFomattedCurrentDutation() {
        // The position in milliseconds is narrowed to int before formatting.
        return TimeFormatter.stringForTime((int)(player.getCurrentPosition()));
    }

    public String timeFomattedEndDutation() {
        return TimeFormatter.stringForTime((int)(getDurationMs()));
    }

    /**
     * Stops the 5 ms polling, so the bar and the current-time label stay where they were until
     * play restarts them.
     */
    public void videoPause() {
		playbackState = FeedShowNasmoViewHolder.PLAYBACK_STATE.pause;
		player.setPlayWhenReady(false);
		progressHandler.stop();
		btn_video_pause.setVisibility(View.GONE);
		btn_video_start.setVisibility(View.VISIBLE);
    }

	/**
	 * Reuses the existing player: it keeps the position, builds a proxied source from
	 * feed.movieUrl without an encode URL or the zero-length cache check, re-prepares, seeks back
	 * and shows the controls.
	 */
	public void videoPrepare() {
		long position = player.getCurrentPosition();
		MediaSource source = buildMediaSource(proxy.getProxyUrl(feed.movieUrl), null);
		player.prepare(source);
		player.seekTo(position);
		showControls();
	}

    /**
     * Each message calls updateProgress and then re-sends itself 5 ms later, which forms a loop
     * that lasts until stop removes the pending message.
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

	enum PLAYBACK_STATE {
		play, pause, end
	}
}
