/*
 * Pairs an optional hash-tag list with an optional thumbnail URL, both defaulting to null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class NetworkUpdateReq(
    val hashTags: List<String>? = null,
    val thumbnailUrl: String? = null
)
