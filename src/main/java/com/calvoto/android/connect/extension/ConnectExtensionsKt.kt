package com.calvoto.android.connect.extension

import android.app.Application
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.calvoto.android.connect.ConnectService
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.Serializable
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.concurrent.CountDownLatch

/** Shows a short toast; a null or empty message shows nothing. */
fun Context.showToast(message: String?) {
    if (message.isNullOrEmpty()) return
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** The toast of [Context.showToast], shown from a fragment while it is attached. */
fun androidx.fragment.app.Fragment.showToast(message: String?) {
    context?.showToast(message)
}

/** Density-independent pixels to pixels of this device. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

/** The user number of the host's login, 0 or less when nobody is logged in; callable from anywhere. */
fun Any?.loginUserNo(): Int = ConnectService.applicationProvider.getLoginUserNo()

/** Registers a launcher that starts an activity for its result and hands the result to [onResult]. */
fun ActivityResultCaller.activityResult(onResult: (ActivityResult) -> Unit): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onResult(it) }

/** Asks for the builder's permissions and blocks the calling thread until the answer; true when all are granted. */
fun TedPermission.Builder.checkWithBlocking(): Boolean {
    val latch = CountDownLatch(1)
    var granted = false
    setPermissionListener(object : PermissionListener {
        override fun onPermissionGranted() {
            granted = true
            latch.countDown()
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {
            granted = false
            latch.countDown()
        }
    })
    check()
    latch.await()
    return granted
}

fun Context.getNotificationManager(): NotificationManager =
    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun Context.getConnectivityManager(): ConnectivityManager =
    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/** Days from today to the day of this time (milliseconds); 0 on the day itself. */
fun Long.getD_Day(): Long =
    ChronoUnit.DAYS.between(LocalDate.now(), toLocalDateTime().toLocalDate())

fun Long.toLocalDateTime(): LocalDateTime =
    LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())

/** The list put into the intent as a Serializable extra under [key], or null. */
@Suppress("UNCHECKED_CAST")
fun <T : Serializable> Intent?.getSerializableList(key: String): List<T>? =
    (this?.getSerializableExtra(key) as? List<*>)?.mapNotNull { it as? T }

/** Height of the status bar in pixels, 0 when the system has none. */
fun Context.heightStatusBar(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/** Walks the wrappers of this context to its Application, or null. */
fun Context.toApplication(): Application? {
    var context: Context? = this
    while (context != null) {
        if (context is Application) return context
        context = if (context is ContextWrapper) context.baseContext else null
    }
    return applicationContext as? Application
}

/**
 * Saves the image that this stream reads into the pictures of the device and hands the saved
 * image's Uri (or the failure) to [onResult]. The stream is read to its end and closed.
 */
fun InputStream.saveToImageFile(context: Context, onResult: (Result<Uri>) -> Unit) {
    val result = runCatching {
        val name = "connect_${System.currentTimeMillis()}.jpg"
        use { input ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, name)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: throw IllegalStateException("no media store")
                context.contentResolver.openOutputStream(uri)!!.use { input.copyTo(it) }
                uri
            } else {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    throw SecurityException("no storage permission")
                }
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
                val file = File(dir, name)
                FileOutputStream(file).use { input.copyTo(it) }
                Uri.fromFile(file)
            }
        }
    }
    onResult(result)
}
