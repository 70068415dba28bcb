package com.calvoto.android.connect.data.constructor

/** 공용으로 쓰이는 상수 또는 문자열
 */
object Constructor {
    /**
     * As a const, this value is inlined into callers when they compile.
     */
    const val icForMainHomeBanner: String = "IV8XDURKJ2"
}
