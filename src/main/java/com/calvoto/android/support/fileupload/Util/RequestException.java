package com.calvoto.android.support.fileupload.Util;

/**
 * A request that could not be sent or whose answer could not be read. The narrower failures
 * (timeout, no network, server error) extend it, so a caller may catch them first.
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
