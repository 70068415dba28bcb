package com.calvoto.android.connect.data.network.model.connect

/**
 * 기본 주소 구하기 위한 시군구 정보 Res
 */
data class GconnectAddressSigunguRes(
    val bcode: String? = null,
    /**
     * 지역에 따른 시.군.구 + 동.구 (전라북도 전주시, 경기도 수원시 영통구)
     */
    val sigungu: String? = null
)
