/*
 * Adapts an already opened InputStream into an OkHttp request body, reporting the caller-supplied
 * length and media type rather than measuring the stream.
 */
package com.calvoto.android.connect.util.uploader.multipart

import java.io.InputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

class InputStreamRequestBody(
    val inputstream: InputStream,
    val mediaType: MediaType,
    val contentLength: Long
) : RequestBody() {
    override fun contentLength(): Long {
        return contentLength
    }

    override fun contentType(): MediaType {
        return mediaType
    }

    override fun writeTo(sink: BufferedSink) {
        // Copies until the stream is exhausted, so a second write finds it already consumed.
        sink.writeAll(Okio.source(inputstream))
    }
}
