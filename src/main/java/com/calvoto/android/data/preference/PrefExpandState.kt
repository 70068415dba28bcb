package com.calvoto.android.data.preference

import com.chibatching.kotpref.KotprefModel

/**
 * Every section flag defaults to true, so each list starts expanded until the user collapses it;
 * values persist across launches in this model's preference file.
 */
object PrefExpandState : KotprefModel() {

    /** 스페셜 대상(링크 맺은 사람) */
    var specialLinkFriend by booleanPref(true)

    /** 스페셜 대상(링크 맺지 않은 사람) */
    var specialUnLinkFriend by booleanPref(true)

    /** 같이 라운딩한 친구 */
    var recommendWithRound by booleanPref(true)

    /** 같은반 친구 */
    var recommendClassmate by booleanPref(true)

    /** 기타 */
    var recommendOther by booleanPref(true)

    /** 동반자 목록 메인 펼침 */
    var mainCompanionFriends by booleanPref(true)

    /** 친구 목록 메인 펼침 */
    var mainFriends by booleanPref(true)

    /** 숨김 친구 목록 메인 숨기기 */
    var mainHiddenFriends by booleanPref(true)

}
