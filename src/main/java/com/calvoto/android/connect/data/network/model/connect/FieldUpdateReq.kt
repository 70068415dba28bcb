/*
 * Mutable update payload holding an optional thumbnail URL and a list of hashtag strings.
 */
package com.calvoto.android.connect.data.network.model.connect

data class FieldUpdateReq(var thumbnailUrl: String? = null, var hashTags: List<String>? = null)
