/*
 * Serializable holder of a video's metadata: duration, frame rate, time base, frame count, frame
 * size, rotation and file path. PlaybackManager reads fps and frameCount to turn frame indices
 * into milliseconds and to clamp and wrap its frame index. The setters store values unchecked, and
 * getVideoPath turns an unset path into an empty string so callers need no null check.
 */
package com.calvoto.nasmo.player.manager;

import java.io.Serializable;

public class VideoInfo implements Serializable {

	private double duration;
	/**
	 * Frames per second; PlaybackManager divides 1000 by it, so 25 fps gives 40 ms per frame.
	 */
	private float fps;
	private float timeBase;
	private int frameCount;
	private int frameHeight;
	private int frameWidth;
	private int rotate;
	private String videoPath;

	public double getDuration() {
		return duration;
	}

	public float getFps() {
		return fps;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getRotate() {
		return rotate;
	}

	public float getTimeBase() {
		return timeBase;
	}

	public String getVideoPath() {
		if (null == videoPath)
			return "";
		return videoPath;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setFps(float fps) {
		this.fps = fps;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public void setFrameHeight(int frameHeight) {
		this.frameHeight = frameHeight;
	}

	public void setFrameWidth(int frameWidth) {
		this.frameWidth = frameWidth;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public void setTimeBase(float timeBase) {
		this.timeBase = timeBase;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

}
