/*
 * Base for logged events; it stamps each instance with its creation time in epoch milliseconds
 * when it is constructed.
 */
package com.calvoto.logger;

import java.text.SimpleDateFormat;

public abstract class GLoggerEvent {
    private long date;

    public GLoggerEvent() {
        date = System.currentTimeMillis();
    }

    public long getDate() {
        return date;
    }

    public String getDateWithFormat(String format) {
        try {
            // A fresh formatter is built on each call; an invalid pattern makes the method return
            // null.
            return new SimpleDateFormat(format).format(date);
        } catch (Exception e) {
            return null;
        }
    }
}
