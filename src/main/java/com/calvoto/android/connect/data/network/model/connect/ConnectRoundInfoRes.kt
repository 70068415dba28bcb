/*
 * Holds one connect round from the network layer and adds helpers for display and ownership.
 * textOfRoundDate builds the date text with the shared companion formatters and caches it in a
 * private field. groupChannel wraps Sendbird's callback-based channel lookup in a suspend call.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.extension.loginUserNo
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBirdException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class ConnectRoundInfoRes(
    val chatroomId: String,
    val connectNo: Int,
    val connectType: Int,
    val contents: String? = null,
    val emblemUrl: String? = null,
    val gccInoutType: Int? = null,
    val hashTags: List<HashtagInfoRes>? = null,
    val isJoin: Int? = null,
    val isPrivate: Int? = null,
    val isPwd: Int? = null,
    val joinCount: Int,
    val joinStatus: Int? = null,
    val limitCount: Int,
    val nickNameDisplay: Int? = null,
    val operator: UserInfoRes,
    val parent: ConnectMinInfoRes? = null,
    val registerDate: Long,
    val round: ConnectRoundInfo,
    val status: Int,
    val thumbnailUrl: String,
    val title: String
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and a copy starts with an
     * empty cache.
     */
    private var roundDateText: String? = null

    // Formatted once and cached; connect type 3 with an end date shows a date range
    fun textOfRoundDate(): String {
        if (roundDateText == null) {
            // Only the GLF type with an end date gets a day-only "start ~ end" range. A GLF round
            // without an end date falls back to the full start timestamp.
            roundDateText = if (connectType == Define.CONNECT_TYPE_GLF && round.roundEndDate != null) {
                "${glfDateFormat.format(round.roundStartDate)} ~ ${glfDateFormat.format(round.roundEndDate)}"
            } else {
                dateFormat.format(round.roundStartDate)
            }
        }
        // The branch above always assigns a formatted string, so this assertion does not throw.
        return roundDateText!!
    }

    /**
     * Compares the operator's userNo with the number returned by loginUserNo().
     */
    fun ownerIsMe(): Boolean = this.operator.userNo == loginUserNo()

    // Looks up the chat channel for this round; resumes with null if the lookup fails
    suspend fun groupChannel(): GroupChannel? = withContext(Dispatchers.Default) {
        suspendCoroutine<GroupChannel?> { continuation ->
            GroupChannel.getChannel(chatroomId, object : GroupChannel.GroupChannelGetHandler {
                override fun onResult(channel: GroupChannel?, e: SendBirdException?) {
                    // The exception argument is ignored, and the continuation resumes once with
                    // whatever channel the callback passes.
                    continuation.resume(channel)
                }
            })
        }
    }

    companion object {
        /**
         * Korean-locale pattern with weekday, AM/PM marker and hour, used for single-date text.
         */
        val dateFormat = SimpleDateFormat("M월 d일 (E) a h:mm", Locale.KOREA)

        /**
         * Month and day only, used for both ends of a GLF range.
         */
        val glfDateFormat = SimpleDateFormat("M월 d일", Locale.KOREA)
    }
}
