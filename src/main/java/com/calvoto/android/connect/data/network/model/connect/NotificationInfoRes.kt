/*
 * Describes one received notification with its attachments, and is Serializable so it can be
 * written with Java serialization.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class NotificationInfoRes(
    val contents: String? = null,
    var commentCount: Int,
    var isTop: Int,
    val notificationNo: Int,
    val registerDate: Long,
    val registrantNo: Int,
    val userNickName: String,
    val role: Int,
    val attachs: List<NotificationAttachRes>? = null
) : Serializable {

    /**
     * Equality uses notificationNo alone, so a copy with a changed commentCount or isTop still
     * equals the original.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is NotificationInfoRes) {
            other.notificationNo == this.notificationNo
        } else {
            false
        }
    }
}
