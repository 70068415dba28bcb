/*
 * Lets a GridView take the full height of all its rows and give it back on request. While
 * expanded, onMeasure measures with no practical height limit, keeps the first layout height it
 * overwrites and writes the measured height into the layout params. setExpanded(false) restores
 * that height and requests a new layout.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

class ExpandableGridView : GridView {
    constructor(context : Context) : super(context){}
    constructor(context : Context, attrs: AttributeSet) : super(context, attrs){}
    constructor(context : Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs,defStyle){}

    private var expanded = true

    // The height of the layout before expanding fixed it, given back when the grid collapses.
    private var collapsedHeight: Int? = null

    private fun isExpanded() = expanded

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isExpanded()) {
            // MEASURED_SIZE_MASK with AT_MOST lets the grid measure every row rather than fit the
            // parent.
            val expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST)
            super.onMeasure(widthMeasureSpec, expandSpec)
            if (collapsedHeight == null) collapsedHeight = layoutParams.height
            layoutParams.height = measuredHeight
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setExpanded(expanded : Boolean){
        this.expanded = expanded
        if (!expanded && collapsedHeight != null) {
            layoutParams.height = collapsedHeight!!
            collapsedHeight = null
        }
        requestLayout()
    }
}
