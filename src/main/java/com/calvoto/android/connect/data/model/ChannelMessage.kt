/*
 * Holds one chat message of a channel and exposes it to the chat list adapter through ChatMessage.
 * viewType forwards view_type, so the adapter picks a layout from the companion's codes. The
 * message stays pending while the mutable pendingData is set. The companion also holds admin and
 * user type codes and shared Korean-locale date and time formatters.
 */
package com.calvoto.android.connect.data.model

import android.annotation.SuppressLint
import com.calvoto.android.connect.ui.chat.adapter.AbsChatMessageListAdapter
import com.calvoto.android.connect.ui.chat.model.MessageCustomData
import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import java.text.SimpleDateFormat
import java.util.Locale

data class ChannelMessage(
    val message_id : Long,
    val channel_url : String,
    val type: Int,
    val view_type: Int? = null,
    val senderId : String?,
    val senderNickname : String?,
    val message: String,
    val data: MessageCustomData? = null,
    val created_at: Long,
    val dateText: String,
    val timeText : String,
    var pendingData: MessagePendingData? = null
): AbsChatMessageListAdapter.ChatMessage{

    /**
     * Returns view_type unchanged, so a message built without one gives the adapter null.
     */
    override val viewType: Int?
        get() = view_type

    /**
     * Derived on each read from the var pendingData, so clearing pendingData to null turns this
     * false.
     */
    val isPendingMessage: Boolean get() = pendingData != null

    companion object {
        /**
         * Codes 1 to 14 come in pairs, odd for ME and even for OTHER; the vote cancel pair, 13 and
         * 14, is declared further down.
         */
        const val VIEW_TYPE_MESSAGE_UNKNOWN = 0
        const val VIEW_TYPE_MESSAGE_ME_TEXT = 1
        const val VIEW_TYPE_MESSAGE_OTHER_TEXT = 2
        const val VIEW_TYPE_MESSAGE_ME_IMAGE = 3 //송신자 이미지
        const val VIEW_TYPE_MESSAGE_OTHER_IMAGE = 4 //수신자 이미지
        const val VIEW_TYPE_MESSAGE_ME_VIDEO = 5
        const val VIEW_TYPE_MESSAGE_OTHER_VIDEO = 6
        const val VIEW_TYPE_MESSAGE_ME_NOTICE = 7
        const val VIEW_TYPE_MESSAGE_OTHER_NOTICE = 8
        const val VIEW_TYPE_MESSAGE_ME_VOTE = 9
        const val VIEW_TYPE_MESSAGE_OTHER_VOTE = 10
        const val VIEW_TYPE_MESSAGE_ME_VOTE_COMPLETE = 11
        const val VIEW_TYPE_MESSAGE_OTHER_VOTE_COMPLETE = 12

        /**
         * System message codes run from 100 to 113, with 200 kept apart.
         */
        const val VIEW_TYPE_MESSAGE_SYSTEM_USER_ME_ENTER= 100
        const val VIEW_TYPE_MESSAGE_SYSTEM_USER_ENTER= 101
        const val VIEW_TYPE_MESSAGE_SYSTEM_NORMAL= 102
        const val VIEW_TYPE_MESSAGE_SYSTEM_ROUND_BEFORE= 103
        const val VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RELAY= 104
        const val VIEW_TYPE_MESSAGE_SYSTEM_ROUND_NASMO= 105
        const val VIEW_TYPE_MESSAGE_SYSTEM_EVENT_COMPLETE= 106
        const val VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RANK= 107
        const val VIEW_TYPE_MESSAGE_SYSTEM_CREATE_ROUND= 108
        const val VIEW_TYPE_MESSAGE_SYSTEM_ALBUM_AHRE= 109
        const val VIEW_TYPE_MESSAGE_SYSTEM_RENEW_LONGEST= 110
        const val VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK_DAILY= 111
        const val VIEW_TYPE_MESSAGE_SYSTEM_EVENT_REGIST= 112
        const val VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK = 113


        const val VIEW_TYPE_MESSAGE_SYSTEM_CLOSE= 200


        const val VIEW_TYPE_MESSAGE_ME_VOTE_CANCEL = 13
        const val VIEW_TYPE_MESSAGE_OTHER_VOTE_CANCEL = 14


        /**
         * These reuse the values 0 and 1 that also appear among the view codes above, but they
         * form a separate set.
         */
        const val MessageTypeAdmin = 0
        const val MessageTypeUser = 1

        /**
         * Locale.KOREA makes E print the Korean weekday name.
         */
        @SuppressLint("SimpleDateFormat")
        val FORMATTER_DATE = SimpleDateFormat("yyyy년 M월 d일 E요일", Locale.KOREA)

        /**
         * Locale.KOREA makes a print the Korean AM or PM marker before the 12-hour time.
         */
        @SuppressLint("SimpleDateFormat")
        val FORMATTER_TIME = SimpleDateFormat("a h:mm", Locale.KOREA)
    }
}
