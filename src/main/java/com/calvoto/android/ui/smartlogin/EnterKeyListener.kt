package com.calvoto.android.ui.smartlogin

import android.view.KeyEvent
import android.view.View

/**
 * Key listener of the code boxes: the Enter key of the keyboard is swallowed, so it neither adds a
 * line nor moves focus out of the boxes; the code is sent when the fifth box is filled.
 */
class EnterKeyListener : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
    }
}
