package com.calvoto.nasmo;

/**
 * Notify to decoding progress update.
 */
public interface OnDecodeListener {
    void onProgress(int current, int total);
}
