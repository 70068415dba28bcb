/*
 * Holds one comment on a notification and exposes it through ICommenctInfo by mapping its own
 * number fields, notificationCommentNo, notificationNo and role, onto the interface's generic
 * ones.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NotificationCommentInfoRes(
    override val contents: String,
    override val registerDate: Long,
    override val registrantNo: Int,
    override val userNickName: String,
    val notificationCommentNo: Int,
    val notificationNo: Int,
    val role: Int
) : ICommenctInfo {

    override val commentNo: Int
        get() = notificationCommentNo

    override val parnetNo: Int
        get() = notificationNo

    override val registrantRole: Int
        get() = role

    /**
     * Two instances are equal whenever notificationCommentNo matches, even if contents, dates or
     * nicknames differ.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is NotificationCommentInfoRes) {
            other.notificationCommentNo == this.notificationCommentNo
        } else {
            false
        }
    }
}
