package com.calvoto.android.connect.extension

import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.data.model.GroupChannelData
import com.calvoto.android.connect.ui.chat.model.MessageCustomAlbumShare
import com.calvoto.android.connect.ui.chat.model.MessageCustomClose
import com.calvoto.android.connect.ui.chat.model.MessageCustomCreateRound
import com.calvoto.android.connect.ui.chat.model.MessageCustomData
import com.calvoto.android.connect.ui.chat.model.MessageCustomEventComplete
import com.calvoto.android.connect.ui.chat.model.MessageCustomEventRegist
import com.calvoto.android.connect.ui.chat.model.MessageCustomGlfRank
import com.calvoto.android.connect.ui.chat.model.MessageCustomImages
import com.calvoto.android.connect.ui.chat.model.MessageCustomNotice
import com.calvoto.android.connect.ui.chat.model.MessageCustomRank
import com.calvoto.android.connect.ui.chat.model.MessageCustomRenewDistanceRank
import com.calvoto.android.connect.ui.chat.model.MessageCustomSystemMessage
import com.calvoto.android.connect.ui.chat.model.MessageCustomSystemNasmoRelay
import com.calvoto.android.connect.ui.chat.model.MessageCustomSystemRelay
import com.calvoto.android.connect.ui.chat.model.MessageCustomUserEnter
import com.calvoto.android.connect.ui.chat.model.MessageCustomVideo
import com.calvoto.android.connect.ui.chat.model.MessageCustomVote
import com.google.gson.Gson
import com.sendbird.android.AdminMessage
import com.sendbird.android.BaseChannel
import com.sendbird.android.BaseMessage

// For user messages the odd view type is the login user's own message, the even one another user's.
fun BaseMessage.getMessageViewType(): Int? {
    // A sender id that is not numeric, or a missing sender, never counts as the login user's.
    val isMine = sender?.userId?.toIntOrNull() == loginUserNo()

    return if (this is AdminMessage) {
        // Admin messages map to 1xx codes by custom type, with 200 for the finish notice and 0 for
        // any unknown type.
        when (customType) {
            "FINISH_NOTICE" -> 200
            "ENTER_NOTICE" -> 101
            "NORMAL_NOTICE" -> 102
            "ROUND_BEFORE_NOTICE" -> 103
            "ROUND_BASIC_NOTICE" -> 104
            "ROUND_NASMO_NOTICE" -> 105
            "EVENT_NOTICE" -> 106
            "ROUND_REPORT_NOTICE" -> 107
            "ROUND_CREATE_NOTICE" -> 108
            "ALBUM_SHARE" -> 109
            "ROUND_LONGEST_NOTICE" -> 110
            "GLF_ROUND_DAILY_REPORT_NOTICE" -> 111

            "GLF_ROUND_REPORT_NOTICE" -> 113

            "EVENT_CREATE_NOTICE" -> {
                112
            }
            else -> 0
        }
    } else {
        // Each user type maps to a pair: odd for the login user's own message, even for others;
        // unknown types give 0.
        when (customType) {
            // Plain user messages carry no custom type; null and empty are treated alike.
            null, "" -> if (isMine) 1 else 2
            "IMAGES" -> if (isMine) 3 else 4
            "VIDEO" -> if (isMine) 5 else 6
            "NOTICE" -> if (isMine) 7 else 8
            "VOTING" -> if (isMine) 9 else 10
            "VOTING_COMPLETE" -> if (isMine) 11 else 12
            "VOTING_CANCEL" -> if (isMine) 13 else 14
            else -> 0
        }
    }
}

/**
 * Parses the message's JSON data into the one field of MessageCustomData that matches the view
 * type; returns null when there is no data or parsing throws.
 */
