/*
 * Holds a shorter member profile than the detailed one, and is Serializable so it can be written
 * whole with Java serialization.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class MemberInfoRes(
    val ghandy: Float? = null,
    val grade: String? = null,
    val gradeName: String? = null,
    val nickName: String,
    val registerDate: Long? = null,
    val role: Int,
    val statusMessage: String? = null,
    val userId: String,
    val userNo: Int
) : Serializable
