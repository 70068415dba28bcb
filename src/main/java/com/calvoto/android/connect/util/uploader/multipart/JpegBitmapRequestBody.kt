/*
 * Encodes a Bitmap as JPEG once, at construction, and serves those bytes as a request body, so the
 * reported length always matches what is written.
 */
package com.calvoto.android.connect.util.uploader.multipart

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class JpegBitmapRequestBody(
    bitmap: Bitmap,
    quality: Int = 100
) : RequestBody() {
    private val data: ByteArray

    /**
     * Compressing eagerly lets contentLength() give the exact byte count before writeTo() runs;
     * the default quality of 100 is the least lossy setting.
     */
    init {
        ByteArrayOutputStream().run {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, this)
            data = toByteArray()
        }
    }

    override fun contentLength(): Long {
        return data.size.toLong()
    }

    override fun contentType(): MediaType {
        return MediaType.parse("image/jpeg")!!
    }

    override fun writeTo(sink: BufferedSink) {
        sink.write(data)
    }
}
