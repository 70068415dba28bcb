/*
 * User detail fields: nickName, userId and userNo are required, and the other three default to
 * null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class UserInfoDetailRes constructor(
    val bcode: String? = null,
    val nickName: String,
    val sido: String? = null,
    val sigungu: String? = null,
    val userId: String,
    val userNo: String
)
