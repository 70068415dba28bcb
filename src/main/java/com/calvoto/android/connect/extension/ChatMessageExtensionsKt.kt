/*
 * Turns chat SDK messages into the app's ChannelMessage model, and parses channel data into
 * GroupChannelData. getMessageViewType picks a view type: admin messages by customType alone, user
 * messages by customType plus whether the sender is the login user. getCustomData then uses that
 * view type to choose the Gson class that parses the message's JSON data string, setting the
 * matching field of a MessageCustomData. toChannelMessage runs the two in that order, which is
 * required because the payload class depends on the view type. It then turns enter notices about
 * the login user into a separate view type and adds formatted date and time text.
 */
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
    // Sender ids are compared as integers, so a userId of "0042" parses to 42 and matches a login
    // user number of 42; a non-numeric id parses to null.
    val isMine = sender?.userId?.toIntOrNull() == loginUserNo()

    // Admin messages ignore isMine entirely, so a system notice gets the same view type whoever
    // sent it.
    return if (this is AdminMessage) {
        // Every admin customType not listed below, including null, falls to
        // VIEW_TYPE_MESSAGE_UNKNOWN.
        when (customType) {
            "FINISH_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_CLOSE
            "ENTER_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_USER_ENTER
            "NORMAL_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_NORMAL
            "ROUND_BEFORE_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_BEFORE
            "ROUND_BASIC_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RELAY
            "ROUND_NASMO_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_NASMO
            "EVENT_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_EVENT_COMPLETE
            "ROUND_REPORT_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RANK
            "ROUND_CREATE_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_CREATE_ROUND
            "ALBUM_SHARE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ALBUM_AHRE
            "ROUND_LONGEST_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_RENEW_LONGEST
            "GLF_ROUND_DAILY_REPORT_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK_DAILY

            "GLF_ROUND_REPORT_NOTICE" -> ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK

            "EVENT_CREATE_NOTICE" -> {
                ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_EVENT_REGIST
            }
            else -> ChannelMessage.VIEW_TYPE_MESSAGE_UNKNOWN
        }
    } else {
        when (customType) {
            // Null and empty customType both mean plain text; an unlisted type such as "STICKER"
            // becomes VIEW_TYPE_MESSAGE_UNKNOWN whether or not it is the login user's.
            null, "" -> if (isMine) ChannelMessage.VIEW_TYPE_MESSAGE_ME_TEXT else ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_TEXT
            "IMAGES" -> if (isMine) ChannelMessage.VIEW_TYPE_MESSAGE_ME_IMAGE else ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_IMAGE
            "VIDEO" -> if (isMine) ChannelMessage.VIEW_TYPE_MESSAGE_ME_VIDEO else ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VIDEO
            "NOTICE" -> if (isMine) ChannelMessage.VIEW_TYPE_MESSAGE_ME_NOTICE else ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_NOTICE
            "VOTING" -> if (isMine) ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE else ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE
            "VOTING_COMPLETE" -> if (isMine) ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE_COMPLETE else ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE_COMPLETE
            "VOTING_CANCEL" -> if (isMine) ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE_CANCEL else ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE_CANCEL
            else -> ChannelMessage.VIEW_TYPE_MESSAGE_UNKNOWN
        }
    }
}

/**
 * Returns null when the message has no data string or parsing throws; otherwise at most one field
 * of the result is set. View types with no branch, such as text, unknown or USER_ME_ENTER, yield
 * an empty MessageCustomData rather than null.
 */
