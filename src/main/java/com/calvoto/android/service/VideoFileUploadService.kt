/*
 * Runs a video upload in the background. onStartCommand hands the intent's "movie" path and map to
 * a VideoEncodingManager, and the service listens to both encoding and file-upload callbacks.
 * During encoding, each progress callback picks up the foreground GVideoUploadActivity and
 * registers the service as that activity's upload listener. When encoding ends, a JPEG thumbnail
 * goes to a temp file and the activity uploads video and thumbnail; when the upload finishes, the
 * returned URLs are put into the request map and posted through feedSave. The activity field is
 * the shared state: UI work is posted to its handler, and its isUploadCancel flag and the
 * encoder's isInterrupt flag stop the pipeline.
 */
package com.calvoto.android.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.IBinder
import android.widget.Toast

import com.calvoto.android.club.ClubFeedActivity
import com.calvoto.android.common.view.GVideoUploadActivity
import com.calvoto.android.feed.activity.FeedWriteActivity
import com.calvoto.android.feed.activity.MultiUploadConfiguration
import com.calvoto.android.feed.response.FeedDetailResult
import com.calvoto.android.main.activity.MainActivity
import com.calvoto.android.manager.FeedManager
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.support.fileupload.Util.FileUploader
import com.calvoto.android.support.fileupload.Util.ErrorCode
import com.calvoto.android.support.fileupload.Util.JsonParser2
import com.calvoto.android.support.fileupload.Util.LogUtil
import com.calvoto.android.support.fileupload.Util.camera.CameraUtil
import com.calvoto.android.support.video.recoding.VideoRecordingManager
import com.calvoto.android.support.video.recoding.videoencoding.VideoEncodingManager
import com.calvoto.android.ui.profile.ProfileFeedActivity
import com.calvoto.gzcomponentmodule.ActivityStackApplication

import app.config.UrlConfig
import app.file.FileUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.io.FileOutputStream

class VideoFileUploadService : Service(), VideoEncodingManager.EncodingListener, FileUploader.FileUploadListener {
    /**
     * Set on each start and cleared once encoding ends with a known activity; onDestroy flags it
     * interrupted so later encoding callbacks are dropped.
     */
    private var encoder: VideoEncodingManager? = null
    /**
     * Target of all UI work; only videoEncodingProgress assigns it, so it stays null until the
     * first progress callback finds a matching activity.
     */
    var activity: GVideoUploadActivity? = null
    override fun onBind(intent: Intent?): IBinder {
        // TODO: Return the communication channel to the service.
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting isInterrupt makes videoEncodingEnd return early, so nothing is uploaded after
        // the service is destroyed.
        cancelEncoding()
    }

    private fun cancelEncoding() {
        if (encoder != null) {
            encoder!!.isInterrupt = true
        }
    }

    /**
     * A null intent starts nothing; otherwise the "data" extra must be a map holding a "movie"
     * string, or the cast or getValue throws. Each start replaces the encoder reference.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val data = intent.getSerializableExtra("data") as HashMap<String, Any>
            val movie = data.getValue("movie") as String
            encoder = VideoEncodingManager(applicationContext)
            encoder!!.setVideoEncodingListener(this)
            encoder!!.settingVideoInfo(movie, data)
            encoder!!.start()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun videoEncodingProgress(percent: Int) {
        LogUtil.d(VideoFileUploadService::class.java.toString(), "videoEncodingProgress")
        // Re-read on every progress callback, so the target follows whichever upload screen is in
        // front.
        if (ActivityStackApplication.getCurrentActivity() != null && ActivityStackApplication.getCurrentActivity() is GVideoUploadActivity) {
            // A FeedWriteActivity in front never becomes the target; the previously captured
            // activity, if any, is kept instead.
            if (ActivityStackApplication.getCurrentActivity() is FeedWriteActivity == false) {
                activity = ActivityStackApplication.getCurrentActivity() as GVideoUploadActivity
            }
            if (activity?.mFileUploader != null) {
                activity?.mFileUploader?.setFileUploadListener(this)
            }
        }
        if (activity != null) {
            // The progress view is shown only once encoding has moved past zero and has not been
            // interrupted.
            if (percent > 0 && !encoder!!.isInterrupt) {
                activity?.showVideoUploadProgress()
            }

            // Posted to the activity's handler so the progress view is changed from that handler's
            // thread.
            activity!!.handler.post(Runnable { updateEncodingProgress(percent) })
        }
    }

    override fun videoThumnailParsing(bitmap: Bitmap?) {
        LogUtil.d(VideoFileUploadService::class.java.toString(), "videoThumnailParsing")
    }

    override fun videoEncodingEnd(encodingCompleteVideoPath: String?, videoInfo: Any?) {
        LogUtil.d(VideoFileUploadService::class.java.toString(), "videoThumnailParsing")
        // An interrupted encoder ends here without uploading or deleting its output.
        if (encoder!!.isInterrupt) {
            return
        }
        // With no captured activity nothing happens, and the encoder reference is left set.
        if (activity != null) {
            if (!activity!!.isUploadCancel) {
                activity?.handler?.post(Runnable { handleEncodingEnd(encodingCompleteVideoPath, videoInfo) })
            } else {
                // 취소를 눌렀으므로, file delete
                FileUtil.removeFile(this, encodingCompleteVideoPath, "TRIM")
            }
            encoder = null
        }
    }

    /**
     * Expects videoInfo to be a map carrying a "movie" entry; any other type fails the cast.
     */
    private fun handleEncodingEnd(videoPath: String?, data: Any?) {
        uploadThumbnail(videoPath, data as HashMap<String, Any>)
    }

