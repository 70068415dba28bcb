package com.calvoto.android.connect.data.network.model.connect

/**
 * Album list response: items with their offset, size and total count, all non-null.
 */
data class AlbumListRes(
    val albums: List<AlbumInfoRes>,
    val offset: Int,
    val size: Int,
    val totalCount: Int
)
