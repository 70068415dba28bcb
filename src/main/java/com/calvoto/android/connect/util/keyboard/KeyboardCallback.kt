/*
 * Reports soft-keyboard visibility by comparing the decor view's visible frame bottom on each
 * layout pass with the first value kept. Construction registers both observers; onDestory removes
 * them on ON_DESTROY.
 */
package com.calvoto.android.connect.util.keyboard

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.math.abs

class KeyboardCallback(
    private val window: Window,
    private val lifecycle: Lifecycle,
    private val keyboardCallback: (visible: Boolean) -> Unit,
) : LifecycleObserver {

    private val decorView = window.decorView

    private var isKeyboardVisible = false
    private val layoutListener = GlobalLayoutAdapter(::handleGlobalLayout)

    private var lastWindowHeight = visibleFrameBottom()
    /**
     * Read first at the first layout pass not skipped as a navigation-bar change, not at
     * construction.
     */
    private val originalWindowHeight by lazy { visibleFrameBottom() }
    private val navigationBarHeight = computeNavigationBarHeight()

    init {
        lifecycle.addObserver(this)
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun visibleFrameBottom(): Int = Rect().apply(decorView::getWindowVisibleDisplayFrame).bottom

    // A height change equal to the navigation bar height is not a keyboard change
    private fun isKeyboardToggled(): Boolean = abs(lastWindowHeight - visibleFrameBottom()) == navigationBarHeight

    private fun handleGlobalLayout() {
        val newHeight = visibleFrameBottom()
        // Must run before lastWindowHeight is updated, or the difference is zero. Example: bar
        // 126, last 2000, new 1874 gives 126, so the pass is skipped.
        val isKeyboardToggled = isKeyboardToggled()
        lastWindowHeight = newHeight
        if (isKeyboardToggled) return
        val visibleKeyboard = originalWindowHeight != newHeight
        if (isKeyboardVisible == visibleKeyboard) return
        isKeyboardVisible = visibleKeyboard
        keyboardCallback(visibleKeyboard)
    }

    private fun computeNavigationBarHeight(): Int {
        val display = window.windowManager.defaultDisplay
        val partialScreenHeight = DisplayMetrics().also(display::getMetrics).heightPixels
        val totalScreenHeight = DisplayMetrics().also(display::getRealMetrics).heightPixels
        // Real display height minus usable height; 0 without a navigation bar.
        return totalScreenHeight - partialScreenHeight
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        // Guarded separately so one failing removal does not skip the other.
        runCatching {
            lifecycle.removeObserver(this)
        }


        runCatching {
            decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }
}
