/*
 * Draws the image view through a mask taken from its background. The view is rendered into an
 * offscreen bitmap and then kept only where the background bitmap has coverage.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap

class RankHexgonImageView : ImageView {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    // Draws the view masked by the shape of its background.
    override fun draw(o_canvas : Canvas) {
        val canvas = Canvas()
        val shape: Drawable = background
        // This needs a non-null background and a non-zero size, since the drawable is rasterized
        // at the view's width and height. Both bitmaps are allocated on every draw.
        val path = shape.toBitmap(width, height, Bitmap.Config.ARGB_8888)
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(output)

        val paint = Paint()
        paint.isFilterBitmap = false
        super.draw(canvas);

        // DST_IN keeps the pixels already drawn, scaled by the mask's alpha, so transparent areas
        // of the background cut away the image.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        canvas.drawBitmap(path, 0f, 0f, paint);
        paint.xfermode = null;

        o_canvas.drawBitmap(output, 0f, 0f, paint);
    }
}
