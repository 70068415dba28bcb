/*
 * Carries a notification to send; every field but registrantNo may stay null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NotificationInfoReq(
    var contents: String? = null,
    var isTop: Int? = null,
    val registrantNo: Int,
    var attachs: List<NotificationAttachReq>? = null
)
