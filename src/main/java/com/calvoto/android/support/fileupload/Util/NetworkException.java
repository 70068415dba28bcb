/*
 * As a RequestException subclass, any catch of RequestException also receives it, with its message
 * and cause.
 */
package com.calvoto.android.support.fileupload.Util;

/** The device has no network connection. */
public class NetworkException extends RequestException {
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
