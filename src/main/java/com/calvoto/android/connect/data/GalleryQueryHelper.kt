/*
 * Reads the image and video rows from the shared MediaStore external collections and wraps each
 * row in a small serializable data object. getImages and getVideos each run one ContentResolver
 * query sorted newest first. Each copies the row ID plus one type-specific column into a fresh
 * object and returns the list, falling back to whatever was already collected when anything
 * throws. GalleryImage and GalleryVideo later rebuild their content URI from the stored ID and
 * load a thumbnail on demand.
 */
package com.calvoto.android.connect.data

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.provider.MediaStore
import android.util.Size
import com.calvoto.android.connect.extension.dpToPx
import java.io.Serializable

/**
 * ctx is used only for its contentResolver, and no state is kept between calls, so every call runs
 * a fresh query.
 */
class GalleryQueryHelper(val ctx: Context) {
    fun getImages(): ArrayList<GalleryImage> {
        // The list is created outside the try so that every catch branch can return it. A null
        // cursor or zero rows gives an empty list, and a failure partway through the loop gives
        // the rows added before it.
        val images: ArrayList<GalleryImage> = ArrayList<GalleryImage>()
        return try {
            // Newest images first
            val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"

            // Which columns will be fetched from the MediaStore query
            val columns = arrayOf(
                BaseColumns._ID,
                MediaStore.Images.Media.ORIENTATION
            )

            // Create the cursor which will loop through each image from Gallery
            ctx.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null,
                null,
                sortOrder
            )?.let { cursor ->
                if (cursor.count > 0) {
                    // Get the column ids to read metadata of images from cursor
                    val idColIndex = cursor.getColumnIndex(BaseColumns._ID)
                    val orientationColIndex = cursor.getColumnIndex(
                        MediaStore.Images.Media.ORIENTATION
                    )

                    // Loop through each file fetched by query
                    if (cursor.moveToFirst()) {
                        do {
                            // Only ID and ORIENTATION are filled here, so every other GalleryMedia
                            // field keeps its null default for images listed this way.
                            val image = GalleryImage()
                            image.ID = cursor.getLong(idColIndex)
                            // Orientation is kept as the text the cursor returns, for example
                            // "90", and is not parsed into a number.
                            image.ORIENTATION = cursor.getString(orientationColIndex)
                            images.add(image)
                        } while (cursor.moveToNext())
                    }

                    cursor.close()
                }
            }
            images
        } catch (e: Exception) {
            // The Throwable branch also catches Errors. Both handlers return the list exactly as
            // it stood when the failure happened.
            images
        } catch (e: Throwable) {
            images
        }
    }

    fun getVideos(): ArrayList<GalleryVideo> {
        val videos: ArrayList<GalleryVideo> = ArrayList<GalleryVideo>()
        return try {
            // Newest videos first
            val sortOrder = "${MediaStore.Video.Media.DATE_ADDED} DESC"

            // Which column IDs will be fetched from the MediaStore query
            val columns = arrayOf(
                BaseColumns._ID,
                MediaStore.Video.Media.DURATION
            )

            // Create the cursor which will loop through each video file from Gallery
            ctx.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null,
                null,
                sortOrder
            )?.let { cursor ->
                if (cursor.count > 0) {
                    // Get the column ids to read metadata of videos from cursor
                    val idColIndex = cursor.getColumnIndex(BaseColumns._ID)
                    val durationColIndex = cursor.getColumnIndex(
                        MediaStore.Video.Media.DURATION
                    )

                    // Loop through each file fetched by query
                    if (cursor.moveToFirst()) {
                        do {
                            // This mirrors getImages, except that the type-specific column is
                            // DURATION, read as a Long. All other metadata fields stay null.
                            val video = GalleryVideo()
                            video.ID = cursor.getLong(idColIndex)
                            video.DURATION = cursor.getLong(durationColIndex)
                            videos.add(video)
                        } while (cursor.moveToNext())
                    }

                    cursor.close()
                }
            }
            videos
        } catch (e: Exception) {
            videos
        } catch (e: Throwable) {
            videos
        }
    }

    /**
     * The MediaStore row ID identifies the item and is all that toUri and getThumbnail need. The
     * nullable fields describe metadata that the two query methods above leave unset. Extending
     * Serializable lets instances be put into Intent extras or Bundles.
     */
    interface GalleryMedia : Serializable {
        var ID: Long
        var DATE_ADDED: String?
        var DISPLAY_NAME: String?
        var HEIGHT: Int?
        var MIME_TYPE: String?
        var WIDTH: Int?
        var SIZE: Long?
        var BUCKET_DISPLAY_NAME: String?
        var BUCKET_ID: String?

        fun getThumbnail(context: Context): Bitmap?
        fun toUri(): Uri

        companion object {
            /**
             * Because the value is lazy, the dp conversion runs once, on the first thumbnail load,
             * and the same square Size is then shared by every image and video.
             */
            val thumbnailSize by lazy { Size(100.dpToPx(), 100.dpToPx()) }
        }
    }

    data class GalleryImage(
        override var ID: Long = 0,
        override var DATE_ADDED: String? = null,
        override var DISPLAY_NAME: String? = null,
        override var HEIGHT: Int? = null,
        override var MIME_TYPE: String? = null,
        override var WIDTH: Int? = null,
        override var SIZE: Long? = null,
        override var BUCKET_DISPLAY_NAME: String? = null,
        override var BUCKET_ID: String? = null,
        var ORIENTATION: String? = null,
    ) : GalleryMedia {
        // Uses loadThumbnail on Android Q and newer, the legacy thumbnail API before
        override fun getThumbnail(context: Context): Bitmap? {
            return try {
                context.contentResolver.run {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // loadThumbnail can throw, for example when the row no longer exists, and
                        // the catch below turns that into a null result.
                        loadThumbnail(toUri(), GalleryMedia.thumbnailSize, null)
                    } else {
                        // Inside run, this refers to the ContentResolver, while ID still resolves
                        // to this image's property.
                        MediaStore.Images.Thumbnails.getThumbnail(
                            this, ID, MediaStore.Images.Thumbnails.MINI_KIND, null
                        )
                    }
                }
            } catch (e: Exception) {
                null
            }
        }

        override fun toUri(): Uri {
            return ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this@GalleryImage.ID
            )
        }
    }

    /**
     * This has the same shape as GalleryImage, with DURATION in place of ORIENTATION and the video
     * collection and thumbnail APIs in place of the image ones.
     */
    data class GalleryVideo(
        override var ID: Long = 0,
        override var DATE_ADDED: String? = null,
        override var DISPLAY_NAME: String? = null,
        override var HEIGHT: Int? = null,
        override var MIME_TYPE: String? = null,
        override var WIDTH: Int? = null,
        override var SIZE: Long? = null,
        override var BUCKET_DISPLAY_NAME: String? = null,
        override var BUCKET_ID: String? = null,
        var DURATION: Long? = null,
    ) : GalleryMedia {
        // Uses loadThumbnail on Android Q and newer, the legacy thumbnail API before
        override fun getThumbnail(context: Context): Bitmap? {
            return try {
                context.contentResolver.run {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        loadThumbnail(toUri(), GalleryMedia.thumbnailSize, null)
                    } else {
                        MediaStore.Video.Thumbnails.getThumbnail(
                            this, ID, MediaStore.Video.Thumbnails.MINI_KIND, null
                        )
                    }
                }
            } catch (e: Exception) {
                null
            }
        }

        override fun toUri(): Uri {
            return ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this@GalleryVideo.ID
            )
        }
    }


}
