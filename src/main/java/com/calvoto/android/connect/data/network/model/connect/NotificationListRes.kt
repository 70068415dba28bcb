/*
 * One page of notifications with paging counters; notifications may be null rather than empty.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NotificationListRes(
    val lastOffset: Int,
    val notifications: List<NotificationInfoRes>? = null,
    val page: Int,
    val size: Int,
    val totalCount: Int
)