    /**
     * The thumbnail is taken full size from the source path, not the encoded output, and saved as
     * quality-100 JPEG; if the temp file cannot be created, tempFile stays null and the upload is
     * abandoned below.
     */
    private fun uploadThumbnail(videoPath: String?, data: HashMap<String, Any>?) {
        val mediaPath = data?.get("movie") as String
        val thumnail: Bitmap = VideoRecordingManager.getInstance().getThumbnailFullSize(mediaPath)
        var tempFile: File? = null
        try {
            tempFile = CameraUtil.generateTempFile(activity)
            val fos = FileOutputStream(tempFile.absoluteFile)
            thumnail.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()
        } catch (e: Throwable) {
        }
        var haveSFTracking = false
        var uploadFilePath = videoPath
        // A source path containing "TRIM" is a temporary trimmed file: it is deleted, and only a
        // non-empty encoded output can be uploaded. Example: encoded output of length 0 gives
        // uploadFilePath null, so the upload stops.
        if (mediaPath.contains("TRIM")) {
            FileUtil.removeFile(activity, mediaPath, "TRIM")
            if (videoPath == null || videoPath.length == 0 || File(videoPath).length() == 0L) {
                uploadFilePath = null
            }
            haveSFTracking = true
        } else {
            // For an untrimmed source, an empty or missing encoded output falls back to the
            // original file with haveSFTracking false.
            if (videoPath == null || videoPath.length == 0 || File(videoPath).length() == 0L) {
                // encoding produced nothing, upload the original file
                uploadFilePath = mediaPath
                haveSFTracking = false
            } else {
                haveSFTracking = true
            }
        }
        // Either missing piece hides the progress view and ends the attempt without any callback
        // to the activity.
        if (uploadFilePath == null || tempFile == null) {
            activity?.hideVideoUploadProgress()
            return
        }
        val file = File(uploadFilePath)
        // The thumbnail travels as an extra part under field "thumbnail"; its "file" key matches
        // what onUploadFinish reads to delete the temp file.
        val fileData: HashMap<String?, Any> = HashMap<String?, Any>()
        fileData["field"] = "thumbnail"
        fileData["file"] = tempFile!!
        activity?.uploadData(file, data, UrlConfig.FEED_VIDEO_PREFIX, "video", fileData, haveSFTracking)
    }

    /**
     * Encoding fills 0–50 of the bar. Example: 37 percent gives Math.round(18.5) = 19.
     */
    private fun updateEncodingProgress(percent: Int) {
        val mProgressbar = activity!!.layoutProgressLinear
        // encoding fills the first half of the progress bar
        if (mProgressbar != null) {
            mProgressbar.setProgress(Math.round(percent / 2f))
        }
        if (mProgressbar != null) {
            mProgressbar.setText("동영상을 압축 중 입니다.")
        }
    }

    /**
     * Receives the already-shifted 50–100 value from onUploadProgressChanged.
     */
    private fun updateUploadProgress(percent: Int) {
        val mProgressbar = activity!!.layoutProgressLinear
        if (mProgressbar != null) {
            mProgressbar.setProgress(percent)
        }
        if (mProgressbar != null) {
            mProgressbar.setText("동영상 업로드 중 입니다.")
        }
    }

    // FileUploadListener
    override fun onUploadReady(uploadRequest: FileUploader.UploadRequest?, total: Int, index: Int) {}
    /**
     * Start, status, stop and success need no handling here; the feed is saved from
     * onUploadFinish.
     */
    override fun onUploadStart(uploadRequest: FileUploader.UploadRequest?, total: Int, index: Int) {}
    override fun onUploadStatusChanged(uploadRequest: FileUploader.UploadRequest?, total: Int, index: Int) {}
    override fun onUploadStop(uploadRequest: FileUploader.UploadRequest?, total: Int, index: Int) {}
    override fun onUploadSuccess(uploadRequest: FileUploader.UploadRequest?, total: Int, index: Int) {}
    /**
     * Forwarded only when an activity has been captured.
     */
    override fun onUploadCancel(uploadRequest: FileUploader.UploadRequest?, total: Int, index: Int) {
        if (activity != null) {
            activity!!.onUploadCancel(uploadRequest, total, index)
        }
    }

    override fun onUploadFailure(
        uploadRequest: FileUploader.UploadRequest?,
        total: Int,
        index: Int,
        errCode: ErrorCode?,
        errMessage: String?
    ) {
        // Failure only offers a retry button; the progress view and temp thumbnail are left in
        // place.
        if (activity != null) {
            activity!!.showRefreshButton()
        }
    }

