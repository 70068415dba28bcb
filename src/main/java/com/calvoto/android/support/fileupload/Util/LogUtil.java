/*
 * Thin wrapper over android.util.Log in which verbose and debug output only appear while the
 * mutable DEBUG flag is on, while info, warning and error calls always log. The Throwable
 * overloads append text from getStackTraceString, which stays empty unless DEBUG is on. makeLogTag
 * builds prefixed tags capped at 23 characters.
 */
package com.calvoto.android.support.fileupload.Util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {

    /**
     * Public and non-final, so callers can switch verbose/debug output and stack traces on at
     * runtime; every call reads it anew.
     */
    public static boolean DEBUG = false;

    private static final String TAG_PREFIX = "CommonLib_";

    private static final int PREFIX_LENGTH = TAG_PREFIX.length();

    private static final int MAX_TAG_LENGTH = 23;

    public static void d(final String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }

    public static void e(final String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Returns an empty string for null. Otherwise it returns whatever was printed into an
     * in-memory StringWriter, which stays empty with DEBUG off, so the overloads below then log
     * the message followed by a bare newline.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // The stack trace is only written out in debug mode.
        Throwable t = tr;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (DEBUG) {
            t.printStackTrace(pw);
        }
        pw.flush();
        return sw.toString();
    }

    public static void i(final String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * With the 10-character prefix, names up to 13 characters pass whole, giving at most 23.
     * Longer ones keep only their first 12, so "ProfileUploadTask" becomes
     * "CommonLib_ProfileUploa" (22 characters). A null str throws NullPointerException.
     */
    public static String makeLogTag(String str) {
        if (str.length() > MAX_TAG_LENGTH - PREFIX_LENGTH) {
            return TAG_PREFIX + str.substring(0, MAX_TAG_LENGTH - PREFIX_LENGTH - 1);
        }

        return TAG_PREFIX + str;
    }

    public static void verbose(final String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(final String tag, String msg) {
        d(tag, msg);
    }

    public static void info(final String tag, String msg) {
        i(tag, msg);
    }

    public static void error(final String tag, String msg) {
        e(tag, msg);
    }

    public static void v(final String tag, String msg) {
        if (DEBUG)
            Log.v(tag, msg);
    }

    public static void w(final String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(final String tag, String msg, Throwable tr) {
        Log.e(tag, msg + '\n' + getStackTraceString(tr));
    }

    public static void i(final String tag, String msg, Throwable tr) {
        Log.i(tag, msg + '\n' + getStackTraceString(tr));
    }

    public static void w(final String tag, String msg, Throwable tr) {
        Log.w(tag, msg + '\n' + getStackTraceString(tr));
    }

    public static void d(final String tag, String msg, Throwable tr) {
        if (DEBUG)
            Log.d(tag, msg + '\n' + getStackTraceString(tr));
    }

    public static void v(final String tag, String msg, Throwable tr) {
        if (DEBUG)
            Log.v(tag, msg + '\n' + getStackTraceString(tr));
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }
}
