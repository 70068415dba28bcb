/*
 * An AsyncTask with Void input and result and Integer progress whose background step does nothing;
 * the ffmpeg tasks extend it and override that step.
 */
package com.calvoto.nasmo.utils;

import android.os.AsyncTask;

public class NoOpTask extends AsyncTask<Void, Integer, Void> {
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