fun BaseMessage.getCustomData(viewType: Int): MessageCustomData? {
    val data = data ?: return null

    // Any exception from Gson, for example on malformed JSON, is caught below, so one bad payload
    // gives null custom data instead of propagating to the caller.
    return try {
        val customData = MessageCustomData()

        when (viewType) {
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_IMAGE, ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_IMAGE -> {
                customData.images =
                    Gson().fromJson(data, MessageCustomImages::class.java)
            }

            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VIDEO, ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VIDEO -> {
                customData.video =
                    Gson().fromJson(data, MessageCustomVideo::class.java)
            }

            ChannelMessage.VIEW_TYPE_MESSAGE_ME_NOTICE, ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_NOTICE -> {
                customData.notice =
                    Gson().fromJson(data, MessageCustomNotice::class.java)
            }

            // All six vote view types share one payload class; only the view type tells open,
            // complete and cancelled votes apart.
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE,
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE,
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE_COMPLETE,
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE_COMPLETE,
            ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE_CANCEL,
            ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE_CANCEL -> {
                customData.vote =
                    Gson().fromJson(data, MessageCustomVote::class.java)
            }

            // toChannelMessage reads enterUser.target_user from this payload to tell whether the
            // login user is the one who entered.
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_USER_ENTER -> {
                customData.enterUser = Gson().fromJson(data, MessageCustomUserEnter::class.java)
            }

            // Normal and pre-round notices share the same payload class.
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_NORMAL, ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_BEFORE -> {
                customData.systemMessage =
                    Gson().fromJson(data, MessageCustomSystemMessage::class.java)
            }

            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RELAY -> {
                customData.systemRoundRelay =
                    Gson().fromJson(data, MessageCustomSystemRelay::class.java)
            }

            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_NASMO -> {
                customData.systemRoundNasmoRelay =
                    Gson().fromJson(data, MessageCustomSystemNasmoRelay::class.java)
            }

            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_EVENT_COMPLETE -> {
                customData.systemEventComplete =
                    Gson().fromJson(data, MessageCustomEventComplete::class.java)
            }

            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RANK -> {
                customData.systemRank =
                    Gson().fromJson(data, MessageCustomRank::class.java)
            }

            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_CREATE_ROUND -> {
                customData.systemCreateRound =
                    Gson().fromJson(data, MessageCustomCreateRound::class.java)
            }

            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ALBUM_AHRE -> {
                customData.systemAlbumShare =
                    Gson().fromJson(data, MessageCustomAlbumShare::class.java)
            }
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_RENEW_LONGEST -> {
                customData.systemRenewDistanceRank =
                    Gson().fromJson(data, MessageCustomRenewDistanceRank::class.java)
            }
            // Daily and overall GLF ranking notices parse into the same field.
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK_DAILY, ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK -> {
                customData.systemGlfRank =
                    Gson().fromJson(data, MessageCustomGlfRank::class.java)
            }
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_EVENT_REGIST -> {
                customData.systemEventRegist =
                    Gson().fromJson(data, MessageCustomEventRegist::class.java)
            }
            ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_CLOSE -> {
                customData.systemClose =
                    Gson().fromJson(data, MessageCustomClose::class.java)
            }
        }

        customData
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Null channel data gives null, but malformed JSON is not caught here, unlike getCustomData, so
 * Gson's exception reaches the caller.
 */
fun BaseChannel.getDataObject(): GroupChannelData? {
    val str = data
    return if (str != null) Gson().fromJson(str, GroupChannelData::class.java) else null
}

fun BaseMessage.toChannelMessage(): ChannelMessage {
    // A var because an enter notice may be replaced with the login user's own enter type below.
    var viewType = getMessageViewType()
    // Custom data is parsed with the original view type, before the change below, because
    // getCustomData has no branch for USER_ME_ENTER and would return an empty payload for it.
    val customData = if (viewType != null) getCustomData(viewType) else null

    viewType?.let {
        // Example: an ENTER_NOTICE whose target_user.user_no equals loginUserNo() becomes
        // VIEW_TYPE_MESSAGE_SYSTEM_USER_ME_ENTER. Another user's entry, or a payload without
        // target_user, keeps VIEW_TYPE_MESSAGE_SYSTEM_USER_ENTER.
        if (viewType == ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_USER_ENTER) {
            customData?.enterUser?.target_user?.let {
                // The login user's own enter notice
                if (it.user_no == loginUserNo()) viewType = ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_USER_ME_ENTER
            }
        }
    }

    // dateText and timeText are both formatted from the same createdAt value, so they always
    // describe the same moment.
    return ChannelMessage(
        message_id = messageId,
        channel_url = channelUrl,
        type = if (this is AdminMessage)
            ChannelMessage.MessageTypeAdmin
        else
            ChannelMessage.MessageTypeUser,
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
