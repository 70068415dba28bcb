/*
 * Builds URIs for new JPEG and MP4 files in the external cache or app-specific Pictures and Movies
 * directories. Each builder composes a path and hands it to uriForFilePath. grantUriPermission
 * then grants read and write access on such a URI to every package whose activity resolves a given
 * intent.
 */
package com.calvoto.android.connect.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File

class TakeCameraFileProvider : FileProvider() {
    companion object CameraUriFactory {
        /**
         * On N and later the URI comes from FileProvider under the package name plus the fixed
         * suffix, so a provider with that authority covering the directory must be declared or
         * getUriForFile throws. Earlier versions get a file URI.
         */
        private fun uriForFilePath(context: Context, filePath: String): Uri {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getUriForFile(
                    context,
                    context.packageName + ".TaskCaremFileProvider",
                    File(filePath)
                )
            } else {
                Uri.fromFile(File(filePath))
            }
        }

        fun grantUriPermission(
            context: Context,
            intent: Intent,
            targetUri: Uri,
        ) {
            val resInfoList =
                context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

            resInfoList.forEach {
                // Each grant is guarded separately, so one failing package does not stop the rest.
                runCatching {
                    context. //resolveinfo의 activityinfo 의 패키지 경로
                            grantUriPermission(
                        it.activityInfo.packageName,
                        targetUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
            }
        }

        fun imageUriInCache(context: Context): Uri {
            // Millisecond timestamps keep names distinct only for calls at least one millisecond
            // apart. No file is created, only its URI.
            val fileName = "cache" + System.currentTimeMillis() + ".jpg"
            val filePath = context.externalCacheDir?.absolutePath.toString() + "/$fileName"
            return uriForFilePath(context, filePath)
        }

        fun imageUriInPicture(context: Context, fileName: String? = null): Uri {
            // A given fileName gets the extension appended, so "shot" becomes "shot.jpg"; null
            // falls back to Image_ plus the timestamp.
            val outputFileName =
                if (fileName != null) "$fileName.jpg" else "Image_" + System.currentTimeMillis() + ".jpg"
            val filePath =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath.toString() + "/$outputFileName"
            return uriForFilePath(context, filePath)
        }

        fun videoUriInCache(context: Context): Uri {
            val fileName = "cache" + System.currentTimeMillis() + ".mp4"
            val filePath = context.externalCacheDir?.absolutePath.toString() + "/$fileName"
            return uriForFilePath(context, filePath)
        }

        fun videoUriInPicture(context: Context, fileName: String? = null): Uri {
            val outputFileName =
                if (fileName != null) "$fileName.mp4" else "Video_" + System.currentTimeMillis() + ".mp4"

            val filePath =
                context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath.toString() + "/$outputFileName"

            return uriForFilePath(context, filePath)
        }
    }
}
