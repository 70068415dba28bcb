package com.calvoto.nasmo;

/**
 * Notify to encoding progress update.
 */
public interface OnEncodeListener {
    void onProgress(int progress);
}
