/*
 * User summary with all four fields required; it implements Serializable so instances can go
 * through Java serialization.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class UserInfoRes constructor(
    val nickName: String,
    val role: Int,
    val userId: String,
    val userNo: Int
) : Serializable
