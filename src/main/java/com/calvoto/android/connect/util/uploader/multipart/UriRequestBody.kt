/*
 * Streams the content behind a Uri as a request body, reading its media type and length from the
 * ContentResolver at construction but opening the stream only when writeTo() runs.
 */
package com.calvoto.android.connect.util.uploader.multipart

import android.content.Context
import android.net.Uri
import com.calvoto.android.connect.extension.fileLengthWithContentResolver
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

class UriRequestBody(
    context: Context,
    val uri: Uri
) : RequestBody() {
    /**
     * The stream is opened on first use and only read in writeTo().
     */
    private val inputStream by lazy { context.contentResolver.openInputStream(uri) }
    val mediaType: String? = context.contentResolver.getType(uri)
    var contentLength: Long = uri.fileLengthWithContentResolver(context)
    override fun contentLength(): Long {
        return contentLength
    }

    override fun contentType(): MediaType {
        return MediaType.parse(mediaType ?: "*/*")!!
    }

    override fun writeTo(sink: BufferedSink) {
        // use closes the source, and with it the Uri's stream, once the copy ends.
        Okio.source(inputStream).use { sink.writeAll(it) }
    }
}
