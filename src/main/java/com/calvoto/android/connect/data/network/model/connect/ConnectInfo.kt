/*
 * Holds one serializable connect entry, derives two vision flags from its integer fields, and
 * turns the callback lookup of its chat channel into a suspend call.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.extension.loginUserNo
import com.sendbird.android.GroupChannel
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

data class ConnectInfo(
    val ccName: String,
    val chatroomId: String,
    val connectNo: Int,
    val connectType: Int,
    val isEvent: Int,
    val isJoin: Int,
    val isPwd: Int,
    val isTwoVision: Int,
    val isVisible: Int,
    val isVisionPlus: Int,
    val joinCount: Int,
    val limitCount: Int,
    val operator: UserInfoRes,
    val playType: Int,
    val roundSettingNo: Int,
    var status: Int,
    val teamPlayerCount: Int,
    val roundDate: Long,
    val thumbnailUrl: String,
    val title: String,
    val password: String? = null
) : Serializable {
    /**
     * Only true when isTwoVision is 1 and isVisionPlus is 0; with both at 1, both flags are false.
     */
    val isTwoVisionOnly = this.isTwoVision == 1 && this.isVisionPlus == 0
    val isVisionPlusOnly = this.isTwoVision == 0 && this.isVisionPlus == 1

    /**
     * Switches to Dispatchers.Default, then suspends until the getChannel callback resumes with
     * the channel for chatroomId.
     */
    suspend fun groupChannel(): GroupChannel? = withContext(Dispatchers.Default) {
        return@withContext suspendCoroutine { cont ->
            // The lookup error is ignored; a failed lookup resumes with a null channel.
            GroupChannel.getChannel(chatroomId) { channel, _ ->
                cont.resume(channel)
            }
        }
    }

    fun ownerIsMe() = operator.userNo == this.loginUserNo()
}
