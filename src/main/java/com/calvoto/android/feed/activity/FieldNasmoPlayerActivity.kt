/*
 * Extends NasmoPlayer with an extra toolbar and a way to save the played video. invoke packs memo,
 * place, optional game type, path and an ownership flag into an Intent and starts this activity,
 * and onClickSave reads those extras back. From there the video either goes to
 * FieldNasmoEncodingActivity for watermarking, or is saved once storage permission is held. Saving
 * goes through StorageUtil, or copies the file into the NasmoStorage folder and media-scans it,
 * and both routes end in onScanCompleted, which shows a toast.
 */
package com.calvoto.android.feed.activity

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.calvoto.android.R
import com.calvoto.android.feed.model.Nasmo
import com.calvoto.android.feed.model.NasmoStorage
import com.calvoto.android.support.fileupload.Util.PermissionUtil
import com.calvoto.android.support.fileupload.Util.StorageUtil
import com.calvoto.nasmo.player.NasmoPlayer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FieldNasmoPlayerActivity : NasmoPlayer(), MediaScannerConnection.OnScanCompletedListener {

    /**
     * Ties the storage request made in onClickSave to its answer in onRequestPermissionsResult.
     */
    private val PERMISSION_REQUEST_CODE = 1001

    /**
     * Extra keys written by invoke and read by onClickSave; both sides must use the same strings.
     */
    private val EXTRA_MEMO = "memo"
    private val EXTRA_PLACE = "place"
    private val EXTRA_TYPE = "type"

    companion object {
        /**
         * Returns a new plain object on each call, not the running screen; NasmoPlayerManager
         * calls invoke on it to start the real activity.
         */
        fun getInstance() = FieldNasmoPlayerActivity()
    }

    /**
     * Binds the six new-format buttons and passes this activity as their click listener; initViews
     * calls it after the superclass setup.
     */
    private fun initToolButtons() {
        mBtnSquare = findViewById(R.id.btn_square_new_format)
        mBtnSquare.setOnClickListener(this)
        mBtnCricle = findViewById(R.id.btn_cricle_new_format)
        mBtnCricle.setOnClickListener(this)
        mBtnLine = findViewById(R.id.btn_line_new_format)
        mBtnLine.setOnClickListener(this)
        mBtnColor = findViewById(R.id.btn_color_new_format)
        mBtnColor.setOnClickListener(this)
        mBtnSave = findViewById(R.id.btn_save_new_format)
        mBtnSave.setOnClickListener(this)
        mBtnClose = findViewById(R.id.btn_close_new_format)
        mBtnClose.setOnClickListener(this)
    }

    private fun saveVideo() {
        try {
            // This branch saves through StorageUtil and runs no media scan, so onScanCompleted is
            // called directly, once the save succeeded, to show the toast.
            if (StorageUtil.target()) {
                // Names are unique only to the second; in the copy branch overwrite is true, so a
                // save within the same second replaces the earlier file.
                val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
                val timeStamp: String = sdf.format(Date())

                val fileName = "ENC_${timeStamp}_WM.mp4"

                if (StorageUtil.saveVideoFile(this, videoInfo.getVideoPath(), fileName))
                    onScanCompleted(null, null)

            } else {
                val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
                val timeStamp: String = sdf.format(Date())

                // The file name is appended to this path with no separator, so the returned path
                // must already end with one.
                val nasmoBasePath = NasmoStorage.getNasmoPath(this)
                val newFilePath = "${nasmoBasePath}ENC_${timeStamp}_WM.mp4"

                // Copies with overwrite on and a 4096-byte buffer; the scan then registers the new
                // file with the media store and reports back to this activity as listener.
                File(videoInfo.getVideoPath()).copyTo(File(newFilePath), true, 4096)
                MediaScannerConnection.scanFile(this, arrayOf(newFilePath), null, this)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The new tool layout is shown whatever isToolShow is, and its buttons are wired after the
     * superclass has run.
     */
    override fun initViews(isToolShow: Boolean) {
        super.initViews(isToolShow)
        mNewToolLayout.visibility = View.VISIBLE
        initToolButtons()
    }

    operator fun invoke(context: Context, data: Nasmo, isMine: Boolean) {
        val intent = Intent(context, FieldNasmoPlayerActivity::class.java)
        intent.putExtra(EXTRA_MEMO, data.memo)
        intent.putExtra(EXTRA_PLACE, data.place)
        // gameType is added only when non-null, so onClickSave finds no extra and treats the type
        // as null.
        data.gameType?.let { intent.putExtra(EXTRA_TYPE, it) }
        intent.putExtra(EXTRA_PATH, data.movieUrl)
        intent.putExtra(EXTRA_NASMO_IS_MINE, isMine)
        context.startActivity(intent)
    }

    /**
     * Missing memo and place fall back to an empty string, while a missing game type stays null.
     */
    override fun onClickSave() {
        var memo = if (intent.hasExtra(EXTRA_MEMO)) {
            intent.getStringExtra(EXTRA_MEMO)
        } else {
            ""
        }

        var place = if (intent.hasExtra(EXTRA_PLACE)) {
            intent.getStringExtra(EXTRA_PLACE)
        } else {
            ""
        }

        var gameType = if (intent.hasExtra(EXTRA_TYPE)) {
            intent.getStringExtra(EXTRA_TYPE)
        } else {
            null
        }

        // Only "2" or "필드" takes the watermark path, which gets memo, place and videoInfo and asks
        // for no permission here; every other value, null included, saves directly.
        if (gameType == "2" || gameType == "필드") {
            FieldNasmoEncodingActivity.invokeForWatermark(this, memo, place, videoInfo)
        } else {
            if (!PermissionUtil.checkStoragePermission(this)) {
                // The answer arrives in onRequestPermissionsResult, which either continues with
                // saveVideo or closes the screen.
                PermissionUtil.requestStorage(this, PERMISSION_REQUEST_CODE)
            } else {
                saveVideo()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only this request code is handled here, and a denial closes the screen; super still
        // receives every result afterwards.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                saveVideo()
            } else {
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        // The toast is posted to the main dispatcher because the scan callback can arrive off the
        // main thread; the direct call from saveVideo takes the same route.
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(this@FieldNasmoPlayerActivity, "나스모 저장 완료", Toast.LENGTH_LONG).show()
        }
    }
}
