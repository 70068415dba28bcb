/*
 * Shrinks a text view's measured width to its widest laid-out line plus the compound padding,
 * keeping the height from the normal measure pass so the view hugs its text instead of filling the
 * width it was offered.
 */
package com.calvoto.android.connect.ui.views

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

class WrapWidthTextView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Scans every line and keeps the largest width, returning 0 for a layout with no lines.
     */
    private fun getMaxLineWidth(layout: Layout): Float {
        var maxLineWidth = 0.0f
        (0 until layout.lineCount).map {
            if (layout.getLineWidth(it) > maxLineWidth)
                maxLineWidth = layout.getLineWidth(it)
        }
        return maxLineWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base measure must run first so the layout and measuredHeight exist; e.g. lines of
        // 120.3 and 98 with paddings of 8 and 8 give 8 + 121 + 8 = 137. If there is no layout, the
        // base result stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        this.layout?.let { layout ->
            setMeasuredDimension(
                compoundPaddingLeft +
                        ceil(getMaxLineWidth(layout)).toInt() +
                        compoundPaddingRight,
                measuredHeight
            )
        }
    }
}
