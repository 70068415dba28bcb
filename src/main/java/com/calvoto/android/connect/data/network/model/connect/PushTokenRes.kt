/*
 * Holds a token and a type, both nullable and defaulting to null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class PushTokenRes(
    val token: String? = null,
    val type: String? = null
)
