/*
 * A FrameLayout that wraps exactly one AppBarLayout, pads its own top by the system status bar
 * height, and lets callers slide that app bar upward by translating it. setAppbarScrollY clamps
 * the requested distance to the app bar's scroll range, applies it as a negative translationY,
 * notifies the listener and invalidates. draw then clips this layout at the app bar's bottom edge.
 * Once the layout has a size, onFinishInflate hands the parent a content top padding equal to this
 * layout's height minus the scroll range.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.calvoto.android.ResourceIds
import com.calvoto.android.util.extension.setChildPaddingContentLayoutTopPadding
import com.google.android.material.appbar.AppBarLayout

class AppStatusBarWrapLayout : FrameLayout {
    private var scrollListener: OnAppStatusBarScrollListener? = null
    private var appBarLayout: AppBarLayout? = null

    /**
     * Read from attribute index 0, default true. When false, getTotalAppbarScrollRange reports 0,
     * so the parent's content padding uses the full height. The clamp in setAppbarPosition still
     * uses the real range whatever this flag says.
     */
    var appbarCollapseEnabled: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        loadAttributes(attrs)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        loadAttributes(attrs)
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, ResourceIds.Styleables.StatusBarPaddingLayout)
        appbarCollapseEnabled = a.getBoolean(
                0,
                true
        )
        a.recycle()
    }

    /**
     * Computed once, on first access. If child is still null at that moment, the maximum stays 0
     * afterwards, and every later scroll clamps to 0.
     */
    private val appbarMaxPositionLazy by lazy {
        child?.totalScrollRange?.toFloat() ?: 0f
    }
    private val appbarMaxPosition: Float get() = appbarMaxPositionLazy

    /**
     * A scrolled-up app bar has a negative translationY, so negating it gives a positive scroll
     * distance.
     */
    private val appbarPosition: Float
        get() = child?.translationY?.times(-1) ?: 0f

    /**
     * Clamps into [0, max]: with a range of 120, an input of 150 becomes 120 and -10 becomes 0.
     * The listener fires only when the clamped value differs from the current one, and it receives
     * both the new and the old value.
     */
    private fun setAppbarPosition(newValue: Float) {
        var newValue = newValue
        val child = this.child
        if (child != null) {
            val maxRange = appbarMaxPosition
            if (newValue > maxRange) {
                newValue = maxRange
            } else if (newValue < 0) {
                newValue = 0f
            }

            val oldValue = appbarPosition

            if (newValue != oldValue) {
                child.translationY = -1 * newValue
                scrollListener?.onAppbarScrolled(newValue, oldValue)
            }
        }
    }

    /**
     * The clip bottom is the child's on-screen y plus its height. This keeps drawing from
     * extending below the app bar as it slides.
     */
    override fun draw(canvas: Canvas) {
        val loc = IntArray(2)

        child?.let {
            it.getLocationOnScreen(loc)
            loc[1] += it.height
            setClipBounds(Rect(left, top, right, loc[1]))
        }
        super.draw(canvas)
    }

    fun getAppbarScrollY() = appbarPosition
    fun setAppbarScrollY(scrollY: Float) {
        setAppbarPosition(scrollY)
        // Invalidation reruns draw, so the clip follows the new translation.
        invalidate()
    }

    fun getTotalAppbarScrollRange(): Int {
        return if (appbarCollapseEnabled) child?.totalScrollRange ?: 0 else 0
    }

    override fun onAttachedToWindow() {
        // getIdentifier returns 0 when the resource is missing, and then padding is left
        // untouched. Otherwise all padding is replaced by a top-only value.
        val statusBarHeightResource: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarHeightResource > 0){
            setPadding(0, resources.getDimensionPixelSize(statusBarHeightResource), 0, 0)
        }

        super.onAttachedToWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // More than one child throws. With zero children nothing throws and child stays null.
        if (childCount > 1) {
            throw Exception("child view count is now 1 !!!")
        }

        isClickable = false
        isFocusable = false


        getChildAt(0)?.let {
            if (it is AppBarLayout) {
                child = it
            } else {
                throw Exception("child view is not AppbarLayout")
            }
        }

        // With a height of 200 and a range of 120, the parent receives a padding of 80; with
        // collapsing disabled it receives 200. If layout hasn't happened yet, the same computation
        // waits for the first layout pass.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            val contentPaddingTop = height - getTotalAppbarScrollRange()
            (parent as? ViewGroup)?.setChildPaddingContentLayoutTopPadding(contentPaddingTop)
            return
        }

        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removed on the first callback, so the padding is pushed only once.
                view.removeOnLayoutChangeListener(this)
                val contentPaddingTop = view.height - getTotalAppbarScrollRange()
                (parent as? ViewGroup)?.setChildPaddingContentLayoutTopPadding(contentPaddingTop)
            }
        })
    }


    var child: AppBarLayout?
        get() = appBarLayout
        set(value) {
            appBarLayout = value
        }

    fun setOnAppStatusBarScrollListener(listener: OnAppStatusBarScrollListener?) {
        this.scrollListener = listener
    }

    interface OnAppStatusBarScrollListener {
        fun onAppbarScrolled(scrollY: Float, oldScrollY: Float)
    }

}
