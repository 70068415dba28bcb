/*
 * Keeps the form state for creating or editing a field round. A create request body and an update
 * request body are filled in as the user picks an image, hashtags and a date, then sent through
 * the connect API on the IO dispatcher. Edit mode is inferred from whether connectInfo has been
 * assigned, so it must be set before editing; until then, setters touch only the create body.
 * Image choices come from a random default, a given path or a finished upload, and each one ends
 * in fieldImage and the request bodies.
 */
package com.calvoto.android.connect.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.FieldInfoReq
import com.calvoto.android.connect.data.network.model.connect.FieldInfoRes
import com.calvoto.android.connect.data.network.model.connect.FieldUpdateReq
import com.calvoto.android.connect.data.network.model.connect.ResourceInfoRes
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.util.uploader.UploadManager
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class ViewModelConnectFieldSetup : ConnectBaseViewModel() {

    lateinit var connectInfo: FieldInfoRes
    /**
     * Create mode holds exactly while connectInfo is unassigned; once it is set, it cannot be
     * unset.
     */
    val modeIsCreate get() = !::connectInfo.isInitialized

    val requestCreateBody by lazy {
        FieldInfoReq(registrantNo = loginUserNo())
    }
    val requestUpdateBody by lazy {
        FieldUpdateReq()
    }

    var defaultImageList: ArrayList<ResourceInfoRes>? = null
    var hasModifyRight = false

    private var imageUploader: UploadManager.ImageUploader? = null
    val fieldImage = MutableLiveData<String>()

    /**
     * The parent number and the repeat flag (true becomes 1, false becomes 0) are written into the
     * create body before it is sent. A thrown exception yields null, while an HTTP error still
     * returns a Response.
     */
    suspend fun doRegistFieldRound(matchNo: Int?, isReapeat: Boolean): Response<FieldInfoRes>? {
        return withContext(Dispatchers.IO) {
            requestCreateBody.parentConnectNo = matchNo
            requestCreateBody.isRepeat = if (isReapeat) 1 else 0

            runCatching {
                ConnectService.apiConnect.fieldRoundRegister(requestCreateBody).execute()
            }.getOrNull()
        }
    }

    suspend fun doUpdateFieldRound(): Response<FieldInfoRes>? {
        return withContext(Dispatchers.IO) {
            runCatching {
                // If connectInfo was never set, reading it throws inside runCatching, so the
                // result is null.
                ConnectService.apiConnect.fieldRoundModify(connectInfo.connectNo, requestUpdateBody).execute()
            }.getOrNull()
        }
    }

    private suspend fun requestResourceImageList(): List<ResourceInfoRes>? {
        return withContext(Dispatchers.IO) {
            try {
                ConnectService.apiConnect.resourceConnectDefaultImages().execute().body()
            } catch (e: Exception) {
                null
            }
        }
    }

    suspend fun forbiddenCheck(text: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // Returns true only when the body's code equals "1"; a missing body or an
                // exception gives false.
                ConnectService.apiConnect.forbiddenCheck(text).execute().body()?.code == "1"
            } catch (e: Exception) {
                false
            }
        }
    }

    fun loadDefaultImages(autoSelectImage: Boolean) {
        viewModelScope.launch {
            // If the request fails, defaultImageList keeps its old value. An empty list is still
            // stored, but no image is picked because randomOrNull returns null.
            requestResourceImageList()?.let { ArrayList(it) }?.also {
                if (autoSelectImage) {
                    it.randomOrNull()?.let { imageResource ->
                        fieldImage.postValue(imageResource.resourceUrl)
                        // Only the create body gets this thumbnail, even in edit mode.
                        requestCreateBody.thumbnailUrl = imageResource.resourceUrl
                    }
                }
                defaultImageList = it
            }
        }
    }

    fun updateFieldImage(path: String) {
        fieldImage.postValue(path)

        requestCreateBody.thumbnailUrl = path
        if (!modeIsCreate) requestUpdateBody.thumbnailUrl = path
    }

    fun updateHashTags(hashTags: List<String>) {
        requestCreateBody.hashTags = hashTags
        if (!modeIsCreate) requestUpdateBody.hashTags = hashTags
    }

    fun isProgressUploadImage(): Boolean {
        // Returns false when no upload has started.
        return imageUploader?.lastEvent is UploadManager.UploadEvent.ProgressEvent<*>
    }

    fun uploadFieldImage(uri: Uri) {
        // Clearing the thumbnail keeps a create request sent mid-upload from carrying the old
        // image. The previous uploader is released by its uuid before a new one starts.
        requestCreateBody.thumbnailUrl = null
        imageUploader?.let {
            UploadManager.releaseByUUID(it.uuid)
        }

        val uploader = UploadManager.ImageUploader(ConnectService.applicationContext, uri)
        viewModelScope.launch {
            uploader.subscribeEvent {
                when (it) {
                    is UploadManager.UploadEvent.FinishedEvent -> {
                        val url = it.result?.url

                        // setValue needs the main thread, which is viewModelScope's default
                        // dispatcher. A null result url clears both the image and the thumbnail.
                        fieldImage.setValue(url)

                        requestCreateBody.thumbnailUrl = url
                        if (!modeIsCreate) requestUpdateBody.thumbnailUrl = url
                    }
                    else -> Unit
                }
            }
        }
        uploader.doWork(viewModelScope)
        imageUploader = uploader
    }

    var verifyTitle: MutableLiveData<Boolean> = MutableLiveData(false)
    var verifyCourse: MutableLiveData<Boolean> = MutableLiveData(false)

    val dateTimePickerStartValue: Calendar by lazy {
        Calendar.getInstance().apply {
            // The earliest pick is now plus 30 minutes, with seconds zeroed: at 10:47:15 this
            // gives 11:17:00.
            add(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }
    val dateTimePickerEndValue: Calendar by lazy {
        Calendar.getInstance().apply {
            add(Calendar.YEAR, 100)
        }
    }
    val defaultSelectedDateTiem: Calendar by lazy {
        (Calendar.getInstance()).apply {
            // This keeps the start value's day and minutes but sets the hour to 12, so 11:17
            // becomes 12:17. A start value past midnight, such as 00:20, moves the default to
            // 12:20 on the next day.
            timeInMillis = dateTimePickerStartValue.timeInMillis
            set(Calendar.HOUR_OF_DAY, 12)
        }
    }

    /**
     * Stays null until a date is chosen.
     */
    val selectedDateTime: MutableLiveData<Calendar?> = MutableLiveData()
}
