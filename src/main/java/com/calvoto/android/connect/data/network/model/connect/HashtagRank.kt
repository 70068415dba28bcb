/*
 * One ranked hashtag entry; every field is nullable and defaults to null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class HashtagRank(
        val hashtagName: String? = null,
        val hashtagNo: Int? = null,
        val no: Int? = null
)
