/*
 * Adds lambda-style callbacks to Retrofit's async enqueue and parses error bodies into
 * ResponseSupport with Gson.
 */
package com.calvoto.android.connect.data.network.util

import com.calvoto.android.connect.data.network.model.connect.ResponseSupport
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun <T> Call<T>.enqueue(
    success: ((Response<T>) -> Unit)? = null,
    failure: ((Throwable) -> Unit)? = null
) {
    return this.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Runs for any HTTP response, error statuses included, so callers must check the
            // status themselves.
            success?.invoke(response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            call.cancel()
            failure?.invoke(t)
        }
    })

}

fun <T> Response<T>.asErrorSupportClass(): ResponseSupport? {
    return try {
        // string() consumes the body, so this works only once per response.
        this.errorBody()?.string()?.let {
            Gson().fromJson(it, ResponseSupport::class.java)
        }
    } catch (e: Exception) {
        null
    }
}
