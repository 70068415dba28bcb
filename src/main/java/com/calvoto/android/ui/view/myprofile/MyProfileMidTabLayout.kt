/*
 * Extends the material TabLayout to track vertical drags across touch events. isSwipeGesture
 * records where a press starts, counts events, and reports a swipe once enough events have passed
 * and the finger has moved far enough. onTouchEvent only logs that check; its return value comes
 * from TabLayout's own handling.
 */
package com.calvoto.android.ui.view.myprofile

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.ultronmodule.util.Log
import com.google.android.material.tabs.TabLayout
import kotlin.math.abs

class MyProfileMidTabLayout : TabLayout {

    companion object {
        var mTouchActionState: Int = 0
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)


    private fun setupViews() {

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setupViews()
    }

    private var downY = 0f  // 터치다운 Y축 위치
    /**
     * Counts down and move events together, and is reset only when an up event completes a swipe.
     */
    private var moveCount = 0
    /**
     * The threshold is 20 passed through UiUtil.dpToPxWithContext. If that yields 40, a press at
     * y=100 and a move to y=150 on the tenth move event make the count 11 and the distance 50 >
     * 40, which counts as a swipe.
     */
    private val touchSlop = UiUtil.dpToPxWithContext(20f)  //여유값
    private var lastY = 0f

    private fun isSwipeGesture(ev: MotionEvent?): Boolean {
        if (ev == null) return false

        when(ev.action) {
            MotionEvent.ACTION_DOWN -> {
                moveCount++
                downY = ev.y
                Log.d("ACTION_DOWN ${ev.x} ${ev.y}")
            }
            MotionEvent.ACTION_MOVE -> {
                Log.d("ACTION_MOVE ${ev.x} ${ev.y}")
                moveCount++
                lastY = ev.y
                if (moveCount > 10 && abs(downY - lastY) > touchSlop) {
                    Log.d("if in ${downY + touchSlop} second = ${lastY}")
                    return true
                }
            }
            // The up event's own position is not read; the check uses the last move position.
            MotionEvent.ACTION_UP -> {
                if (moveCount > 10 && abs(downY - lastY) > touchSlop) {
                    Log.d("if in ${downY + touchSlop} second = ${lastY}")
                    moveCount=0
                    return true
                }
            }
        }
        return false
    }



    /**
     * super.onTouchEvent is evaluated once inside a log message and once more for the returned
     * value.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {

        Log.d("upDownTouchActionCheck ${isSwipeGesture(ev)}")
        Log.d("super.onTouchEvent(ev) ${super.onTouchEvent(ev)}")

        return super.onTouchEvent(ev)
    }
}
