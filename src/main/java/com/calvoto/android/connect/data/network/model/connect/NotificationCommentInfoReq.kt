/*
 * Couples comment text with a registrant number.
 */
package com.calvoto.android.connect.data.network.model.connect

/**
 * Both parameters are required and non-null.
 */
data class NotificationCommentInfoReq(
    val contents: String,
    val registrantNo: Int
)
