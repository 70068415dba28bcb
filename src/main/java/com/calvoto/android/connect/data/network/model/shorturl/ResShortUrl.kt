/*
 * Holds a short-URL response: its result code and the URL.
 */
package com.calvoto.android.connect.data.network.model.shorturl

data class ResShortUrl(
    val code: Int,
    val url: String
)
