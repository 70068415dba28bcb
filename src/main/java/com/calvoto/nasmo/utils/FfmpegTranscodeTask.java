/*
 * Builds an ffmpeg re-encode command line (libx264 ultrafast, yuv420p, audio copied) from optional
 * chained settings and runs it on the AsyncTask background thread through NasmoHelper. Progress
 * and completion go to abstract hooks on the UI thread, which subclasses implement. The command is
 * built inside doInBackground, so every setter must be called before execute.
 */
package com.calvoto.nasmo.utils;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnExcuteListener;

public abstract class FfmpegTranscodeTask extends NoOpTask {

	/**
	 * Rounds width and height down to even numbers, as yuv420p needs, so 1281x721 becomes
	 * 1280x720.
	 */
	private static final String DEFAULT_SCALE = "trunc(iw/2)*2:trunc(ih/2)*2";

	final String quotedInput;
	final String quotedOutput;

	String startTime;
	String duration;
	String bitrate;
	int rotation;
	String scale;

	public FfmpegTranscodeTask(final String input, final String output) {
		// Paths are wrapped in single quotes so spaces stay inside one argument.
		this.quotedInput = "'" + input + "'";
		this.quotedOutput = "'" + output + "'";
	}

	private String buildCommand() {
		StringBuffer buf = new StringBuffer();

		buf.append("ffmpeg");
		buf.append(" ");
		buf.append("-threads 0");
		buf.append(" ");
		buf.append("-vsync 2");
		buf.append(" ");
		// Placed before -i, so the seek applies to the input.
		if (startTime != null) {
			buf.append(String.format("-ss %s", startTime));
			buf.append(" ");
		}
		buf.append(String.format("-i %s", quotedInput));
		buf.append(" ");
		buf.append("-vcodec libx264");
		buf.append(" ");
		buf.append("-strict -2");
		buf.append(" ");
		buf.append("-preset ultrafast");
		buf.append(" ");
		buf.append("-pix_fmt yuv420p");
		buf.append(" ");
		// The rotate filter starts with a comma, so it joins the scale into one chain, such as
		// scale=...,transpose=1.
		buf.append(String.format("-vf %s%s", buildScaleFilter(),
				buildRotateFilter()));
		buf.append(" ");
		buf.append("-c:a copy");
		buf.append(" ");
		if (bitrate != null) {
			buf.append(String.format("-b %s", bitrate));
			buf.append(" ");
		}
		if (duration != null) {
			buf.append(String.format("-t %s", duration));
			buf.append(" ");
		}
		buf.append(String.format("-y %s", quotedOutput));
		return buf.toString();
	}

	/**
	 * Turns degrees into chained ffmpeg transposes: 1 turns clockwise and 2 counter-clockwise. 180
	 * gives two transpose=1, -90 gives one transpose=2, 450 reduces to 90, and 360 gives an empty
	 * string. Angles that are not multiples of 90 truncate, so 100 gives one turn.
	 */
	private String buildRotateFilter() {
		int degres = rotation;
		String filter = "";
		if (degres != 0) {
			int r = degres % 360;
			int count = Math.abs(r / 90);
			// one transpose per 90 degrees
			for (int i = 0; i < count; i++) {
				filter = String
						.format("%s,transpose=%d", filter, r > 0 ? 1 : 2);
			}
		}
		return filter;
	}

	private String buildScaleFilter() {
		return "scale=" + (scale == null ? DEFAULT_SCALE : scale);
	}

	@Override
	protected Void doInBackground(Void... params) {
		String command = buildCommand();

		NasmoHelper.loadLibraries();
		NasmoHelper.execute(command, new OnExcuteListener() {
			@Override
			public void onProgress(int progress) {
				FfmpegTranscodeTask.this.publishProgress(progress);
			}
		});

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onSuccess();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Each published progress value arrives as a one-element array.
		onProgressChanged(values[0]);
	}

	protected abstract void onProgressChanged(int progress);

	protected abstract void onSuccess();

	public FfmpegTranscodeTask setBitrate(int bitrate) {
		this.bitrate = String.valueOf(bitrate);
		return this;
	}

	public FfmpegTranscodeTask setDuration(double duration) {
		this.duration = String.valueOf(duration);
		return this;
	}

	public FfmpegTranscodeTask setRotate(int degree) {
		this.rotation = degree;
		return this;
	}

	public FfmpegTranscodeTask setScale(int width, int height) {
		this.scale = String.format("%d:%d", width, height);
		return this;
	}

	public FfmpegTranscodeTask setScaleWithHeight(int height) {
		// Fixes the height and derives the width from it and the aspect ratio a, rounded down to
		// an even number.
		this.scale = String.format("trunc(oh*a/2)*2:%d", height);
		return this;
	}

	public FfmpegTranscodeTask setScaleWithWidth(int width) {
		this.scale = String.format("%d:trunc(ow/a/2)*2", width);
		return this;
	}

	public FfmpegTranscodeTask setStartTime(double sec) {
		this.startTime = String.valueOf(sec);
		return this;
	}

	public FfmpegTranscodeTask setBitrate(String bitrate) {
		this.bitrate = bitrate;
		return this;
	}
}
