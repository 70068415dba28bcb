/*
 * A FrameLayout that inflates the template-1 after-login layout resource and attaches the inflated
 * views directly as its own children.
 */
package com.calvoto.android.ui.smartlogin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.calvoto.android.R

class SmartLoginTemplate1AfterLoginLayout : FrameLayout {
    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    /**
     * Only the context-only constructor above inflates; this one and the two below pass straight
     * to FrameLayout, so nothing is inflated through them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.activity_smartlogin_template1_after_login, this)
    }
}
