/*
 * Keeps a full-size overlay whose child with id bottomContainer is pushed down by the overlay's
 * height minus 120 dp, so the container's top sits 120 dp above the overlay's bottom. The shift
 * needs a real height, so onFinishInflate applies it at once only if a valid layout already
 * exists; otherwise it waits for the first layout pass. The companion's inflate adds the overlay
 * layout on top of an activity's content.
 */
package com.calvoto.android.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.calvoto.android.connect.R
import com.calvoto.android.connect.extension.dpToPx

class BottomFixButtonLayout: ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()

        /****************************
         * container height size getting timing
         **/
        val onLayoutReady = { view: View ->
            if (height != 0) {
                val bottomContainerView = findViewById<RelativeLayout>(R.id.bottomContainer)
                bottomContainerView.translationY = (height - 120.dpToPx()).toFloat()
            }
        }
        // Laid out with no pending layout request means height is already final, so no listener is
        // needed.
        if(isLaidOut && !isLayoutRequested) {
            onLayoutReady(this)
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed before running so the shift happens on the first layout change only;
                    // later size changes do not move the container again.
                    view.removeOnLayoutChangeListener(this)
                    onLayoutReady(view)
                }
            })
        }
        /****************************/
    }

    companion object {

        /**
         * The decor view is passed only so the inflated root gets parent layout params
         * (attachToRoot is false); addContentView then attaches it above the existing content at
         * MATCH_PARENT in both directions.
         */
        fun inflate(activity: AppCompatActivity) {
            val contentView = activity.window.decorView as? ViewGroup
            val view = LayoutInflater.from(activity).inflate(R.layout.view_bottom_button_container, contentView, false)

            view?.let {
                activity.addContentView(it, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

}
