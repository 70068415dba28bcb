/*
 * Turns a plain callback into a listener called on every global layout pass.
 */
package com.calvoto.android.connect.util.keyboard

import android.view.ViewTreeObserver

internal class GlobalLayoutAdapter(private val callback: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        callback()
    }
}
