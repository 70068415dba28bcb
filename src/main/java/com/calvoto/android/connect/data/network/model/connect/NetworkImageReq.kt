/*
 * Wraps one optional thumbnailUrl string, null unless supplied.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NetworkImageReq(
    val thumbnailUrl: String? = null
)
