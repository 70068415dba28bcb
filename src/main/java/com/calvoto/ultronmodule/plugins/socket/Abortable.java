package com.calvoto.ultronmodule.plugins.socket;

/**
 * Shared stop flag of one socket connection: the plug-in or the connect timeout sets {@code done},
 * and {@link SocketClientThread} checks it between reads.
 */
public class Abortable {
    public volatile boolean done;

    public void init() {
        done = false;
    }

    public boolean isDone() {
        return done;
    }
}
