/*
 * Holds a chat push payload that Gson fills from JSON, mapping unread_message_count by annotation.
 * The properties flatten the nested Channel, Recipient and Sender objects into single values.
 * getLaunchUri turns the channel URL into an in-app deep link.
 */
package com.calvoto.android.connect.service.push

import android.content.Context
import android.net.Uri
import com.calvoto.android.connect.ConnectService
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SendbirdMessageData(
    val type: String,
    val message: String,
    val channel: Channel,
    val recipient: Recipient,
    val sender: Sender? = null,
    @SerializedName("unread_message_count") val userTotalUnreadMessageCount: Int? = 0
) : IRemoteMessageData {

    /**
     * Falls back to a fixed placeholder text when the payload has no channel name.
     */
    val channelName: String
        get() = channel.name ?: "예제모임"

    val channelUnreadCount: Int
        get() = channel.channel_unread_count

    val channelUrl: String
        get() = channel.channel_url

    /**
     * Result looks like "<base scheme>://connect/chat/detail?channelUrl=<channel_url>".
     */
    override fun getLaunchUri(context: Context): Uri = Uri.Builder()
        .scheme(ConnectService.applicationProvider.getApplicationBaseScheme())
        .authority("connect")
        .appendPath("chat")
        .appendPath("detail")
        .appendQueryParameter("channelUrl", channel.channel_url)
        .build()

    val senderNickname: String?
        get() = sender?.name

    /**
     * Null when there is no sender or the id isn't numeric, e.g. "abc" gives null and "42" gives
     * 42.
     */
    val senderUserNo: Int?
        get() = sender?.id?.toIntOrNull()

    val targetUserId: String
        get() = recipient.id

    data class Channel(
        val channel_unread_count: Int = 0,
        val channel_url: String,
        val name: String? = null
    ) : Serializable

    data class Recipient(
        val id: String,
        val name: String? = null
    ) : Serializable

    data class Sender(
        val id: String,
        val name: String? = null
    ) : Serializable
}
