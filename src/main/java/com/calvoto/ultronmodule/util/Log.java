/*
 * Logging facade with a method for each level, each taking a message, a Throwable or both. Every
 * public body is empty, so all log calls in this code, such as the packet logging in the socket
 * thread, produce no output.
 */
package com.calvoto.ultronmodule.util;

public class Log {
    private static String getPreMsg() {
        String strLog = null;

        return strLog;
    }

    private static String getTag() {
        String str = Thread.currentThread().getStackTrace()[4].getClassName();
        return str;
    }

    public static void v(String msg) {
    }

    public static void v(String msg, Throwable aThrowable) {
    }

    public static void d(String msg) {
    }

    public static void d(String msg, Throwable aThrowable) {
    }

    public static void i(String msg) {
    }

    public static void i(String msg, Throwable aThrowable) {
    }

    public static void w(String msg) {
    }

    public static void w(String msg, Throwable aThrowable) {
    }

    public static void w(Throwable aThrowable) {
    }

    public static void e(String msg) {
    }

    public static void e(String msg, Throwable aThrowable) {
    }
}
