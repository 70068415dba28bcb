/*
 * Drives frame-by-frame playback of a NasmoSurfaceView by stepping a frame index on a
 * java.util.Timer. Each tick hands the index to the view, reports position, and then schedules the
 * next tick after a speed-scaled frame interval. In looping mode, progress and the stop point come
 * from a [rangeStart, rangeEnd] segment that playSegment sets; otherwise they come from the whole
 * frame count. Seek operations switch the state to SEEK, in which a tick renders the frame but
 * neither advances nor reschedules. frameIndex, state and timer are read and written both from the
 * Timer's thread and from runnables posted to the view.
 */
package com.calvoto.nasmo.player.manager;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.calvoto.nasmo.player.manager.IController.State;
import com.calvoto.nasmo.player.view.NasmoSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * PlaybackManager class
 * - drives frame-by-frame playback of a NasmoSurfaceView
 *
 */
public class PlaybackManager {

    /**
     * 현재 프레임 인덱스
     */
    private int frameIndex = 0;
    /**
     * Last position computed by notifyDuration. It only changes when a controller is set and video
     * info exists, so it stays 0 before then.
     */
    private long positionMs = 0;


    /**
     * 스크린 폭(width)
     */
    private float screenWidth = 0f;
    /**
     * play callback
     */
    private IController controller;
    /**
     * Play, Pause 에 대한 타이머
     */
    private Timer timer = new Timer();

    /**
     * Multiplies the drag distance in seekByDelta before it is converted to frames; at 1 the raw
     * distance is used.
     */
    private float seekScale = 1f;
    /**
     * playback speed.
     */
    private int speed = 1;
    /**
     * playback state
     * <p/>
     * State.PLAY
     * State.PAUSE
     * State.SEEK
     * State.STOP
     */
    private State state, previousState = state = State.STOP;
    /**
     * playback looping flag
     */
    private boolean looping = false;
    /**
     * In non-looping mode, when the index runs past the last frame it wraps to 0, and playback
     * pauses there instead of continuing.
     */
    private boolean pauseAtEnd = false;
    /**
     * playback range
     */
    private int rangeStart = -1;
    /**
     * Inclusive last frame of the looping segment. Both bounds stay -1 until playSegment's seek
     * callback sets them.
     */
    private int rangeEnd = -1;
    /**
     * nasmo surface view
     */
    private final NasmoSurfaceView surfaceView;

    //////////////////// Constructor //////////////////////

    public PlaybackManager(NasmoSurfaceView surfaceView, boolean looping) {
        this.surfaceView = surfaceView;
        this.looping = looping;

        // The screen width read here is the divisor seekByDelta uses to turn drag pixels into
        // frames.
        init();
    }

    ///////////////////////// private function ////////////////////////

    private void notifyDuration() {
        if (null == controller
                || null == getVideoInfo())
            return;

        /** 1frame 에 해당하는 millisecond 시간 */
        float frameDuration = (1000 / getVideoInfo().getFps());
        final long positionMs;
        final long durationMs;
        if (looping) {
            // The +1 counts the current frame as already elapsed, so frame 29 at 30 fps reports
            // about 1000 ms. The looping duration is rangeEnd + 1 frames, measured from frame 0
            // rather than from rangeStart.
            positionMs = (long) ((frameIndex + 1) * frameDuration);
            durationMs = (long) (((rangeEnd + 1) * frameDuration));
        } else {
            positionMs = (long) ((frameIndex + 1) * frameDuration);
            // Uses the full clip length, e.g. 300 frames at 30 fps gives about 10000 ms; the long
            // cast truncates any fraction.
            durationMs = (long) ((getVideoInfo().getFrameCount() * frameDuration));
        }

        this.positionMs = positionMs;

        // Posted to the view because tick also runs on the Timer's thread; the values are captured
        // as finals before posting.
        surfaceView.post(new Runnable() {
            @Override public void run() {
                controller.onDuration(positionMs, durationMs);
            }
        });
    }

    /**
     * update playback info, frameCount and SeekIndex
     */
    private void notifySeek() {
        if (null == controller
                || null == getVideoInfo()) {
            return;
        }

        final int currSeek;
        final int totalSeek;

        //playback looping 인 경우
        if (looping) {
            // Positions are relative to the segment: with range 40..70, frame 55 reports 15 of 30.
            currSeek = frameIndex - rangeStart;
            totalSeek = rangeEnd - rangeStart;

            //playback looping 이 아닌 경우, 즉 normal
            //현재 frame 으로 setting
        } else {
            currSeek = frameIndex;
            // Total is the last valid index, so currSeek equals totalSeek on the final frame.
            totalSeek = getVideoInfo().getFrameCount() - 1;
        }

        surfaceView.post(new Runnable() {
            @Override public void run() {
                controller.onSeek(currSeek, totalSeek);
            }
        });
    }

