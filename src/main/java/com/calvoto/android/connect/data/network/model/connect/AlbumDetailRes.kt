package com.calvoto.android.connect.data.network.model.connect

/**
 * Album detail response: the current item and the items before and after it, each list with its
 * own total count.
 */
data class AlbumDetailRes(
    val current: AlbumInfoRes? = null,
    val nextTotalCount: Int? = null,
    val nexts: List<AlbumInfoRes?>? = null,
    val prevTotalCount: Int? = null,
    val prevs: List<AlbumInfoRes?>? = null,
    val range: Int? = null,
    val size: Int? = null
)
