package com.calvoto.android.connect.data.network.model.connect

/**
 * Both fields are non-nullable with no defaults, so every record must be built with both values.
 */
data class GlfRecordRes(
    /**
     * 타수
     */
    val trCode: Long,

    /**
     * 히스토리
     * 날짜 형태로 변형이 필요함
     */
    val wtmCode: Int
)
