/*
 * Keeps per-user agreement flags in Kotpref preferences, and obtain creates the model for the
 * currently logged-in user.
 */
package com.calvoto.android.data.preference

import com.chibatching.kotpref.KotprefModel
import com.calvoto.android.CalvotoApplication
import com.calvoto.gzauthlib.Auth

class PrefCompainesAgreed(userNo: Int) : KotprefModel() {

    /**
     * Appending userNo gives each user a separate preference file, so userNo 7 ends in _7.
     */
    override val kotprefName: String = "${super.kotprefName}_${userNo}"

    var GR_RETAIL: Boolean by booleanPref(false)
    var GC_TEESCANNER: Boolean by booleanPref(false) // 티스캐너

    fun isAllAgreed(): Boolean {
        // True only when both flags are true.
        return arrayOf(GR_RETAIL, GC_TEESCANNER).all { it }
    }

    companion object {
        fun obtain() : PrefCompainesAgreed {
            val userNo = lazy{ Auth.getLoginUserInfo(CalvotoApplication.get()).userNo }.value

            return PrefCompainesAgreed(userNo)
        }
    }
}
