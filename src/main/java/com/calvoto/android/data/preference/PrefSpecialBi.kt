/*
 * Caches three banner records, for the splash, BI and login screens, as nullable Gson-serialized
 * preferences; each reads null until a value is stored.
 */
package com.calvoto.android.data.preference

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.gsonpref.gsonNullablePref
import com.calvoto.android.data.model.ResSpecialBiList

object PrefSpecialBi : KotprefModel() {

    /** 스플래시 배너 정보 */
    var splashInfo by gsonNullablePref<ResSpecialBiList.SpecialBi>()

    /** BI 배너 정보 */
    var biInfo by gsonNullablePref<ResSpecialBiList.SpecialBi>()

    /** 로그인 배너 정보 */
    var screenLoginInfo by gsonNullablePref<ResSpecialBiList.SpecialBi>()
}
