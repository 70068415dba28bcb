package com.calvoto.android.ui.smartlogin

import com.chibatching.kotpref.KotprefModel

/**
 * Smart log-in state kept across restarts: how many wrong codes were entered in a row, and when the
 * 60-second input lockout started (0 while no lockout runs).
 */
object PrefSmartLogin : KotprefModel() {

    /** 연속으로 잘못 입력한 횟수 */
    var inputErrorCount by intPref(0)

    /** 입력 제한 타이머 시작 시간 (ms), 0 이면 제한 없음 */
    var startTimeStamp by longPref(0L)
}
