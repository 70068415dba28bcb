/*
 * Supplies the logged-in user's userNo, read through Auth with the application instance.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.CalvotoApplication
import com.calvoto.gzauthlib.Auth

internal object LoginUserNoProvider : () -> Int {
    override fun invoke() = Auth.getLoginUserInfo(CalvotoApplication.get()).userNo
}
