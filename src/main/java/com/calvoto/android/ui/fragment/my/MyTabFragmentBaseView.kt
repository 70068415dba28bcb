package com.calvoto.android.ui.fragment.my

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base of the MY tab's sections (header, plus shop, reservations, purchase history). Each section
 * inflates its own layout into itself and reaches the tab through [mMyTabFragment], which opens
 * detail pages with [MyTabFragment.launchHybridActivity].
 */
open class MyTabFragmentBaseView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    lateinit var mMyTabFragment: MyTabFragment

    fun setParent(fragment: MyTabFragment) {
        mMyTabFragment = fragment
    }
}
