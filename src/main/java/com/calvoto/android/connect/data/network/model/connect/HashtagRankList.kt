/*
 * Wraps HashtagRank entries; the list itself defaults to null, so callers must null-check it.
 */
package com.calvoto.android.connect.data.network.model.connect

data class HashtagRankList(
        val ranks: List<HashtagRank>? = null
)
