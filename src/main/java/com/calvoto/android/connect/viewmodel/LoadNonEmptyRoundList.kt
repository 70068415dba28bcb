/*
 * Turns a null or empty loadMyRoundList result into null, so callers need one check.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.data.network.model.connect.ConnectRoundList

internal suspend fun ViewModelConnectMain.loadNonEmptyRoundList(): ConnectRoundList? {
    val list = loadMyRoundList()
    return if (list == null || list.list.isEmpty()) null else list
}
