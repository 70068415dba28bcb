package com.calvoto.android.support.fileupload.Util;

/** The server answered with an error status. */
public class ServerException extends RequestException {
    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
