package com.calvoto.android.connect.data.network.model.connect

/**
 * @brief 서비스 종료 정보
 *
 * @param  appId 안드로이드, 아이폰 앱 bundleId
 * @param startDate 공지 시작(UnixTimestamp)
 * @param endDate 공지 종료(UnixTimestamp)
 */
data class CloseStatusInfoRes(
    val appId: String,
    val endDate: Long? = null,
    val maintenance : Int= 0,
    val startDate: Long? = null
)
