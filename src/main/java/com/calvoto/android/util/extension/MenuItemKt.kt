/*
 * Makes sure a menu item's icon is a BadgeDrawable by wrapping the current icon, and returns it.
 */
package com.calvoto.android.util.extension

import android.graphics.drawable.Drawable
import android.view.MenuItem
import app.ui.badge.BadgeDrawable
import com.calvoto.android.CalvotoApplication

@Suppress("UnnecessaryVariable")
fun MenuItem.getIconToBaadgeDrawable(): BadgeDrawable? {
    // Failures such as a null icon are swallowed; the function then returns null because the icon
    // is not a BadgeDrawable.
    runCatching {
        if (icon !is BadgeDrawable) {
            val context: CalvotoApplication = CalvotoApplication.get()
            val icon: Drawable = icon!!
            val newIcon: BadgeDrawable = BadgeDrawable.create(context, icon)
            setIcon(newIcon)
        }
    }
    return icon as? BadgeDrawable
}
