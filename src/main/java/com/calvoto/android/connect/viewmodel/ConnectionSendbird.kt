/*
 * Suspending wrapper that only forwards to SendbirdManager.connect() and returns nothing.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.SendbirdManager

suspend fun connectionSendbird() {
    SendbirdManager.connect()
}
