/*
 * Answers device questions from a Context: how many bytes are free for cache storage, and whether
 * the current orientation is portrait.
 */
package com.calvoto.nasmo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;

public class DeviceUtil {

	private boolean hasCamera(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	public static long getAvailableCacheBytes(Context context) {
		StatFs stat;
		// With no external cache dir, the data partition is measured; otherwise the app's internal
		// cache dir is measured.
		if (context.getExternalCacheDir() == null) {
			stat = new StatFs(Environment.getDataDirectory().getPath());
		} else {
			stat = new StatFs(context.getCacheDir().getPath());
		}

		// Both factors are widened to long before multiplying, so 3,000,000 free blocks of 4096
		// bytes gives about 12.3 GB instead of an int overflow.
		return ((long) stat.getFreeBlocks() * (long) stat.getBlockSize());
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

}
