/*
 * Auth helpers on Context that delegate to the Auth library and to the application singleton.
 */
package com.calvoto.android.util.extension

import android.content.Context
import androidx.fragment.app.Fragment
import com.calvoto.android.CalvotoApplication
import com.calvoto.gzauthlib.Auth
import com.calvoto.gzauthlib.AuthUser

fun Context.isAuthLogin(): Boolean {
    return Auth.isLogin(this)
}

fun Context.getAuthUser(): AuthUser? {
    // User info is fetched before the login check but is returned only when isAuthLogin reports a
    // login; otherwise the result is null.
    val userInfo = Auth.getLoginUserInfo(this)
    return when {
        isAuthLogin().not() -> null
        else -> userInfo
    }
}

fun Context.getCalvotoApplication(): CalvotoApplication {
    return CalvotoApplication.get()
}

fun Fragment.getCalvotoApplication(): CalvotoApplication? {
    return CalvotoApplication.get()
}
