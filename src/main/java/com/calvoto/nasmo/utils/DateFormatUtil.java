/*
 * Formats millisecond times with one shared SimpleDateFormat whose pattern is reset on every call.
 * It produces a yyyy.MM.dd date, mm:ss, or m:ss with unpadded minutes. Hours are dropped, so
 * 3,725,000 ms gives 02:05 in a whole-hour time zone.
 */
package com.calvoto.nasmo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

	private static SimpleDateFormat formatter = new SimpleDateFormat();

    public static String formatDate(long time) {
        Date date = new Date(time);
        formatter.applyPattern("yyyy.MM.dd");
        return formatter.format(date);
    }

    public static String formatTime(long time) {
        Date date = new Date(time);
        formatter.applyPattern("mm:ss");
        return formatter.format(date);
    }

	public static String formatDuration(long time) {
		Date date = new Date(time);
		formatter.applyPattern("m:ss");
		return formatter.format(date);
	}

}
