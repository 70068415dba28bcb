package com.calvoto.android.support.fileupload.Util;

/**
 * Reads the success flag of a server answer.
 */
public class ColorUtil {

    /**
     * True for the values the server uses for success: "1", "true", "Y" and "success" (any case).
     */
    public static boolean isSuccessed(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("success");
    }
}
