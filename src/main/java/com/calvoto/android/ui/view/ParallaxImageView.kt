/*
 * Draws its image shifted down by two thirds of a translation value set from outside, giving a
 * slower-moving parallax layer, and redraws on each new value.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ParallaxImageView : AppCompatImageView {

    private var currTranslation: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun draw(canvas: Canvas) {
        // Saving and restoring keeps the shift from leaking into drawing after this view; a
        // translation of 30, for example, moves the image 20 px.
        canvas.save()
        canvas.translate(0.0f, currTranslation / 1.5f)
        super.draw(canvas)
        canvas.restore()
    }

    fun setCurrTranslation(currentTranslation: Int) {
        currTranslation = currentTranslation
        invalidate()
    }
}
