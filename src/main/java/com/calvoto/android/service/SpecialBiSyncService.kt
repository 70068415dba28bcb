/*
 * Background job that syncs three kinds of banner (splash, BI, login-screen background) from the
 * server. The banner lists are fetched with a blocking call. For each kind, the banner current at
 * the job's start time is picked. Its image is downloaded into filesDir/special/<kind>/<imageHash>
 * and its SHA-256 digest is checked. The previously stored banner's file is then deleted if it
 * differs, and the new info is written to PrefSpecialBi. Splash images are also rescaled to the
 * screen after download.
 */
package com.calvoto.android.service

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import androidx.core.app.JobIntentService
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.data.model.ResSpecialBiList
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.data.preference.PrefSpecialBi
import com.calvoto.android.support.fileupload.Util.DigestUtil
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.ui.base.CompositeDisposableOwner
import com.calvoto.android.util.extension.toDateString
import com.calvoto.android.util.extension.writeToFile
import com.calvoto.ultronmodule.util.Log
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import okhttp3.ResponseBody

class SpecialBiSyncService : JobIntentService(),
    CompositeDisposableOwner {

    private val disposablesLazy = lazy { CompositeDisposable() }
    /**
     * Lazy so the API service and disposables are only created when the job actually runs.
     */
    private val apiServiceLazy = lazy { CalvotoApplication.get().appComponent.rxApiService() }
    /**
     * Computed once per service instance, so all three lists are judged against the same 14-digit
     * timestamp.
     */
    private val nowTimeLazy = lazy { (System.currentTimeMillis()).toDateString("yyyyMMddHHmmss") }

    companion object {
        @JvmStatic
        fun enqueueWork(context: Context) {
            // JobIntentService requires one fixed job ID per service class; 1 is used for every
            // enqueue.
            JobIntentService.enqueueWork(context, SpecialBiSyncService::class.java, 1, Intent())
        }

        @JvmStatic
        fun specialDirPath(context: Context): File {
            // java.io.File joins the leading-slash child onto filesDir, so this resolves to
            // filesDir/special.
            return  File(context.filesDir, "/special")
        }
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so pending subscriptions end while the service is still
        // alive.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override val compositeDisposable: CompositeDisposable
        get() = disposablesLazy.value

    override fun onHandleWork(intent: Intent) {
        var splashList:List<ResSpecialBiList.SpecialBi>? = null
        var specialBiList:List<ResSpecialBiList.SpecialBi>? = null
        var screenLoginBannerList:List<ResSpecialBiList.SpecialBi>? = null
        try {
            // Any failure here returns early, leaving stored preferences and files untouched. A
            // response with null results instead yields null lists, which clears all three banners
            // below.
            val rslt = getApiService()
                .getSpecialBI()
                .map { extractResult(it) }.blockingGet()
            splashList = rslt?.splashList
            specialBiList = rslt?.specialBiList
            screenLoginBannerList = rslt?.screenLoginBannerList
        } catch (e: Exception) {
            return
        }


        // splash 정보 저장
        val specialDircetory = specialDirPath(this)
        val splash = findCurrentBanner(splashList)
        val splashDir = File(specialDircetory, "splash")
        if (splash != null)
            downloadBanner(splash, splashDir)

        val oldSplash = PrefSpecialBi.splashInfo
        // The old file is removed after the new one is downloaded and before the preference is
        // replaced. A banner that still has the same hash keeps its file.
        if (oldSplash != null && (splash == null || oldSplash.imageHash != splash.imageHash))
            deleteBannerFile(splashDir, oldSplash.imageHash)

        PrefSpecialBi.splashInfo = splash

        // bi 정보 저장
        val specialBI = findCurrentBanner(specialBiList)
        val specialBIDir = File(specialDircetory, "bi")
        if (specialBI != null)
            downloadBanner(specialBI, specialBIDir)

        val oldBI = PrefSpecialBi.biInfo
        if (oldBI != null && (specialBI == null || oldBI.imageHash != specialBI.imageHash))
            deleteBannerFile(specialBIDir, oldBI.imageHash)

        PrefSpecialBi.biInfo = specialBI


        // screenLoginBanner 정보 저장
        val screenLoginBanner = findCurrentBanner(screenLoginBannerList)
        val screenLoginBannerDir = File(specialDircetory, "screenLoginBg")
        if (screenLoginBanner != null)
            downloadBanner(screenLoginBanner, screenLoginBannerDir)

        val oldScreenLoginBanner = PrefSpecialBi.screenLoginInfo
        if (oldScreenLoginBanner != null && (screenLoginBanner == null || oldScreenLoginBanner.imageHash != screenLoginBanner.imageHash))
            deleteBannerFile(screenLoginBannerDir, oldScreenLoginBanner.imageHash)

        PrefSpecialBi.screenLoginInfo = screenLoginBanner

        Log.d("onHandleFinish")

    }

    private fun extractResult(it: ResSpecialBiList): ResSpecialBiList.Result? {
        return it.results?.result
    }


    private fun downloadBanner(item: ResSpecialBiList.SpecialBi, dir: File) {
        try {
            if (!dir.exists())
                dir.mkdirs()

            // The file is named by its expected hash, so an existing file with that name skips the
            // download. This also covers a splash that was rescaled after download.
            val writeFile = File(dir, item.imageHash)
            Log.d("writeFile exist = ${writeFile.exists()}")
            if (!writeFile.exists()) {
                val responseBody = getApiService().downloadFileWithDynamicUrlSync(item.imageUrl).blockingGet()
                saveResponseBody(
                    responseBody,
                    writeFile,
                    item.imageHash
                )
                // Only URLs containing "splash" are rescaled; BI and login-background images are
                // stored as downloaded.
                if (item.imageUrl.contains("splash"))
                    scaleBannerImage(writeFile)
            }
        } catch (e: Exception) {
        }
    }

    private fun deleteBannerFile(dir: File, imageHash: String) {
        val file = File(dir, imageHash)
        try {
            if(file.exists())
                file.delete()
        } catch (e: Exception) {
        }
    }

    private fun scaleBannerImage(file: File) {
        //현재 디스플레이의 width, height 값을 얻어온다.
        var statusBarHeight = 0
        var navigationBarHeight = 0
        val statusResId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusResId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusResId)
        }
        val naviResId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (naviResId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(naviResId)
        }
        val path = file.path
        val source = BitmapFactory.decodeFile(path)
        val displayWidth = UiUtil.getDeviceWidth(this)
        // Usable height excludes status and navigation bars, each taken as 0 when the system
        // dimension is absent.
        val displayHeight = UiUtil.getDeviceHeight(this) - statusBarHeight - navigationBarHeight
        var scale = 1f
        val imageWidth = source.width
        val imageHeight = source.height
        val reSize = displayHeight - imageHeight
        // Only images taller than the usable height are scaled, using the larger ratio so the
        // result still covers the screen. E.g. a 1080x2000 area with a 1200x2400 image gives
        // max(0.9, 0.833) = 0.9, so 1080x2160. Otherwise scale stays 1 and the image is redrawn at
        // its own size.
        if (reSize < 0) {
            scale = maxOf( displayWidth.toFloat() / imageWidth, displayHeight.toFloat() / imageHeight)
        }
        val resize = Bitmap.createBitmap(
            (imageWidth * scale).toInt(),
            (imageHeight * scale).toInt(),
            Bitmap.Config.ARGB_8888
        )

        val matrix = Matrix()
        matrix.setScale(scale, scale)
        val canvas = Canvas(resize)
        canvas.setMatrix(matrix)
        val paint = Paint()
        val flag = Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG
        paint.flags = flag
        canvas.drawBitmap(source, 0f, 0f, paint)
        try {
            // The scaled bitmap overwrites the original file at JPEG-style quality 90 as passed to
            // writeToFile.
            resize.writeToFile(path, quality = 90)
            source.recycle()
            resize.recycle()
        } catch (e: Exception) {
        }
    }

    private fun getApiService(): RxApiService = apiServiceLazy.value

    private fun findCurrentBanner(list: List<ResSpecialBiList.SpecialBi>?): ResSpecialBiList.SpecialBi? {
        var result: ResSpecialBiList.SpecialBi? = null
        list?.let { list ->
            for (item in list) {
                // Strings are compared lexicographically, which matches time order for equal-width
                // yyyyMMddHHmmss values. Expired items are skipped. The first live item is taken.
                // A later item replaces it only if the current pick has not started yet and the
                // later item starts earlier. So with a not-yet-started X followed by an
                // earlier-starting Y, Y wins, while an already-started pick is kept.
                if (item.endDatetime <= getNowTime() ||
                        (result != null &&
                                (result.startDatetime <= getNowTime() ||
                                        result.startDatetime <= item.startDatetime)))
                    continue
                else
                    result = item
            }
        }

        return result
    }

    private fun getNowTime(): String {
        return nowTimeLazy.value
    }

    /* File Save */
    private fun saveResponseBody(
        body: ResponseBody,
        writeFile: File,
        serverFileHash: String
    ): Boolean {

        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null

        try {
            val md = MessageDigest.getInstance("SHA-256")
            try {
                val fileReader = ByteArray(1024)

                inputStream = body.byteStream()
                outputStream = FileOutputStream(writeFile)

                // Each chunk of up to 1024 bytes is written and fed to the digest in the same
                // step, so the hash covers exactly the bytes on disk.
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)

                    md.update(fileReader, 0, read)
                }

                // A digest that does not match the expected hash is thrown into the catch below,
                // which deletes the partial or mismatched file and returns false.
                if (serverFileHash != DigestUtil.digestToString(md))
                    throw Exception()

                Log.d("writeFile exist try = true")
                return true
            } catch (e: Exception) {
                Log.d("writeFile exist catch = false")
                try {
                    writeFile.delete()
                } catch (e: Exception) {
                }

                return false
            }
        } catch (e: IOException) {
            return false
        } finally {
            // The streams are closed separately so a failure closing one still lets the other
            // close.
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }

            try {
                outputStream?.close()
            } catch (e: Exception) {
            }

        }
    }


}
