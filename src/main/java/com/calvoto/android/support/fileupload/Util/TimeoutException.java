package com.calvoto.android.support.fileupload.Util;

/** The connection or the read timed out. */
public class TimeoutException extends RequestException {
    public TimeoutException(String message) {
        super(message);
    }

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
