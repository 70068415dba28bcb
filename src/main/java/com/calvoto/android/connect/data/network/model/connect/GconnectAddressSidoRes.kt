package com.calvoto.android.connect.data.network.model.connect

/**
 * 시/도 별 시/군구 list 정보
 */
data class GconnectAddressSidoRes(val bcode: String, val sido: String, val sigungus: List<GconnectAddressSigunguRes>? = null)
