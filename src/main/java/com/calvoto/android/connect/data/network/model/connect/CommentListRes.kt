/*
 * Holds one page of comments whose item type T the caller picks, with page, size and total count
 * always present and the list allowed to be null.
 */
package com.calvoto.android.connect.data.network.model.connect

data class CommentListRes<T>(
    val comments: List<T>? = null,
    val page: Int,
    val size : Int,
    val totalCount: Int
)
