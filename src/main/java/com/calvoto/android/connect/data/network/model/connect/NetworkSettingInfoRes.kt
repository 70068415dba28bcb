/*
 * Holds a connect room's setting details. Every field is nullable and defaults to null, so an
 * instance can be built with none of them set.
 */
package com.calvoto.android.connect.data.network.model.connect

/**
 * roundDate is typed Any?, so callers must check its runtime type before using it. operator nests
 * a full UserInfoRes.
 */
data class NetworkSettingInfoRes(
    val ccName: String? = null,
    val chatroomId: String? = null,
    val connectNo: Int? = null,
    val connectType: Int? = null,
    val isTwoVision: Int? = null,
    val isVisionPlus: Int? = null,
    val limitCount: Int? = null,
    val operator: UserInfoRes? = null,
    val password: String? = null,
    val playType: Int? = null,
    val roundDate: Any? = null,
    val roundSettingNo: Int? = null,
    val teamPlayerCount: Int? = null,
    val thumbnailUrl: String? = null,
    val title: String? = null
)
