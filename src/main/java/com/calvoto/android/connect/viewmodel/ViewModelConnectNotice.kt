/*
 * Holds the state for a connect's notice screen and pages its notice list from the server. Callers
 * set connectNo, and connectInfo where needed, before use. requestNoticeList reads connectNo and
 * runs the blocking call on the IO dispatcher.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.NotificationListRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ViewModelConnectNotice : ConnectBaseViewModel() {
    companion object {
        const val NOTICE_QUERY_PAGE_SIZE: Int = 100
    }

    var connectNo: Int = 0
    lateinit var connectInfo: ConnectCommonRes

    var isOwner: Boolean = false

    // 종료된 커넥트인지 확인
    fun isClosedConnect(): Boolean {
        // Checking isInitialized first makes this return false before connectInfo is set, instead
        // of throwing.
        return ::connectInfo.isInitialized && connectInfo.status == 1
    }

    /**
     * 커넥트 공지 목록 조회
     */
    suspend fun requestNoticeList(param: RecyclerViewPagingAdapter.ListQueryParam): NotificationListRes? {
        return withContext(Dispatchers.IO) {
            try {
                ConnectService.apiConnect.notificationList(
                    connectNo, param.offset, param.pageSize
                ).execute().body()
            } catch (e: Exception) {
                // A failed call returns null, the same as a response with no body.
                null
            }
        }
    }
}
