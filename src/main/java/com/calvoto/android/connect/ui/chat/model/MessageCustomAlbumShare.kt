/*
 * Immutable value nesting an album, with a count and one image, under two message strings.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomAlbumShare(
    val message : String,
    val sub_message : String,
    val album : ShareAlbum
){
    data class ShareAlbum(
        val total_count : Int,
        val image : ShareImage
    )

    data class ShareImage(
        val url : String,
        val width : Int? = null,
        val height : Int? = null
    )
}
