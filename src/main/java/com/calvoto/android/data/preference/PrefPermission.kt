/*
 * Stores whether the permission popup is shown, true until set otherwise, in its own preferences
 * file.
 */
package com.calvoto.android.data.preference

import com.chibatching.kotpref.KotprefModel

object PrefPermission : KotprefModel() {
    override val kotprefName: String
        get() = "gzPermissionNoti"

    /** 팝업 보여줌 여부 */
    var showState by booleanPref(default = true, key = "showState")


}
