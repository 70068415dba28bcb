/*
 * Empty-state panel with an icon, a message and an optional action button. setup fills these in,
 * and the button is shown only when a click callback is given.
 */
package com.calvoto.android.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import androidx.annotation.DrawableRes

import com.calvoto.android.connect.R

class EmptyListView: ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr)

    /**
     * Read at click time by the listener set in onFinishInflate, so calling setup again replaces
     * the action without adding new listeners.
     */
    private var onClickButton: (() -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.btnEvent).apply {
            // Clips the button's drawing to its background outline.
            clipToOutline = true
        }.setOnClickListener {
            onClickButton?.invoke()
        }
    }

    fun setup(@DrawableRes resIco: Int, messag: String, btnText: String? = null,
              onClickBtn: (() -> Unit)? = null) {

        //icon
        findViewById<ImageView>(R.id.ico).apply {
            setBackgroundResource(resIco)
        }
        findViewById<TextView>(R.id.message).apply {
            text = messag
        }
        onClickButton = onClickBtn
        // A null btnText keeps the button's current text.
        btnText?.let {
            findViewById<TextView>(R.id.btnEvent).apply {
                text = it
            }
        }
        findViewById<TextView>(R.id.btnEvent).apply {
            // The button is hidden whenever no callback is given, even if btnText was set.
            visibility = if(onClickBtn == null) View.GONE else View.VISIBLE
        }
    }
}
