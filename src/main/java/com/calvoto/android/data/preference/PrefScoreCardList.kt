package com.calvoto.android.data.preference

import com.chibatching.kotpref.KotprefModel

/**
 * Defaults to false until explicitly set.
 */
object PrefScoreCardList : KotprefModel() {


    /** 홀인원 팝업 종료 액션 */
    var holeInOnePopupCloseActionFlag by booleanPref()

}
