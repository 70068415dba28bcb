/*
 * Reads metadata from content Uris: pixel size through a bounds-only bitmap decode, and video
 * duration and frames through MediaMetadataRetriever. It also copies MediaStore row fields into
 * GalleryImage or GalleryVideo and reads byte length from OpenableColumns.SIZE. Each function
 * opens and closes its own stream, cursor or retriever. Failures are reported differently:
 * duration falls back to 0, gallery info and frames to null, and length to -1. getImageSize lets
 * exceptions through, and getVideoFrame uses ConnectService.applicationContext instead of a passed
 * context.
 */
package com.calvoto.android.connect.extension

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Size
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.GalleryQueryHelper.GalleryImage
import com.calvoto.android.connect.data.GalleryQueryHelper.GalleryVideo

/**
 * With inJustDecodeBounds set, decodeStream allocates no pixels and only fills outWidth and
 * outHeight. If the stream is null or undecodable, those stay -1, giving Size(-1, -1); a failure
 * to open the stream is not caught.
 */
fun Uri.getImageSize(context: Context): Size {
    val inputStream = context.contentResolver.openInputStream(this)
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    inputStream.use { BitmapFactory.decodeStream(it, null, options) }
    return Size(options.outWidth, options.outHeight)
}

/**
 * Duration is in milliseconds. A metadata error, a missing duration or a non-numeric value all end
 * up as 0L.
 */
fun Uri.getVideoDuration(context: Context): Long =
    runCatching {
        MediaMetadataRetriever().let {
            // The finally block releases the retriever even when extraction throws, before
            // runCatching turns the throwable into null.
            try {
                it.setDataSource(context, this)
                it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
            } finally {
                it.release()
            }
        }
    }.getOrNull()
        ?: 0L

/**
 * Queries with a null projection to get every column, and reads only the first row.
 */
fun Uri.getGalleryImageInfo(context: Context): GalleryImage? {
    var image: GalleryImage? = null
    runCatching {
        val cursor = context.contentResolver.query(
            this,
            null,
            null,
            null,
            null
        )

        // A null cursor or an empty result leaves image null. Once image is assigned, a column
        // read that throws is swallowed by runCatching, and the object is returned with only the
        // fields set so far.
        if (cursor != null && cursor.moveToFirst()) {
            val galleryImage = GalleryImage()
            image = galleryImage
            galleryImage.apply {
                ID =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                DATE_ADDED =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))
                DISPLAY_NAME =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME))
                HEIGHT =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT))
                MIME_TYPE =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE))
                WIDTH = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH))
                SIZE = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE))
                BUCKET_DISPLAY_NAME =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                BUCKET_ID =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
                ORIENTATION =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION))
            }
        }
        cursor?.close()
    }
    return image
}

/**
 * Mirrors getGalleryImageInfo for video columns, reading DURATION where the image version reads
 * ORIENTATION.
 */
fun Uri.getGalleryVideoInfo(context: Context): GalleryVideo? {
    var video: GalleryVideo? = null
    runCatching {
        val cursor = context.contentResolver.query(
            this,
            null,
            null,
            null,
            null
        )

        if (cursor != null && cursor.moveToFirst()) {
            val galleryVideo = GalleryVideo()
            video = galleryVideo
            galleryVideo.apply {
                ID =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID))
                DATE_ADDED =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED))
                DISPLAY_NAME =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME))
                HEIGHT =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT))
                MIME_TYPE =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE))
                WIDTH = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH))
                SIZE = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE))
                BUCKET_DISPLAY_NAME =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME))
                BUCKET_ID =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID))
                DURATION =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION))
            }
        }
        cursor?.close()
    }
    return video
}

/**
 * frameAtTime is in microseconds. OPTION_CLOSEST_SYNC returns the nearest sync frame, which may
 * not fall exactly at that time. Any failure is printed and yields null.
 */
fun Uri.getVideoFrame(frameAtTime: Long): Bitmap? {
    var metaRetriever: MediaMetadataRetriever? = null
    return try {
        metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(ConnectService.applicationContext, this)
        metaRetriever.getFrameAtTime(frameAtTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        // Release gets its own catch so an error while releasing cannot replace the returned
        // frame; metaRetriever is null here if construction failed.
        try {
            metaRetriever?.release()
        } catch (ignore: Exception) {
        }
    }
}

/**
 * Returns -1 when the query throws or returns no cursor, when there is no row, or when SIZE is
 * null. A missing SIZE column makes getColumnIndex return -1; isNull then throws, and that is
 * caught, also giving -1. Example: a provider reporting SIZE 2048 returns 2048L.
 */
fun Uri.fileLengthWithContentResolver(context: Context): Long {
    var cursor: Cursor? = null
    var result = -1L
    try {
        cursor = context.contentResolver.query(this, null, null, null, null)
        cursor?.run {
            // moveToNext from the cursor's start position moves to the first row, so only that row
            // is read.
            if (moveToNext()) {
                val columnIndex: Int = getColumnIndex(OpenableColumns.SIZE)
                if (!isNull(columnIndex)) {
                    result = getLong(columnIndex)
                }
            }
        }
    } catch (ignore: Exception) {
    } finally {
        cursor?.run { try { close() } catch (ignore: Exception) {} }
    }

    return result
}
