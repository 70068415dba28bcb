package com.calvoto.android.data.preference

import com.chibatching.kotpref.KotprefModel
import com.calvoto.android.data.UsersManager

object PrefConfigGolfFriend : KotprefModel() {
    /**
     * The file name is fixed when this object is first initialised, so later login changes do not
     * switch files.
     */
    override val kotprefName = "${super.kotprefName} ${UsersManager.lastLoginUserNo}"

    var screenPublic by booleanPref(false)

    var autoSync by booleanPref(false)

    var hasToSync by booleanPref(false)

    var bookSyncDate by stringPref("")

    var isBookSyncFirstTime by booleanPref(true)

    // 자동동기화 가능 확인 타임
    var autoSyncButtonClickedDate by stringPref("20210101010101")
    // 자동동기화 버튼 클릭 카운트
    var autoSyncButtonClickedCount by intPref(0)

    var friendBirthdayAgreement by booleanPref(false) // 골프프렌드에서 생년월일 공개여부
    var friendCareerAgreement by booleanPref(false) // 골프프렌드에서 경력 공개여부
    var golfwithAgreement by booleanPref(false)
    // 친구 이름 공개 (나를 추가한 다른 친구의 내 이름 보이기 여부)
    var friendNameAgreement by booleanPref(false)
    var hasNamePublicSettingHistory by booleanPref(false) // 개인정보 설정 이력 있는지 체크
    /**
     * Zero means the dialog has never been shown.
     */
    var lasttimeShowNamePublicDialog by longPref(0) // 팝업으로 노출시켰던 마지막 시간
    var countOfShowNamePublicDialog by intPref(0) // 팝업으로 노출시켰던 횟수

    var renewalLayoutFirstShowState by booleanPref(false)
    var renewalRankListItemClickState by booleanPref(false)
}
