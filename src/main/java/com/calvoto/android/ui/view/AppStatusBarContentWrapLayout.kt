/*
 * A CoordinatorLayout that wraps page content under a collapsing header and keeps that header in
 * step with a sibling AppStatusBarWrapLayout. After inflation it adds the view_content_header
 * layout if no headerSpaceContainer exists, and registers an offset listener on that header. It
 * also gives the first child that is a ViewGroup but not an AppBarLayout the
 * ScrollingViewBehavior. Once attached, it installs StatusBarDependentBehavior on itself, so that
 * on each change of the sibling it keeps that sibling and sizes headerSpace to its total app bar
 * scroll range. It then forwards header offsets to the sibling as a positive scroll amount.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.google.android.material.appbar.AppBarLayout

class AppStatusBarContentWrapLayout : CoordinatorLayout {
    /**
     * Set only by bindStatusBarWrapLayout from the dependency callback; it stays null until the
     * parent has laid out an AppStatusBarWrapLayout sibling, and offset events before then do
     * nothing.
     */
    private var statusBarWrapLayout: AppStatusBarWrapLayout? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * Returns the first child that is a ViewGroup and not an AppBarLayout; plain View children are
     * passed over, and null comes back if there is no such child.
     */
    private fun findContentChild(): View? {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is AppBarLayout) {
                continue
            }

            if (childAt is ViewGroup) {
                return childAt
            }
        }
        return null
    }

    private val offsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        syncAppbarScroll(verticalOffset)
    }

    /**
     * AppBarLayout reports 0 when fully expanded and negative values while collapsing, so negating
     * gives a positive scroll: an offset of -48 becomes 48f. The value is forwarded only when
     * appbarCollapseEnabled is true; false or a null holder skips it.
     */
    private fun syncAppbarScroll(verticalOffset: Int) {
        statusBarWrapLayout?.appbarCollapseEnabled?.let {
            if (it) {
                statusBarWrapLayout?.setAppbarScrollY(verticalOffset.toFloat() * -1)
            }
        }
    }

    private fun applyScrollingBehavior() {
        findContentChild()?.also {
            // The cast assumes the child's layout params come from this CoordinatorLayout; the
            // params are reassigned so the new behavior is applied.
            val params = it.layoutParams as CoordinatorLayout.LayoutParams
            params.setBehavior(AppBarLayout.ScrollingViewBehavior())
            it.layoutParams = params
        }
    }

    private fun bindStatusBarWrapLayout(layout: AppStatusBarWrapLayout?) {
        statusBarWrapLayout = layout
        // apply new height
        val headerSpace = findViewById<View>(ResourceIds.Id.headerSpace)
        val lp = headerSpace.layoutParams
        // A null layout sets the header space height to 0, otherwise it uses the sibling's total
        // scroll range, and this is recomputed on every dependency change.
        lp.height = layout?.getTotalAppbarScrollRange() ?: 0
        headerSpace.layoutParams = lp
    }

    /**
     * Expands the header fully without animation, which also brings the offset back to 0 through
     * the listener.
     */
    fun appbarScrollTop() {
        findViewById<AppBarLayout>(ResourceIds.Id.headerSpaceContainer).setExpanded(true, false)
    }

    /**
     * This requires the parent to be a CoordinatorLayout; otherwise the cast throws.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (layoutParams as CoordinatorLayout.LayoutParams).also { lp ->
            lp.setBehavior(StatusBarDependentBehavior())
            layoutParams = lp
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The header and its offset listener are added only when no headerSpaceContainer is
        // present, so a layout that already contains one gets no listener from here.
        if (findViewById<View?>(R.id.headerSpaceContainer) == null) {
            LayoutInflater.from(context).inflate(R.layout.view_content_header, this, true)
            findViewById<AppBarLayout>(ResourceIds.Id.headerSpaceContainer).addOnOffsetChangedListener(offsetListener)
        }
        // This runs after any header insertion, so the inserted header is skipped as an
        // AppBarLayout only if it is one; the content child gets the scrolling behavior either
        // way.
        applyScrollingBehavior()
    }

    private inner class StatusBarDependentBehavior : CoordinatorLayout.Behavior<AppStatusBarContentWrapLayout> {
        constructor() : super() {}
        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

        override fun layoutDependsOn(
                parent: CoordinatorLayout,
                child: AppStatusBarContentWrapLayout,
                dependency: View
        ): Boolean {
            // Making the dependency any AppStatusBarWrapLayout means CoordinatorLayout calls
            // onDependentViewChanged whenever that sibling moves or resizes.
            return dependency is AppStatusBarWrapLayout
        }

        override fun onDependentViewChanged(
                parent: CoordinatorLayout,
                child: AppStatusBarContentWrapLayout,
                dependency: View
        ): Boolean {
            (dependency as? AppStatusBarWrapLayout)?.let {
                this@AppStatusBarContentWrapLayout.bindStatusBarWrapLayout(it)
            }
            return super.onDependentViewChanged(parent, child, dependency)
        }
    }
}
