/*
 * Cuts a clip from the input without re-encoding (-c copy), starting at startTime seconds and
 * lasting duration seconds. It runs through NasmoHelper on the AsyncTask background thread and
 * relays progress and completion to abstract UI-thread hooks. Both setters must be called before
 * execute, since their values go into the command unconditionally.
 */
package com.calvoto.nasmo.utils;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnExcuteListener;

public abstract class FfmpegTrimTask extends NoOpTask {

	final String quotedInput;
	final String quotedOutput;

	String startTime;
	String duration;

	public FfmpegTrimTask(final String input, final String output) {

		this.quotedInput = "'" + input + "'";
		this.quotedOutput = "'" + output + "'";

	}

	/**
	 * For a start of 1.5 and a duration of 3.0 this gives ffmpeg -ss 1.5 -i 'in' -c copy -t 3.0
	 * 'out', with no -y flag.
	 */
	private String buildCommand() {
		StringBuffer buf = new StringBuffer();

		buf.append("ffmpeg");
		buf.append(" ");
		buf.append("-ss");
		buf.append(" ");
		buf.append(startTime);
		buf.append(" ");
		buf.append("-i");
		buf.append(" ");
		buf.append(quotedInput);
		buf.append(" ");
		buf.append("-c");
		buf.append(" ");
		buf.append("copy");
		buf.append(" ");
		buf.append("-t");
		buf.append(" ");
		buf.append(duration);
		buf.append(" ");
		buf.append(quotedOutput);
		return buf.toString();
	}

	@Override
	protected Void doInBackground(Void... params) {
		String command = buildCommand();

		NasmoHelper.loadLibraries();
		NasmoHelper.execute(command, new OnExcuteListener() {
			@Override
			public void onProgress(int progress) {
				FfmpegTrimTask.this.publishProgress(progress);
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
		onProgressChanged(values[0]);
	}

	protected abstract void onProgressChanged(int progress);

	protected abstract void onSuccess();

	public FfmpegTrimTask setDuratioon(double duration) {
		this.duration = String.valueOf(duration);
		return this;
	}

	public FfmpegTrimTask setStartTime(double sec) {
		this.startTime = String.valueOf(sec);
		return this;
	}

}
