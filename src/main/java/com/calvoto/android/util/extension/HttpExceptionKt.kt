/*
 * Parses an HTTP error response body into the requested type with Gson.
 */
package com.calvoto.android.util.extension

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import retrofit2.HttpException

@Throws(HttpException::class)
fun <T> HttpException.getBodyAs(type: Class<T>): T {
    return try {
        val converter: TypeAdapter<T> =
            Gson().getAdapter(TypeToken.get(type))
        converter.fromJson(this.response()?.errorBody()?.string())
    } catch (e: Exception) {
        // Any parse failure, including a missing body, rethrows the original HttpException instead
        // of the parse error.
        throw this
    }
}
