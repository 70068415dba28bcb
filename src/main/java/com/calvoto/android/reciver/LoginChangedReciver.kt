/*
 * Extends the auth library's AuthChangedBroadcastReceiver and overrides its login and logout
 * hooks.
 */
package com.calvoto.android.reciver

import com.calvoto.gzauthlib.AuthChangedBroadcastReceiver

class LoginChangedReciver : AuthChangedBroadcastReceiver() {
    override fun onAuthLogin() {
    }

    override fun onAuthLogout() {
    }

    private fun handleAuthChange(){
    }
}
