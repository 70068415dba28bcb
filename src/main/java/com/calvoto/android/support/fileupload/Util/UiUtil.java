package com.calvoto.android.support.fileupload.Util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversion. Sizes given as a "property" are pixels of the 720 pixel wide
 * design, scaled to the width of this screen.
 */
public class UiUtil {

    private static final float DESIGN_WIDTH = 720f;

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPxWithContext(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDpWithContext(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getDeviceWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The screen width split in {@code count} equal parts.
     */
    public static int getDivideWidth(Context context, int count) {
        return getDeviceWidth(context) / count;
    }

    /**
     * A design size ("510" of the 720 wide design) in pixels of this screen.
     */
    public static int getPxSizeFromProperty(Context context, String size) {
        return Math.round(Float.parseFloat(size) * getDeviceWidth(context) / DESIGN_WIDTH);
    }
}
