package com.calvoto.android.connect.data.network.model.connect

/**
 * 가입요청, 신규회원, 멤버, 휴면계정 회원수 정보
 */
data class MemberActiveSummaryRes(
    val activeCount: Int = 0,
    val inactiveCount: Int = 0,
    val newCount: Int = 0,
    val requestCount: Int = 0
)
