/*
 * Fragment versions of the auth checks, which reach the context through the application singleton
 * rather than the fragment.
 */
package com.calvoto.android.util.extension

import androidx.fragment.app.Fragment
import com.calvoto.android.CalvotoApplication
import com.calvoto.gzauthlib.Auth
import com.calvoto.gzauthlib.AuthUser

fun Fragment.isAuthLogin(): Boolean {
    return CalvotoApplication.get().isAuthLogin()
}

fun Fragment.getAuthUser(): AuthUser? {
    // User info is fetched first and returned only when logged in.
    val userInfo = Auth.getLoginUserInfo(CalvotoApplication.get())
    return when {
        isAuthLogin().not() -> null
        else -> userInfo
    }
}
