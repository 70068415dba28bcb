/*
 * Both getters go through getPackageInfo, which looks up this context's own package with no extra
 * flags, and turn its NameNotFoundException into a fallback value instead of throwing.
 */
package com.calvoto.gzauthlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the running app, read from its package info.
 */
public class UtilVersion {

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 signals a failed lookup to callers; the name getter returns null for the same
            // case.
            return -1;
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
