/*
 * Keeps search history, each entry a friend with its registration time, as one Gson-serialized
 * preference.
 */
package com.calvoto.android.data.preference

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.gsonpref.gsonPref
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager

object PrefSearch : KotprefModel() {
    /**
     * Evaluated once when the object is created, so the file name keeps whichever user number was
     * current then.
     */
    override val kotprefName: String = super.kotprefName + " " + UsersManager.lastLoginUserNo


    var searchHistorys by gsonPref<SearchHistoryModel>(SearchHistoryModel())

    class SearchHistoryModel {
        var list: MutableList<SearchHistory> = mutableListOf()
    }

    data class SearchHistory(
        var member: Friend,
        var registDate: Long,
    )
}
