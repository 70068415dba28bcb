// Stand-in for the Sendbird chat SDK (v3): the error that the SDK hands to its callbacks.
package com.sendbird.android;

public class SendBirdException extends Exception {
    private final int code;

    public SendBirdException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
