/*
 * Holds round details in which only isRepeat and roundStartDate are required; every other field is
 * nullable and defaults to null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class ConnectRoundInfo(
    val ccName: String? = null,
    val ccNames: String? = null,
    val isEvent: Int? = null,
    val isRepeat: Int,
    val isTwoVision: Int? = null,
    val isVisionPlus: Int? = null,
    val roundEndDate: Long? = null,
    val roundStartDate: Long
)
