/*
 * Wraps another request body to report upload progress: writeTo() routes the delegate's output
 * through a CountingSink, which after each chunk passes the delegate, the running total and the
 * length to the listener.
 */
package com.calvoto.android.connect.util.uploader.multipart

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

class ProgressRequestBody(
    val delegate: RequestBody,
    val listener: (requestBody: RequestBody, bytesWritten: Long, contentLength: Long) -> Unit
) : RequestBody() {
    // Counts the bytes passing through and reports progress to the listener after each write.
    inner class CountingSink(delegate: Sink?) : ForwardingSink(delegate) {
        private var bytesWritten: Long = 0

        /**
         * Forwarding first means the total only grows once the downstream sink has accepted the
         * chunk.
         */
        override fun write(source: Buffer?, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            listener.invoke(delegate, bytesWritten, contentLength())
        }
    }

    override fun contentLength(): Long {
        // A failing delegate is reported as -1, which the listener then also receives as the
        // length.
        return try {
            delegate.contentLength()
        } catch (e: Exception) {
            -1
        }
    }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun writeTo(sink: BufferedSink?) {
        val countingSink = CountingSink(sink)
        val bufferedSink = Okio.buffer(countingSink)
        delegate.writeTo(bufferedSink)
        // Flushing pushes the buffered tail through CountingSink, so the last listener call
        // reports the full total.
        bufferedSink.flush()
    }
}
