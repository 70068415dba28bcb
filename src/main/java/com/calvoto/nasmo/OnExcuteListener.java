package com.calvoto.nasmo;

/**
 * Notify to execution progress update.
 */
public interface OnExcuteListener {
    void onProgress(int progress);
}
