/*
 * Serializable friend entry with a user number, a nickname, an optional book name, and Int member
 * and invite flags.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class FriendInfoRes(
    val bookName: String? = null,
    val isInvite: Int,
    val isMember: Int,
    val nickName: String,
    val userNo: Int
): Serializable
