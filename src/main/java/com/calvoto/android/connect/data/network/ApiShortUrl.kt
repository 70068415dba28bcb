/*
 * Declares one GET endpoint that passes a full URL as the url query parameter and returns a
 * ResShortUrl.
 */
package com.calvoto.android.connect.data.network

import com.calvoto.android.connect.data.network.model.shorturl.ResShortUrl
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiShortUrl {
    @GET("getshorturl")
    fun shortUrl(
        @Query("url") url: String,
    ): Call<ResShortUrl>
}
