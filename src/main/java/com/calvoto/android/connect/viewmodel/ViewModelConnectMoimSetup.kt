package com.calvoto.android.connect.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.ClubInfoReq
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.data.network.model.connect.ClubUpdateReq
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.JoinConditionReq
import com.calvoto.android.connect.data.network.model.connect.ResourceInfoRes
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.util.uploader.UploadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Creating a moim (club) or changing one (ConnectMoimCreateActivity): the request bodies, its
 * image and emblem (a default one or an uploaded one), the public and join settings, and the
 * checks of title and description. It changes an existing moim once connectInfo is set.
 */
class ViewModelConnectMoimSetup : ConnectBaseViewModel() {
    lateinit var connectInfo: ConnectCommonRes

    val modeIsCreate get() = !::connectInfo.isInitialized

    val requestCreateBody by lazy {
        ClubInfoReq(connectType = Define.CONNECT_TYPE_MOIM, registrantNo = loginUserNo())
    }
    val requestUpdateBody by lazy {
        ClubUpdateReq(registrantNo = loginUserNo())
    }

    val moimImage = MutableLiveData<String>()
    val moimEmblem = MutableLiveData<String>()
    val verifyTitle = MutableLiveData(false)
    val verifyDesc = MutableLiveData(false)
    val nicknameDisplayFlag = MutableLiveData(0)
    val hasNewMemberInfo = MutableLiveData(false)

    var defaultImageList: ArrayList<ResourceInfoRes>? = null
    var defaultEmblemList: ArrayList<ResourceInfoRes>? = null

    private var imageUploader: UploadManager.ImageUploader? = null
    private var emblemUploader: UploadManager.ImageUploader? = null

    suspend fun doRegistMoim(): Response<ClubInfoRes>? = withContext(Dispatchers.IO) {
        runCatching { ConnectService.apiConnect.moimRegister(requestCreateBody).execute() }.getOrNull()
    }

    suspend fun doUpdateMoim(): Response<ClubInfoRes>? = withContext(Dispatchers.IO) {
        runCatching { ConnectService.apiConnect.moimModify(connectInfo.connectNo, requestUpdateBody).execute() }.getOrNull()
    }

    /** True only when the server answers code "1" (no forbidden word); a failure counts as false. */
    suspend fun forbiddenCheck(text: String): Boolean = withContext(Dispatchers.IO) {
        try {
            ConnectService.apiConnect.forbiddenCheck(text).execute().body()?.code == "1"
        } catch (e: Exception) {
            false
        }
    }

    /** New, waiting or inactive members of the moim are flagged, as in the chat room. */
    fun requestNewMemberInfo() = viewModelScope.launch(Dispatchers.IO) {
        runCatching {
            ConnectService.apiConnect.moimMemberSummary(connectInfo.connectNo).execute().body()?.let {
                hasNewMemberInfo.postValue(it.requestCount + it.newCount + it.inactiveCount > 0)
            }
        }
    }

    /** The default images; when [autoSelect] a random one of them becomes the moim's image. */
    fun loadDefaultMoimImages(autoSelect: Boolean) = viewModelScope.launch {
        loadResources { ConnectService.apiConnect.resourceConnectDefaultImages().execute().body() }?.also {
            if (autoSelect && it.isNotEmpty()) {
                val url = it.random().resourceUrl
                moimImage.postValue(url)
                requestCreateBody.thumbnailUrl = url
            }
            defaultImageList = it
        }
    }

    /** The default emblems; when [autoSelect] a random one of them becomes the moim's emblem. */
    fun loadDefaultMoimEmblem(autoSelect: Boolean) = viewModelScope.launch {
        loadResources { ConnectService.apiConnect.resourceConnectResourceImages(RESOURCE_ID_EMBLEM).execute().body() }?.also {
            if (autoSelect && it.isNotEmpty()) {
                val url = it.random().resourceUrl
                moimEmblem.postValue(url)
                requestCreateBody.emblemUrl = url
            }
            defaultEmblemList = it
        }
    }

    private suspend fun loadResources(request: () -> List<ResourceInfoRes>?): ArrayList<ResourceInfoRes>? =
        withContext(Dispatchers.IO) { runCatching { request()?.let { ArrayList(it) } }.getOrNull() }

    fun updateMoimImage(url: String) {
        moimImage.postValue(url)
        requestCreateBody.thumbnailUrl = url
        if (!modeIsCreate) requestUpdateBody.thumbnailUrl = url
    }

    fun updateMoimEmblem(url: String) {
        moimEmblem.postValue(url)
        requestCreateBody.emblemUrl = url
        if (!modeIsCreate) requestUpdateBody.emblemUrl = url
    }

    fun updateHashTags(hashTags: List<String>) {
        requestCreateBody.hashTags = hashTags
        if (!modeIsCreate) requestUpdateBody.hashTags = hashTags
    }

    /** A public moim (isPrivate 0) shows to other members; a private one (1) is joined by invitation. */
    fun updateMoimPublic(isPublic: Boolean) {
        val value = if (isPublic) 0 else 1
        requestCreateBody.isPrivate = value
        if (!modeIsCreate) requestUpdateBody.isPrivate = value
    }

    /** Joining needs the operators' approval when set (gccInoutType 1). */
    fun updateJoinPublic(needsApproval: Boolean) {
        val value = if (needsApproval) 1 else 0
        requestCreateBody.gccInoutType = value
        if (!modeIsCreate) requestUpdateBody.gccInoutType = value
    }

    fun updateJoinCondition(condition: JoinConditionReq) {
        requestCreateBody.joinCondition = condition
        if (!modeIsCreate) {
            requestUpdateBody.joinCondition = condition
            requestUpdateBody.isJoinConditionUpdate = 1
        }
    }

    fun isProgressUploadMoimImage(): Boolean =
        imageUploader?.lastEvent is UploadManager.UploadEvent.ProgressEvent<*>

    fun isProgressUploadMoimEmblelm(): Boolean =
        emblemUploader?.lastEvent is UploadManager.UploadEvent.ProgressEvent<*>

    /** Uploads the picked image; its address replaces the image when the upload finishes. */
    fun uploadMoimImage(uri: Uri) {
        requestCreateBody.thumbnailUrl = null
        imageUploader?.let { UploadManager.releaseByUUID(it.uuid) }
        imageUploader = upload(uri) { url -> updateMoimImage(url) }
    }

    fun uploadMoimEmblem(uri: Uri) {
        requestCreateBody.emblemUrl = null
        emblemUploader?.let { UploadManager.releaseByUUID(it.uuid) }
        emblemUploader = upload(uri) { url -> updateMoimEmblem(url) }
    }

    private fun upload(uri: Uri, onUploaded: (String) -> Unit): UploadManager.ImageUploader {
        val uploader = UploadManager.ImageUploader(ConnectService.applicationContext, uri)
        viewModelScope.launch {
            uploader.subscribeEvent {
                when (it) {
                    is UploadManager.UploadEvent.FinishedEvent -> it.result?.url?.let(onUploaded)
                    else -> Unit
                }
            }
        }
        return uploader
    }

    companion object {
        const val RESOURCE_ID_EMBLEM = "emblem"
    }
}
