/*
 * Holds fixed codes for the connect feature: bit flags for which profile fields show beside a
 * nickname, connect types with their chat channel type strings, club roles, user grades, and
 * label-to-value lists for search filters. Each filter list is a getter, so every read builds a
 * new list; in the grade and age lists the first entry's null value stands for no filter.
 */
package com.calvoto.android.connect.data

import kotlin.collections.listOf
import kotlin.Pair

/**
 * CONNECT DEFINE 상수 모음.
 */
object Define {
    /**
     * 유저 정보 현황을 위한 닉네임 표시
     */
    const val NINKNAME_DISPLAY_FLAG_REAL_NAME = 0x0001
    /**
     * Each flag is its own bit, so flags can be OR-ed into one mask and tested with and; for
     * example BIRTH or SEX gives 0x0006.
     */
    const val NINKNAME_DISPLAY_FLAG_BIRTH = 0x0002
    const val NINKNAME_DISPLAY_FLAG_SEX = 0x0004
    const val NINKNAME_DISPLAY_FLAG_LOCATION = 0x0008
    const val NINKNAME_DISPLAY_FLAG_PLAY_YEARS = 0x0010

    /**
     * Connect 타입
     */
    const val CONNECT_TYPE_NETPLY  = 0
    /**
     * Types run 0 to 3; the round search filter below uses these same numbers as literals, for
     * example GLF is 3.
     */
    const val CONNECT_TYPE_MOIM    = 1
    const val CONNECT_TYPE_FIELD   = 2
    const val CONNECT_TYPE_GLF     = 3

    /**
     * 센드버드 채널 타입
     */
    const val SENDBIRD_CHANNEL_TYPE_NETPLY = "network"
    /**
     * Each channel type string pairs by name with a connect type above.
     */
    const val SENDBIRD_CHANNEL_TYPE_MOIM = "club"
    const val SENDBIRD_CHANNEL_TYPE_FIELD = "field"
    const val SENDBIRD_CHANNEL_TYPE_GLF = "glf"

    /**
     * 모임 유저 역할 방안
     */
    const val USER_MOIM_ROLE_STANDBY_JOIN = -1
    /**
     * A user still waiting to join is -1, below a normal member at 0.
     */
    const val USER_MOIM_ROLE_NORMAL = 0
    const val USER_MOIM_ROLE_LEADER = 1
    const val USER_MOIM_ROLE_STEP = 2

    /**
     * 유저 등급에 대한 정의 현황
     */
    const val USER_LEVEL_GRADE_UNDEFINE = 0
    /**
     * Grades 1 to 5 appear in the grade filter, while 0 marks an undefined grade and is left out
     * of it.
     */
    const val USER_LEVEL_GRADE_DOKSURI = 1
    const val USER_LEVEL_GRADE_MAE = 2
    const val USER_LEVEL_GRADE_HACK = 3
    const val USER_LEVEL_GRADE_KKACHI = 4
    const val USER_LEVEL_GRADE_CHAMSAE = 5

    /**
     * 모임 검색 필터 (실력)
     */
    val moimSearchFilterGrade: List<Pair<String, Int?>>
        get() = listOf(
            "전체 실력" to null,
            "독수리" to USER_LEVEL_GRADE_DOKSURI,
            "매" to USER_LEVEL_GRADE_MAE,
            "학" to USER_LEVEL_GRADE_HACK,
            "까치" to USER_LEVEL_GRADE_KKACHI,
            "참새" to USER_LEVEL_GRADE_CHAMSAE,
        )

    /**
     * 모임 검색 필터 (연령)
     */
    val moimSearchFilterAge: List<Pair<String, Int?>>
        get() = listOf(
            "전체 연령" to null,
            "10대 이하" to 10,
            "20대" to 20,
            "30대" to 30,
            "40대" to 40,
            "50대" to 50,
            "60대" to 60,
            "70대 이상" to 70,
        )

    /**
     * 라운드 검색 필터
     */
    val roundSearchFilter: List<Pair<String, Int>>
        get() = listOf(
            "넷플라운드" to 0,
            "GLF라운드" to 3,
            "필드라운드" to 2,
        )
}
