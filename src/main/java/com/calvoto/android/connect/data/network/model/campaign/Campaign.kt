/*
 * Holds one campaign ad from the response and turns its tracking URLs into query-parameter maps.
 * Each getter replaces "&amp;" with "&", parses the URL with Uri and collects its parameters
 * through parseQueryparam. A null URL gives null, while any exception during parsing gives an
 * empty map.
 */
package com.calvoto.android.connect.data.network.model.campaign

import android.net.Uri

/**
 * Campaign response 데이터 클래스
 */
data class Campaign(
    val code: Int = 1,
    val imageUrl: String = "",
    var imageWidth: Int = 0,
    var imageHeight: Int = 0,
    var url: String? = null,
    var urlTarget: String = "_blank",
    var deliveryUrl: String? = null, // 광고 트래킹 클릭용
    var seenUrl: String? = null // 광고 트래킹 뷰용
) {

    private fun getAdAnalyticsClickQueryMap(): Map<String, String>? {
        var map: Map<String, String>? = null
        try {
            var uri: Uri? = null

            if (deliveryUrl != null) {
                // The URL may arrive HTML-escaped, so "&amp;" is turned back into "&" before
                // parsing, or "a=1&amp;b=2" would yield the key "amp;b".
                val str = deliveryUrl?.replace("&amp;", "&")
                uri = Uri.parse(str)

                map = parseQueryparam(uri)
            }

        } catch (e: Exception) {
            map = emptyMap()
        }
        return map
    }

    /**
     * Keeps one value per name, because getQueryParameter returns only the first, so "?a=1&a=2"
     * yields a=1.
     */
    private fun parseQueryparam(uri: Uri): Map<String, String> {
        val map: MutableMap<String, String> = mutableMapOf()
        val queryNames: Set<String> = uri.queryParameterNames
        for (key in queryNames) {
            // An exception here reaches the caller's catch, which replaces the whole result with
            // an empty map.
            val value = uri.getQueryParameter(key)!!
            map[key] = value
        }
        return map
    }

    /**
     * Same steps as the click map, applied to seenUrl instead.
     */
    fun getAdAnalyticsViewQueryMap(): Map<String, String>? {
        var uri: Uri? = null
        var map: Map<String, String>? = null
        try {
            if (seenUrl != null) {
                val str = seenUrl?.replace("&amp;", "&")
                uri = Uri.parse(str)
                map = parseQueryparam(uri)
            }
        } catch (e: Exception) {
            map = emptyMap()
        }
        return map
    }
}
