/*
 * Callback contract for a session refresh that succeeded, failed, or got no usable response.
 */
package com.calvoto.gzauthlib.listener;

public class RefreshSessionImpl {

    public interface RefreshSessionListener {
        void refreshSessionSuccess();
        void refreshSessionFailed();
        void responseFailed();
    }
}
