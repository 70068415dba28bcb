/*
 * Sets the status of one push type, both given as integers.
 */
package com.calvoto.android.connect.data.network.model.connect

data class PushConfigReq(
    val status: Int,
    val type: Int
)
