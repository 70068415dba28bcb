/*
 * Holds an event prize registration for one round setting; goal and limit stay null unless given.
 */
package com.calvoto.android.connect.data.network.model.connect

data class EventRegistReq(
    val eventGoal: Int? = null,
    val eventLimit: Int? = null,
    val eventPrizeCode: Long,
    val eventPrizeName: String,
    val eventPrizeThumbnail: String,
    val eventType: Int,
    val roundSettingNo: Int
)
