package com.calvoto.smartloginlibrary.manager

/**
 * The texts shown for the kiosk's ResponseCode values. 11 and 12 are the manager's own codes for a
 * check-in and a check-out that succeeded; an unknown code gets the general retry text.
 */
object ResponseCodeMessages {

    private val messages = mapOf(
        1 to "성공했습니다.",
        11 to "로그인 되었습니다.",
        12 to "로그아웃 되었습니다.",
        201 to "이미 다른 회원이 로그인한 스크린입니다.",
        202 to "게임이 진행 중입니다.",
        204 to "스크린과 연결되었습니다.",
        210 to "번호가 일치하지 않습니다.",
        212 to "로그인 되었습니다.",
        213 to "라운드 중에는 로그아웃 할 수 없습니다.",
        214 to "로그인 정보를 확인할 수 없습니다."
    )

    private const val DEFAULT_MESSAGE = "일시적인 오류가 발생했습니다."

    fun getMessage(code: Int): String = messages[code] ?: DEFAULT_MESSAGE
}
