/*
 * Formats a float to at most two decimals, so 2.50f becomes "2.5".
 */
package com.calvoto.android.support.fileupload.Util;

import java.text.DecimalFormat;

public class NumberFormatUtil {

    public static String toStringFloat(float numberFloat) {
        return new DecimalFormat("#.##").format(numberFloat);
    }

}
