/*
 * Callback contract through which playback reports seek position, state transitions, and elapsed
 * and total time in milliseconds to a listener.
 */
package com.calvoto.nasmo.player.manager;

public interface IController {

    public static enum State {
        PLAY, PAUSE, SEEK, STOP
    }

    public abstract void onSeek(int currentIndex, int totalCount);

    public abstract void onStateChange(State previouseState, State newState);

    public abstract void onDuration(long positionMs, long durationMs);

}