    /**
     * update playback state
     * State.PLAY
     * State.PAUSE
     * State.SEEK
     * State.STOP
     *
     */
    private void updateState(State newState) {
        // previousState is written only by seekTo and playSegment, so the listener receives
        // whatever they last recorded.
        this.state = newState;

        if (null != controller) {
            // Called synchronously on the caller's thread, unlike the seek and duration callbacks,
            // which are posted to the view.
            controller.onStateChange(previousState, newState);
        }

    }

    private void cancelTimer() {
        if (null != timer) {
            // A cancelled Timer cannot schedule again, so it is dropped; tick creates a fresh one
            // the next time it reschedules.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private Context getContext() {
        return surfaceView.getContext();
    }

    private int getFrameIntervalMs() {
        if (null == getVideoInfo())
            return 0;

        // Speed multiplies the delay: a frame duration of 0.033 at speed 2 gives 66 ms between
        // ticks.
        return (int) (surfaceView.getFrameDuration() * speed * 1000.0);
    }

    private void init() {
        readScreenWidth();
        notifySeek();
    }

    private void readScreenWidth() {
        // Read once at construction from the default display; later size or rotation changes are
        // not picked up.
        screenWidth = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
    }

    private void offsetFrame(int offset) {
        if (null == getVideoInfo())
            return;

        //playback frameCount 에 도달했는가
        frameIndex += offset;
        // Clamps to [0, frameCount - 1]: with 100 frames, 95 + 10 gives 99 and 3 - 10 gives 0.
        if (frameIndex >= getVideoInfo().getFrameCount()) {
            frameIndex = getVideoInfo().getFrameCount() - 1;
            //0보다 깂이 작아질때
        } else {
            if (frameIndex < 0) {
                frameIndex = 0;
            }
        }
    }

    //////////////////////// public function /////////////////////////

    /** state PLAY */
    public void play() {
        // Calling play again would start a second, parallel chain of scheduled ticks; the guard
        // prevents that.
        if (state != State.PLAY) {
            updateState(State.PLAY);
            tick();
        } else {
            Log.e("test", "Already play state. End with no work");
        }
    }

    /**
     * GLSurfaceView render 종료
     *
     * */
    public void refreshView() {
        surfaceView.release();
    }

    /** Each time tick, playback continuously(video) */
    public void tick() {

        if (null == getVideoInfo()) {
            return;
        }
        /** playback state 가 play 또는 seek 인 경우에만 처리 */
        if (state == State.PLAY || state == State.SEEK) {
            if (null == getVideoInfo()) {
                return;
            }
            /** surfaceView 에 frameIndex 전달 */
            surfaceView.setFrameIndex(frameIndex);
            /** positionMs 와 duration 시간 알림 */
            if (null == getVideoInfo()) {
                return;
            }
            // Position and seek are reported for the frame just handed to the view, before the
            // index advances.
            notifyDuration();
            /** 현재 frame 과 frame count 알림 */
            notifySeek();
            /** seek 상태아닌 경우 */
            if (state != State.SEEK) {
                /** frameIndex 증가 */
                if (null == getVideoInfo()) {
                    return;
                }
                // Only PLAY advances and reschedules; in SEEK the frame is shown once and the
                // chain stops here.
                frameIndex++;
                /** playback looping 상태인 경우 */
                if (looping) {
                    // Past the segment's inclusive end, the view thread pauses and rewinds to
                    // rangeStart. Returning without scheduling ends the tick chain.
                    if (frameIndex > rangeEnd) {
                        surfaceView.post(new Runnable() {
                            @Override public void run() {
                                pause();
                                frameIndex = rangeStart;

                                surfaceView.seekTo(frameIndex, null, 0);
                            }
                        });
                        return;
                    }
                    /** playback normal 인 경우 */
                } else {
                    if (null == getVideoInfo()) {
                        return;
                    }
                    if (frameIndex >= getVideoInfo().getFrameCount()) {
                        frameIndex = 0;
                        // Index is already 0 here; returning without scheduling leaves playback
                        // parked on the first frame after the posted pause runs.
                        if (pauseAtEnd) {
                            surfaceView.post(new Runnable() {
                                @Override public void run() {
                                    pause();
                                }
                            });
                            return;
                        }

                        // Non-sequential playback renders the decoder's next frame, so it needs an
                        // explicit seek back to frame 0 after wrapping.
                        if (!surfaceView.isSequentialPlayback()) {
                            surfaceView.seekTo(frameIndex, null, 0);
                        }
                    }
                }
                //다음 tick 예약
                Timer t = timer;
                // timer is null after cancelTimer, so a new Timer is created lazily when playback
                // restarts.
                if (null == t) {
                    t = new Timer();
                    timer = t;
                }
                try {
                    // One-shot task per tick forms a chain, so a speed change takes effect at the
                    // next scheduled tick.
                    t.schedule(new TimerTask() {
                        public void run() {
                            tick();
                        }
                    }, getFrameIntervalMs());
                } catch (IllegalStateException e) {
                    // schedule throws if the Timer was cancelled between the null check and this
                    // call; the chain then simply stops.
                    e.printStackTrace();
                }
            }
        }
    }

    /** state PAUSE */
    public void pause() {
        // Only PLAY can pause; calling this while in SEEK or STOP changes nothing and leaves the
        // timer as is.
        if (state == State.PLAY) {
            cancelTimer();
            updateState(State.PAUSE);
        }

    }

    public void resumeIfPreviouslyPlaying() {
        // Restores playback that a seekTo or playSegment interrupted, using the state they
        // recorded before entering SEEK.
        if (previousState == State.PLAY) {
            play();
        }
    }

    public void seekTo(int number, boolean absolute) {
        // During a run of seeks, such as a drag, the state from before the first seek is kept
        // rather than SEEK itself.
        if (state != State.SEEK) {
            previousState = state;
        }

        // A tick already scheduled from PLAY will, once in SEEK, render without advancing or
        // rescheduling, which halts playback without cancelling the timer.
        updateState(State.SEEK);
        if (!absolute) {
            offsetFrame(number);
        } else {
            // Absolute indices are stored as given; only relative offsets are clamped by
            // offsetFrame.
            frameIndex = number;
        }

        tick();
    }

    public void seekByDelta(float pos) {
        if (null == getVideoInfo())
            return;

        float delta = pos * seekScale;
        // Scales pixels to frames as if the whole screen width spanned the clip: 1080 px, 300
        // frames and a 36 px drag give 10 frames.
        int deltaFrames = (int) (getVideoInfo().getFrameCount() * delta
                / screenWidth);
        // A drag too small for a whole frame still moves one frame in its direction; a zero delta
        // counts as forward.
        if (deltaFrames == 0) {
            if (delta < 0) {
                deltaFrames = -1;
            } else {
                deltaFrames = 1;
            }
        }
        seekTo(deltaFrames, false);
    }

    public void setController(IController controller) {
        this.controller = controller;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setPauseAtEnd(boolean pauseAtEnd) {
        this.pauseAtEnd = pauseAtEnd;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * endIndex < 0 means play to the last frame: with 100 frames, start 40 and end -1 give a
     * length of 59, and later rangeEnd 99.
     */
    public void playSegment(final int startIndex, int endIndex, boolean loop) {
        /** 이전 state 와 변경될 state 확인 */
        if (state != State.SEEK) {
            previousState = state;
        }
        /** playback state 변경 및 update seek index and totalCount */
        updateState(State.SEEK);
        /** 재생할 프레임 수 */
        final int length;
        if (endIndex < 0) {
            length = getVideoInfo().getFrameCount() - 1 - startIndex;
        } else {
            length = endIndex - startIndex;
        }
        surfaceView.seekTo(startIndex, new NasmoSurfaceView.SeekCallback() {
            @Override public void onSeeked(int frameIdx) {
                /** frameIndex 는 seek 된 frame 으로 변경 */
                frameIndex = frameIdx;
                /** rangeStart, rangeEnd 설정 */
                rangeStart = frameIdx;
                // The range starts at the frame the view actually reached, which may differ from
                // startIndex, and keeps the requested length.
                rangeEnd = frameIdx + length;
                /** state 가 play 가 아닌 경우 */
                if (!isPlaying()) {
                    /** 재생을 반복 하는 경우 */
                    if (loop) {
                        /** surfaceView 에 대기 중인 seek 작업이 없을 때만 play */
                        if (surfaceView.getSeekToTaskCount() == 0) {
                            // Looping playback starts only when the view reports no other pending
                            // seek tasks.
                            play();
                        }
                        return;
                    }
                    // Non-looping: renders the seeked frame once while in SEEK.
                    tick();
                }
            }
        }, loop ? 0 : 300);
    }

    ///////////////////////////// getter && setter //////////////////////////////

    public int getFrameIndex() {
        return frameIndex;
    }

    public long getPositionMs() {
        return positionMs;
    }

    public int getFrameCount() {
        if (null == getVideoInfo()) {
            return 0;
        }
        // Returns 0 when the view has no video info yet.
        return getVideoInfo().getFrameCount();
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public int getSpeed() {
        return speed;
    }

    public State getState() {
        return state;
    }

    /** NasmoSurfaceView VideoInfo 얻어오기 */
    public VideoInfo getVideoInfo() {
        return surfaceView.getVideoInfo();
    }

    public boolean isPlaying() {
        return state == State.PLAY;
    }

    public int cycleSpeed() {
        // Cycles 1 → 2 → 4 → 8 → 1.
        speed *= 2;

        //max speed x8
        if (speed > 8) {
            speed = 1;
        }
        return speed;
    }

    public void resendSeek() {
        // Re-sends the current seek position to the controller, e.g. after a new controller is
        // attached.
        notifySeek();
    }
}
