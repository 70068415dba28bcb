/*
 * A DrawerLayout whose end-side menu opens only from code. After inflation, the end drawer is
 * locked closed and the view registers itself as its own drawer listener. Opening a drawer unlocks
 * it and closing one locks it again. openMenu, closeMenu and isOpenMenu all act on Gravity.END.
 */
package com.calvoto.android.connect.ui.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class ChatDrawerLayoutView : DrawerLayout, DrawerLayout.DrawerListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun setDrawerLock(value: Boolean) {
        // Locking closed stops the user from swiping the drawer open, while openDrawer calls still
        // open it.
        this.setDrawerLockMode(if(value) { LOCK_MODE_LOCKED_CLOSED } else { LOCK_MODE_UNLOCKED }, Gravity.END)
    }

    fun closeMenu(withAnimation: Boolean = true) {
        closeDrawer(Gravity.END, withAnimation)
    }

    fun isOpenMenu(): Boolean {
        return isDrawerOpen(Gravity.END)
    }

    override fun onDrawerClosed(drawerView: View) {
        setDrawerLock(true)
    }

    override fun onDrawerOpened(drawerView: View) {
        // Unlocking while the drawer is open lets the user swipe or tap it shut.
        setDrawerLock(false)
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setDrawerLock(true)
        addDrawerListener(this)
    }

    fun openMenu(withAnimation: Boolean = true) {
        openDrawer(Gravity.END, withAnimation)
    }
}
