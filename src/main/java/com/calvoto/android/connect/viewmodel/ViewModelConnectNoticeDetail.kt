/*
 * Holds the state behind a notice detail screen and wraps each notice and reply request of the
 * connect API as a suspend call on the IO dispatcher. Callers set connectNo and noticeNo first,
 * because every request reads them, and connectInfo before shareToChat. reloadNoticeDetail
 * publishes the fetched notice through noticeInfo, which isMyContents then reads, while fetchReply
 * keeps totalReplyCount current. Errors come back as null or false, never as exceptions.
 */
package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.MutableLiveData

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.ApiConnect
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.NotificationCommentInfoReq
import com.calvoto.android.connect.data.network.model.connect.NotificationCommentInfoRes
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoReq
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoRes
import com.calvoto.android.connect.data.network.model.connect.ResponseSupport
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ViewModelConnectNoticeDetail : ConnectBaseViewModel() {
    val noticeInfo = MutableLiveData<NotificationInfoRes>()

    /**
     * The API object is looked up on first use of api, not when the view model is built.
     */
    private val apiLazy = lazy { ConnectService.apiConnect }
    val api: ApiConnect by apiLazy
    lateinit var connectInfo: ConnectCommonRes
    var connectNo: Int = 0
    var noticeNo: Int = 0
    var totalReplyCount: Int = 0


    /**
     * True only after connectInfo is assigned and its status equals 1; the isInitialized check
     * avoids the exception a lateinit read would throw.
     */
    fun isClosedConnect() : Boolean {
        if(::connectInfo.isInitialized) {
            return connectInfo.status == 1
        }else{
            return false
        }
    }
    fun isMyContents() : Boolean {
        // False while noticeInfo is still empty, for example before reloadNoticeDetail has posted
        // a value.
        return noticeInfo.value?.let{it.registrantNo == loginUserNo()} ?: false
    }

    suspend fun deleteReply(reply: NotificationCommentInfoRes) : ResponseSupport? =
        withContext(Dispatchers.IO) {
            try {
                // A thrown exception and a null body both yield null, so the caller cannot tell
                // them apart.
                api.notificationCommentDelete(reply.notificationCommentNo, connectNo, reply.notificationNo).execute().body()
            }catch (e : Exception) {
                null
            }
        }
    suspend fun fetchReply(param: RecyclerViewPagingAdapter.ListQueryParam) : List<NotificationCommentInfoRes?>? =
        withContext(Dispatchers.IO) {
            try {
                // totalReplyCount changes only when a body arrives; a failed page leaves the
                // previous total in place.
                api.notificationCommentList(connectNo, noticeNo,param.offset,param.pageSize).execute().body().also {
                    if(it != null) {
                        totalReplyCount = it.totalCount
                    }
                }?.comments
            }catch (e : Exception) {
                null
            }
        }
    suspend fun deleteNotice(): ResponseSupport? =
        withContext(Dispatchers.IO) {
             try {
                 api.notificationDelete(connectNo,noticeNo).execute().body()
             }catch (e : Exception) {
                 null
             }
        }
    suspend fun fixPositionTop() : NotificationInfoRes? =
        withContext(Dispatchers.IO) {
             try {
                 // The request carries only isTop = 1 and the current user as registrant.
                 api.notificationUpdate(NotificationInfoReq( isTop = 1, registrantNo = loginUserNo()),connectNo,noticeNo).execute().body()
             }catch (e : Exception) {
                 null
             }
        }
    suspend fun postNewReply(content : String) : NotificationCommentInfoRes? =
        withContext(Dispatchers.IO) {
            val req = NotificationCommentInfoReq(content,loginUserNo())
            try {
                api.notificationCommentRegister(req,connectNo,noticeNo).execute().body()
            }catch (e : Exception) {
                null
            }
        }
    suspend fun reloadNoticeDetail(): NotificationInfoRes? =
        withContext(Dispatchers.IO) {
            try {
                api.notificationDetail(connectNo,noticeNo).execute().body()?.also {
                    // postValue is needed because this runs on an IO thread, where setValue would
                    // throw.
                    noticeInfo.postValue(it)
                }
            }catch (e : Exception) {
                null
            }
        }

    suspend fun shareToChat(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            // This uses connectInfo.connectNo rather than connectNo; runCatching also turns an
            // unassigned connectInfo into false.
            api.shareNotice(connectInfo.connectNo,noticeNo).execute().isSuccessful
        }.getOrDefault(false)
    }

    companion object {
        /**
         * Not referenced inside this class.
         */
        const val NOTICE_REPLY_QUERY_PAGE_SIZE = 100
    }

}
