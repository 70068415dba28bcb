/*
 * Turns a null or empty loadListOfMyMoim result into null, so callers need one check.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.data.network.model.connect.ClubInfoList

internal suspend fun ViewModelConnectMain.loadNonEmptyClubInfo(): ClubInfoList? {
    val list = loadListOfMyMoim()
    return if (list == null || list.list.isEmpty()) null else list
}
