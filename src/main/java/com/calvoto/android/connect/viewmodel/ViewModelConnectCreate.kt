/*
 * Holds the form state for creating a network round and turns it into server requests. init loads
 * the course list and the default thumbnail images on the IO dispatcher and, when asked, picks a
 * random eligible course and image, posting them into the LiveData inputs. The screen edits the
 * inputs and checks the title and hashtags against the forbidden-word endpoint. createNetply then
 * merges the inputs, the current roundSettings and its own arguments into one register request.
 * courseList and defaultImageList are shared between the loaders and the random pickers, so each
 * picker returns null until its loader has filled the list.
 */
package com.calvoto.android.connect.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.RoundSettingDataset
import com.calvoto.android.connect.data.network.model.connect.ConnectInfo
import com.calvoto.android.connect.data.network.model.connect.CourseInfoRes
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.data.network.model.connect.NetworkDetailRes
import com.calvoto.android.connect.data.network.model.connect.NetworkInfoReq
import com.calvoto.android.connect.data.network.model.connect.NetworkRegisterReq
import com.calvoto.android.connect.data.network.model.connect.NetworkRoundSettingsReq
import com.calvoto.android.connect.data.network.model.connect.NetworkSettingDetailRes
import com.calvoto.android.connect.data.network.model.connect.NetworkUpdateReq
import com.calvoto.android.connect.data.network.model.connect.ResourceInfoRes
import com.calvoto.android.connect.data.network.model.connect.RoundSettingInfo
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.util.uploader.UploadManager
import java.util.Calendar
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.invoke
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class ViewModelConnectCreate : ConnectBaseViewModel() {

    var inputImage = MutableLiveData<String>() // 이미지
    var inputTitle = "" // 제목
    var inputRoundDate = MutableLiveData<Calendar>() // 날짜
    val inputCourse = MutableLiveData<CourseInfoRes>() // 코스
    var inputRoundSettings = MutableLiveData<Int>(1) // 라운드 설정
    var inputPlayType = MutableLiveData<Int>(0) // 게임타입
    var inputTeamMemberCount = MutableLiveData<Int>(0) // 팀별 인원 수
    var inputMemberCount = 10 // 참여 인원 수
    /**
     * Delegated so that every assignment runs InputPublicProperty.afterChange and clears inputPw.
     */
    var inputIsPublic by InputPublicProperty(true, true, this) // 공개 여부
    /**
     * Stays null when no password is set; createNetply sends whatever value it holds at call time.
     */
    val inputPw = MutableLiveData<String?>(null) // 비공개 패스워드
    var inputHashTag: MutableList<String> = ArrayList() // 해시 태그

    var inputTitleVerify = false

    /**
     * The earliest selectable round time is 30 minutes after this view model was created; it is
     * not recomputed later.
     */
    val roundDateStartValue: Calendar = Calendar.getInstance().also {
        it.add(Calendar.MINUTE, 30)
    }
    /**
     * The latest selectable round time is 23:59:59 on the day 14 days after creation; for example,
     * a view model created on the 1st at 10:00 allows rounds up to the 15th at 23:59:59.
     */
    val roundDateEndValue: Calendar = Calendar.getInstance().also {
        it.add(Calendar.DATE, 14)
        it.set(Calendar.HOUR_OF_DAY, 23)
        it.set(Calendar.MINUTE, 59)
        it.set(Calendar.SECOND, 59)
    }

    /**
     * Starts from the normal preset; createNetply copies its fields into the round settings
     * request.
     */
    var roundSettings: RoundSettingInfo = RoundSettingDataset.PresetNormal

    var courseList: ArrayList<CourseInfoRes>? = null
    var defaultImageList: ArrayList<ResourceInfoRes>? = null

    var imageUploader: UploadManager.ImageUploader? = null

    private class InputPublicProperty(
            val defaultValue: Boolean,
            initialValue: Boolean,
            private val viewModel: ViewModelConnectCreate) :
            ObservableProperty<Boolean>(initialValue) {
        /**
         * This runs on every assignment, even one that keeps the same value. Because postValue
         * applies later on the main thread, reading inputPw.value right after the change may still
         * return the old password.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            // 공개 여부가 바뀌면 비공개 패스워드 초기화
            viewModel.inputPw.postValue(null)
        }
    }

    /**
     * A null URL is ignored, so a failed upload keeps the previously shown image.
     */
    internal fun updateInputImage(url: String?) {
        if (url != null) {
            inputImage.postValue(url)
        }
    }

    /**
     * Returns null when the image list is not loaded yet or is empty; otherwise it posts the
     * chosen resourceUrl.
     */
    suspend fun connectDefaultImageRandomSelect(): ResourceInfoRes? {
        return withContext(Dispatchers.IO) {
            defaultImageList?.randomOrNull()?.also {
                inputImage.postValue(it.resourceUrl)
            }
        }
    }

    suspend fun courseRandomSelect(): CourseInfoRes? {
        return withContext(Dispatchers.IO) {
            // Only courses with both isTwoVision and isVisionPlus equal to 1 qualify; if none
            // qualify, inputCourse is left unchanged and null is returned.
            courseList?.filter {
                it.isTwoVision == 1 && it.isVisionPlus == 1
            }?.randomOrNull()?.also {
                inputCourse.postValue(it)
            }
        }
    }

    /**
     * Returns null only when an exception is thrown; an unsuccessful HTTP reply still comes back
     * as a Response for the caller to inspect.
     */
    suspend fun createNetply(roundDate: Long, thumbnailUrl: String, course: CourseInfoRes, playType: Int, teamPlayerCount: Int, friends: List<FriendInfoRes>, parentConnectNo: Int?, isRepeat: Boolean?): Response<NetworkDetailRes>? {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val userNo = loginUserNo()
                // isRepeat is sent as 1 only when it is true; both null and false send 0.
                val resInfo = NetworkInfoReq(
                        hashTags = inputHashTag,
                        limitCount = inputMemberCount,
                        password = inputPw.value,
                        registrantNo = userNo,
                        roundDate = roundDate,
                        thumbnailUrl = thumbnailUrl,
                        title = inputTitle,
                        isRepeat = if (isRepeat == true) 1 else 0,
                        parentConnectNo = parentConnectNo)
                // systemType adds 4 when isTwoVision is 1 and 2 when isVisionPlus is 1. Both set
                // gives 6, only isTwoVision gives 4, and neither gives 0.
                val resSetting = NetworkRoundSettingsReq(
                        ciCode = course.ciCode,
                        concede = roundSettings.concede,
                        gameMode = roundSettings.gameMode,
                        greenHardness = roundSettings.greenHardness,
                        greenLevel = roundSettings.greenLevel,
                        greenLocation = roundSettings.greenLocation,
                        mulligan = roundSettings.mulligan,
                        pinLocation = roundSettings.pinLocation,
                        swingPlate = roundSettings.swingPlate,
                        playType = playType,
                        systemType = (course.isTwoVision * 4) + (course.isVisionPlus * 2),
                        teamPlayerCount = teamPlayerCount,
                        userGrade = roundSettings.userGrade,
                        windPower = roundSettings.windPower)
                // The creator's userNo is appended after the friends. The list is not
                // deduplicated, so a friend entry with the creator's number appears twice.
                val resInvite = friends.map { it.userNo } + userNo
                val request = NetworkRegisterReq(
                        info = resInfo,
                        roundSettings = resSetting,
                        userNos = resInvite
                )
                // execute() blocks, which is why the whole body runs on Dispatchers.IO.
                ConnectService.apiConnect.networkRegister(request).execute()
            } catch (e: Exception) {
                return@withContext null
            }
        }
    }

    /**
     * Returns true only when the body's code is "1"; a null body, any other code, or an exception
     * all give false.
     */
    suspend fun forbiddenCheck(tag: String): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val body = ConnectService.apiConnect.forbiddenCheck(tag).execute().body()
                return@withContext body?.code == "1"
            } catch (e: Exception) {
                false
            }
        }
    }

    suspend fun forbiddenCheckHashTags(): Boolean {
        return withContext(Dispatchers.IO) {
            // With no tags this returns true without any network call. Otherwise all tags go in
            // one request joined by single spaces, so ["a","b"] is checked as "a b".
            if (inputHashTag.isNotEmpty()) {
                val tag = inputHashTag.joinToString(" ")
                return@withContext forbiddenCheck(tag)
            } else {
                return@withContext true
            }
        }
    }

    /**
     * The title is sent as it stands, even when it is empty.
     */
    suspend fun forbiddenCheckTitle(): Boolean {
        return withContext(Dispatchers.IO) {
            forbiddenCheck(inputTitle)
        }
    }

    /**
     * On success it stores a copy in defaultImageList; on failure or a null body, the previous
     * list is kept.
     */
    private suspend fun requestConnectDefaultImageList(): List<ResourceInfoRes>? {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                ConnectService.apiConnect.resourceConnectDefaultImages().execute().body()?.also {
                    defaultImageList = ArrayList(it)
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * With randomizeCourse set, the course load and the image load run in parallel, and each
     * picker runs only after its own load finishes. Without it, only the images load, so
     * courseList is not filled here and courseRandomSelect returns null.
     */
    fun init(randomizeCourse: Boolean) {
        viewModelScope.launch {
            if (randomizeCourse) {
                launch(Dispatchers.IO) {
                    requestCourseList()
                    courseRandomSelect()
                }
                launch(Dispatchers.IO) {
                    requestConnectDefaultImageList()
                    connectDefaultImageRandomSelect()
                }
            } else {
                launch(Dispatchers.IO) {
                    requestConnectDefaultImageList()
                }
            }
        }
    }

    private suspend fun requestCourseList(): List<CourseInfoRes>? {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                // The result replaces courseList with a copy; on failure or a null body, the old
                // list stays.
                ConnectService.apiConnect.courseSearch("", 0, 0, 0).execute().body()?.also {
                    courseList = ArrayList(it)
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Invoking Dispatchers.IO works like withContext. If the user picked no new image, the
     * existing thumbnailUrl is sent back; any exception gives null.
     */
    suspend fun reqeustUpdateInfo(info: ConnectInfo): NetworkSettingDetailRes? {
        return Dispatchers.IO {
            try {
                val request = NetworkUpdateReq(
                        hashTags = inputHashTag,
                        thumbnailUrl = inputImage.value ?: info.thumbnailUrl
                )
                ConnectService.apiConnect.updateNetworkInfo(info.connectNo, request).execute().body()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The previous uploader is released through UploadManager by its uuid before a new one
     * replaces it in imageUploader.
     */
    fun uploadImage(uri: Uri) {
        imageUploader?.let {
            UploadManager.releaseByUUID(it.uuid)
        }
        imageUploader = UploadManager.ImageUploader(ConnectService.applicationContext, uri).apply {

            viewModelScope.launch {
                // Only FinishedEvent is handled; a finished event with a null result leaves
                // inputImage unchanged, because updateInputImage drops null URLs.
                subscribeEvent { event ->
                    when (event) {
                        is UploadManager.UploadEvent.FinishedEvent -> {
                            updateInputImage(event.result?.url)
                        }
                        else -> Unit
                    }
                }
            }

            // The upload runs in viewModelScope. The uploader stays in imageUploader so the next
            // call can release it.
            doWork(viewModelScope)
        }
    }
}
