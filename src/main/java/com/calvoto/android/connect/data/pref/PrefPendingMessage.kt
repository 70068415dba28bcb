/*
 * Keeps a user's pending messages for one channel as a string, defaulting to an empty JSON array.
 */
package com.calvoto.android.connect.data.pref

import com.chibatching.kotpref.KotprefModel

class PrefPendingMessage(private val loginUserNo: Int, private val channelUrl:String) : KotprefModel() {
    override val kotprefName =
        super.kotprefName + "_" + loginUserNo + "_" + channelUrl.hashCode()

    var pendingMessages by stringPref("[]")
}
