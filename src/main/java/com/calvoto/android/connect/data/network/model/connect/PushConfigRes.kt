/*
 * A push setting as received, with its type, status and title.
 */
package com.calvoto.android.connect.data.network.model.connect

data class PushConfigRes(
    val status: Int,
    val title: String,
    val type: Int
)