fun BaseMessage.getCustomData(viewType: Int): MessageCustomData? {
    val data = data ?: return null

    return try {
        val customData = MessageCustomData()

        // View types without a branch here, such as 0, 1, 2 or 100, yield an empty
        // MessageCustomData rather than null.
        when (viewType) {
            3, 4 -> {
                customData.images =
                    Gson().fromJson(data, MessageCustomImages::class.java)
            }

            5, 6 -> {
                customData.video =
                    Gson().fromJson(data, MessageCustomVideo::class.java)
            }

            7, 8 -> {
                customData.notice =
                    Gson().fromJson(data, MessageCustomNotice::class.java)
            }

            // Vote, vote complete and vote cancel share one payload shape, for both own and
            // others' messages.
            9,
            10,
            11,
            12,
            13,
            14 -> {
                customData.vote =
                    Gson().fromJson(data, MessageCustomVote::class.java)
            }

            101 -> {
                customData.enterUser = Gson().fromJson(data, MessageCustomUserEnter::class.java)
            }

            102, 103 -> {
                customData.systemMessage =
                    Gson().fromJson(data, MessageCustomSystemMessage::class.java)
            }

            104 -> {
                customData.systemRoundRelay =
                    Gson().fromJson(data, MessageCustomSystemRelay::class.java)
            }

            105 -> {
                customData.systemRoundNasmoRelay =
                    Gson().fromJson(data, MessageCustomSystemNasmoRelay::class.java)
            }

            106 -> {
                customData.systemEventComplete =
                    Gson().fromJson(data, MessageCustomEventComplete::class.java)
            }

            107 -> {
                customData.systemRank =
                    Gson().fromJson(data, MessageCustomRank::class.java)
            }

            108 -> {
                customData.systemCreateRound =
                    Gson().fromJson(data, MessageCustomCreateRound::class.java)
            }

            109 -> {
                customData.systemAlbumShare =
                    Gson().fromJson(data, MessageCustomAlbumShare::class.java)
            }
            110 -> {
                customData.systemRenewDistanceRank =
                    Gson().fromJson(data, MessageCustomRenewDistanceRank::class.java)
            }
            // The daily report and the round report notices share the same rank payload.
            111, 113 -> {
                customData.systemGlfRank =
                    Gson().fromJson(data, MessageCustomGlfRank::class.java)
            }
            112 -> {
                customData.systemEventRegist =
                    Gson().fromJson(data, MessageCustomEventRegist::class.java)
            }
            200 -> {
                customData.systemClose =
                    Gson().fromJson(data, MessageCustomClose::class.java)
            }
        }

        customData
    } catch (e: java.lang.Exception) {
        // Malformed JSON is logged and swallowed so one bad message does not break the list.
        e.printStackTrace()
        null
    }
}

/**
 * Unlike getCustomData, a Gson parse failure here is not caught and reaches the caller.
 */
fun BaseChannel.getDataObject(): GroupChannelData? {
    val str = data
    return if (str != null) Gson().fromJson(str, GroupChannelData::class.java) else null
}

/**
 * Builds the list model; the view type is resolved first because the custom data parse depends on
 * it.
 */
fun BaseMessage.toChannelMessage(): ChannelMessage {
    var viewType = getMessageViewType()
    val customData = if (viewType != null) getCustomData(viewType) else null

    viewType?.let {
        // An enter notice whose target is the login user is switched to 100 only after parsing, so
        // getCustomData still read it as 101 and enterUser stays filled.
        if (viewType == 101) {
            customData?.enterUser?.target_user?.let {
                // The login user's own enter notice
                if (it.user_no == loginUserNo()) viewType = 100
            }
        }
    }

    // messageSender is 0 for admin messages and 1 for every other message.
    return ChannelMessage(
        message_id = messageId,
        channel_url = channelUrl,
        type = if (this is AdminMessage)
            0
        else
            1,
        view_type = viewType,
        senderId = this.sender?.userId,
        senderNickname = this.sender?.nickname,
        message = message,
        data = customData,
        created_at = createdAt,
        dateText = ChannelMessage.FORMATTER_DATE.format(createdAt),
        timeText = ChannelMessage.FORMATTER_TIME.format(createdAt)
    )
}