    override fun onUploadProgressChanged(uploadRequest: FileUploader.UploadRequest?, total: Int, index: Int, percent: Int) {
        var percent = percent
        if (activity != null) {
            // upload fills the second half of the progress bar
            percent = Math.round(percent / 2f) + 50
            activity!!.handler.post(Runnable { updateUploadProgress(percent) })
        }
    }

    override fun onUploadFinish(requests: ArrayList<FileUploader.UploadRequest>?, cancelAll: Boolean) {
        if (activity != null) {
            // The activity is told first, then each request is turned into a feed save.
            activity!!.onUploadFinish(requests, cancelAll)
            // One try wraps the whole loop, so an exception on any request skips all requests
            // after it.
            try {
                for (i in requests!!.indices) {
                    val item = requests[i]
                    val data = item.extraData
                    if (data != null) {
                        // Deletes the temp thumbnail created in uploadThumbnail once its upload is
                        // over.
                        val newFile = data["file"] as File
                        if (newFile.exists()) {
                            FileUtil.removeFile(activity, newFile.absolutePath)
                        }
                    }
                    // The response must hold an "entity" map with "thumbnailUrl" and "videoUrl"
                    // strings, or the casts throw into the catch below.
                    val resultMap = JsonParser2.parseJSON(item.response)
                    val returnData = resultMap["entity"] as HashMap<String, Any>
                    val fileName = ArrayList<String>()
                    fileName.add(returnData["thumbnailUrl"] as String)
                    // The request map to post is carried as the tag of the upload's UploadData;
                    // the server URLs replace the local "movie" path and fill "images" with the
                    // single thumbnail URL.
                    val uploadData = item.tag as MultiUploadConfiguration.UploadData
                    val requestData = uploadData.tag as HashMap<String, Any>?
                    if (requestData != null) {
                        requestData["movie"] = returnData["videoUrl"] as String
                    }
                    if (requestData != null) {
                        requestData["images"] = fileName
                    }
                    // A missing request map makes this throw, ending the loop through the catch.
                    saveFeed(applicationContext, requestData!!)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun saveFeed(context: Context, requestData: HashMap<String, Any>) {
        // Skips the save when there is no activity or the user cancelled.
        if (activity == null || activity!!.isUploadCancel) {
            return
        }
        val apiService: MobileApiService = ApiClientFactory.getApiBuilder(context).create(MobileApiService::class.java)
        val call: Call<FeedDetailResult> = apiService.feedSave(requestData)
        // Enqueued asynchronously; both callbacks read the activity field at response time, not at
        // request time.
        call.enqueue(object : Callback<FeedDetailResult> {
            override fun onResponse(call: Call<FeedDetailResult>?, response: Response<FeedDetailResult>?) {
                if (response != null) {
                    try {
                        if (response.body() != null && response.body()!!.results != null && response.body()!!.results.result != null) {
                            // Only result code "1" counts as success; any other code or missing
                            // body changes nothing on screen.
                            if (response.body()!!.results.result.code == "1") {
                                val data = response.body()!!.results.result.feed
                                FeedManager.getInstance(activity).modifyFeed(activity, data, "action_create")
                                // The tag and place inserts, the toast and the success calls all
                                // need the activity's db.
                                if (activity != null && activity!!.db != null) {
                                    // Hashtags are stored only when the list is non-empty; a place
                                    // string is stored whenever present.
                                    if (requestData["hashlist"] != null) {
                                        val list = requestData["hashlist"] as ArrayList<String>
                                        if (list.size > 0) {
                                            activity?.db?.tagDataInsert(list)
                                        }
                                    }
                                    if (requestData["place"] != null) {
                                        val place = requestData["place"] as String
                                        activity?.db?.insertCCName(place)
                                    }
                                    Toast.makeText(
                                        ActivityStackApplication.getCurrentActivity(),
                                        "동영상 업로드가 완료되었습니다.", Toast.LENGTH_SHORT
                                    ).show()
                                    // Only these three screen types get the success and hide
                                    // calls; any other GVideoUploadActivity keeps its progress
                                    // view.
                                    if (activity is MainActivity) {
                                        (activity as MainActivity).videoUploadSuccess()
                                        (activity as MainActivity).hideVideoUploadProgress()
                                    } else if (activity is ProfileFeedActivity) {
                                        (activity as ProfileFeedActivity).videoUploadSuccess()
                                        (activity as ProfileFeedActivity).hideVideoUploadProgress()
                                    } else if (activity is ClubFeedActivity) {
                                        (activity as ClubFeedActivity).videoUploadSuccess()
                                        (activity as ClubFeedActivity).hideVideoUploadProgress()
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<FeedDetailResult>?, t: Throwable?) {
                // A network failure hides the progress view without saving or retrying.
                if (activity != null) {
                    activity?.hideVideoUploadProgress()
                }
            }
        })
    }
}
