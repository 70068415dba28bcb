package com.calvoto.android.ui.smartlogin

/**
 * Delete-key listener of the first code box. The other boxes step back to the box before them; the
 * first has none, so the key only deletes its own digit, which the edit field does by itself.
 */
class BackKeyListener : SmartLoginEditText.OnBackKeyListener {
    override fun onKeyBackListener() {
        // 첫번째 칸: 이전 칸이 없으므로 이동하지 않는다.
    }
}
