/*
 * Serializable voter summary whose nickname and number both default to null.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class VoteUserRes constructor(
    val userNickName: String? = null,
    val userNo: Int? = null
) : Serializable
