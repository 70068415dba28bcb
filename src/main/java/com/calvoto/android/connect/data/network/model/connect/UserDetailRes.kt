/*
 * User detail record where only nickName, userId and userNo are required; every other field,
 * including the nested SiteRes, defaults to null. toUserInfo copies just those three required
 * fields into a UserInfoRes and sets the role from its flag, so the optional profile data is
 * dropped.
 */
package com.calvoto.android.connect.data.network.model.connect

data class UserDetailRes(
    val bcode: String? = null,
    val birthYear: Int? = null,
    val career: Int? = null,
    val ghandy: Float? = null,
    val grade: String? = null,
    val gradeName: String? = null,
    val name: String? = null,
    val nickName: String,
    val sex: String? = null,
    val sido: String? = null,
    val sigungu: String? = null,
    val site: SiteRes? = null,
    val userId: String,
    val userNo: Int
) {
    /**
     * [roleIsLeader]가 true이면 role 1, 아니면 0으로 [UserInfoRes]를 만든다.
     */
    fun toUserInfo(roleIsLeader: Boolean = false): UserInfoRes = UserInfoRes(
        nickName = nickName,
        role = if (roleIsLeader) 1 else 0,
        userId = userId,
        userNo = userNo,
    )
}
