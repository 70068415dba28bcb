/*
 * Base activity that hands a finished multi-upload result to a background service and drives a
 * progress layout with cancel and refresh buttons. A successful result for request code 1 carries
 * a content map, which is passed to VideoFileUploadService. The started intent is kept so that
 * cancelling can stop that service. Subclasses must assign layoutProgressLinear before calling
 * initOnClickListener or any show, hide or refresh method, because reading the lateinit field
 * earlier throws. Showing and hiding progress both run on the UI thread and first reset the bar to
 * zero, clear the refresh error and clear the cancelled flag.
 */
package com.calvoto.android.common.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import com.calvoto.android.feed.activity.MultiUploadConfiguration
import com.calvoto.android.service.VideoFileUploadService
import com.calvoto.android.support.database.RecentItemStore
import com.calvoto.android.support.video.recoding.videoencoding.VideoEncodingManager
import com.calvoto.gzcomponentmodule.ActivityStackApplication
import com.calvoto.gzcomponentmodule.GProgressVerticalLinearLayout

open class GVideoUploadActivity : MultiUploadConfiguration() {
    var handler = Handler()
    lateinit var layoutProgressLinear: GProgressVerticalLinearLayout
    /**
     * Set true by cancelVideoUpload and set back to false by every show or hide of the progress.
     * It is read through isUploadCancel.
     */
    private var uploadCancelled = false
    /**
     * Holds the last service intent so cancelVideoUpload can stop that service; it is null before
     * any upload and after a cancel.
     */
    private var uploadIntent: Intent? = null
    private var videoUploadListener: VideoEncodingManager.EncodingListener? = null
    lateinit var db: RecentItemStore
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        db = RecentItemStore(this, "latesthashtag")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    val isUploadCancel: Boolean
        get() = uploadCancelled

    fun setVideoUploadListener(listener: VideoEncodingManager.EncodingListener) {
        videoUploadListener = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // If the EXTRA_UPLOAD_CONTENT extra is missing or is not a map, the cast or the !!
                // throws. The catch only prints the error, so no service starts and nothing is
                // shown to the user.
                1 -> try {
                    if (data != null) {
                        val hashMap = data.getSerializableExtra(EXTRA_UPLOAD_CONTENT) as HashMap<String, Any>?
                        startUploadService(hashMap!!, this)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }


    private fun resetUploadState() {
        if (layoutProgressLinear != null) {
            layoutProgressLinear!!.setProgress(0)
        }
        resetProgressLayout()
        uploadCancelled = false
    }

    private fun startUploadService(contentMap: HashMap<String, Any>, activity: GVideoUploadActivity) {
        uploadIntent = Intent(activity, VideoFileUploadService::class.java)
        // The whole content map is passed to the service under the "data" key.
        uploadIntent!!.putExtra("data", contentMap)
        startService(uploadIntent)
    }

    /**
     * 진행중인 업로드를 취소한다.
     */
    private fun cancelVideoUpload() {
        // Called from the cancel click on the UI thread, runOnUiThread runs the hide at once, so
        // its reset to false happens before the flag is set true below. If this were called from
        // another thread, the posted reset could clear the flag afterwards.
        hideVideoUploadProgress()
        fileUploader.cancelAll()
        uploadCancelled = true
        if (uploadIntent != null) {
            this.stopService(uploadIntent)
            uploadIntent = null
        }
    }

    fun initOnClickListener() {
        if (layoutProgressLinear != null) {
            layoutProgressLinear!!.setOnClickCancel { v -> onCancelClicked(v) }
        }
        if (layoutProgressLinear != null) {
            layoutProgressLinear!!.setOnClickRefresh { v -> onRefreshClicked(v) }
        }
    }


    private fun onCancelClicked(v: View?) {
        cancelVideoUpload()
    }
    private fun onRefreshClicked(v: View?) {
        restartUpload()
    }
    /**
     * 새로고침 버튼을 노출한다.
     */
    fun showRefreshButton() {
        if (layoutProgressLinear != null) {
            layoutProgressLinear!!.showRefreshError()
        }
    }

    private fun restartUpload() {
        // A restart happens only when the uploader is idle. Otherwise a toast tells the user, in
        // Korean, that an upload is in progress and refresh is not possible.
        if (!fileUploader.isRunning){
            fileUploader.restart()
        } else{
            Toast.makeText(ActivityStackApplication.getCurrentActivity(), "업로드 중 입니다.\n새로고침 할 수 없습니다.", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * 새로고침 실패 상태를 초기화한다.
     */
    private fun resetProgressLayout() {
        if (layoutProgressLinear != null) {
            layoutProgressLinear!!.hideRefreshError()
        }
    }

    fun hideVideoUploadProgress() {
        // Posts to the UI thread because upload callbacks may arrive on other threads.
        runOnUiThread { hideUploadProgressOnUi(this@GVideoUploadActivity) }
    }

    fun showVideoUploadProgress() {
        runOnUiThread { showUploadProgressOnUi(this@GVideoUploadActivity) }
    }

    companion object {
        const val EXTRA_UPLOAD_CONTENT = "uploadVideoContents"
        private fun hideUploadProgressOnUi(activity: GVideoUploadActivity) {
            // The reset runs before hiding, so a later show starts from zero with no refresh error
            // displayed.
            activity.resetUploadState()
            if (activity.layoutProgressLinear != null) {
                activity.layoutProgressLinear!!.hideProgress()
            }
        }

        private fun showUploadProgressOnUi(activity: GVideoUploadActivity) {
            activity.resetUploadState()
            if (activity.layoutProgressLinear != null) {
                activity.layoutProgressLinear!!.showProgress()
            }
        }
    }
}
