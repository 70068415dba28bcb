/*
 * An EditText that tells a listener when the delete key is released, but only while the view is
 * selected. It also swallows the Back key before the input method sees it, and it consumes every
 * touch. The listener can be set through the setter or the public field.
 */
package com.calvoto.android.ui.smartlogin

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

class SmartLoginEditText : AppCompatEditText {
    var mListener: OnBackKeyListener? = null

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only ACTION_UP is checked, so one press gives one callback. The event still reaches
        // super below, so the normal deletion still happens.
        if (event?.action == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_DEL == event?.keyCode) {
            mListener?.let {
                // The callback is gated on the view's selected state, which callers must set
                // themselves.
                if (isSelected) {
                    it.onKeyBackListener()
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true // 뒤로 가기 버튼 입력 무시
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every touch is consumed here and never passed to the base class's touch handling.
        return true
    }

    interface OnBackKeyListener {
        fun onKeyBackListener()
    }

    fun setOnBackKeyListener(listener: OnBackKeyListener?) {
        this.mListener = listener
    }
}
