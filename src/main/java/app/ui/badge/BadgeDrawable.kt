/*
 * Stacks a base icon under a badge overlay in a two-layer LayerDrawable. Tinting changes only the
 * base layer, and the badge is shown or hidden by setting the overlay's alpha to 255 or 0.
 */
package app.ui.badge

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import com.calvoto.android.R

class BadgeDrawable private constructor(layers: Array<Drawable>) : LayerDrawable(layers) {
    override fun setTint(tintColor: Int) {
        getDrawable(0)
            .setTint(tintColor)
        invalidateSelf()
    }

    fun setVisibleBadge(visible: Boolean) {
        try {
            getDrawable(1)
                .alpha = if (visible) 255 else 0
        } catch (e: Throwable) {
            // Failures are ignored
        }
    }

    companion object {
        fun create(context: Context, drawable: Drawable): BadgeDrawable {
            val overlay = context.getDrawable(R.drawable.d_badge_new_overlay)
                ?.mutate()
            return BadgeDrawable(arrayOf(drawable, overlay!!))
        }
    }
}
