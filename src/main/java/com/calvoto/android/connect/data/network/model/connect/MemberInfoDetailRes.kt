/*
 * Holds one member's detailed profile as read from the network; activeType is compared against the
 * codes kept in the companion object.
 */
package com.calvoto.android.connect.data.network.model.connect

/**
 * Only activeType, nickName, userId and userNo have no default; role and roundCount fall back to 0
 * and every other field to null when not passed.
 */
data class MemberInfoDetailRes(
    val activeType: Int,
    val birthYear: Int? = null,
    val career: Int? = null,
    val dong: String? = null,
    val ghandy: Float? = null,
    val grade: String? = null,
    val gradeName: String? = null,
    val lastAccessDate: Long? = null,
    val name: String? = null,
    val nickName: String,
    val registerDate: Long? = null,
    val role: Int = 0,
    val roundCount: Int = 0,
    val sex: String? = null,
    val sido: String? = null,
    val sigungu: String? = null,
    val statusMessage: String? = null,
    val userId: String,
    val userNo: Int
) {
    companion object {
        //활동
        const val MOIM_ACTIVE_TYPE_ACTIVE = 0
        //신규가입
        const val MOIM_ACTIVE_TYPE_NEW_MEMBER = 1
        //비활동
        const val MOIM_ACTIVE_TYPE_DEACTIVE = 2
        //추방
        const val MOIM_ACTIVE_TYPE_THROW_OUT = -1
        //가입 대기 중
        const val MOIM_ACTIVE_TYPE_STANDBY_JOIN = -1
    }
}
