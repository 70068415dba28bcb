/*
 * Loads the logged-in user's agreement flags, user status and home badge counts when the view
 * model is created, and passes read-marking events to the badge manager. The API service, user
 * number and badge manager are built lazily, but the agreements preference is built during
 * construction, which reads the user number then. Network calls run on the IO dispatcher and
 * results go to the agreements preference, a stored membership flag and loginUserStatus.
 */
package com.calvoto.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.data.model.MyProfileMyStatus
import com.calvoto.android.data.preference.PrefCompainesAgreed
import com.calvoto.android.manager.MainBadgeManager
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.support.PreferenceHelper
import com.calvoto.gzauthlib.Auth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ViewModelMain : ViewModel(), MainBadgeManager.ReadMarkingListener {


    private val apiServiceLazy: Lazy<MobileApiService> = lazy {
        ApiClientFactory.getApiBuilder(CalvotoApplication.get()).create(MobileApiService::class.java)
    }

    private val loginUserNoLazy: Lazy<Int> = lazy {
        Auth.getLoginUserInfo(CalvotoApplication.get()).userNo
    }

    /**
     * Built on first badge call; building it also forces the API service and user number lazies.
     */
    private val badgeManagerLazy: Lazy<MainBadgeManager> = lazy {
        MainBadgeManager(apiService, loginUserNo)
    }

    private val apiService: MobileApiService
            get() = apiServiceLazy.value

    private val loginUserNo: Int
            get() = loginUserNoLazy.value

    private val badgeManager: MainBadgeManager
            get() = badgeManagerLazy.value

    /**
     * Initialized before the init block runs, so the requests launched there write into an
     * existing preference object.
     */
    val prefCompainesAgreed: PrefCompainesAgreed = PrefCompainesAgreed(loginUserNo)

    val loginUserStatus = MutableLiveData<MyProfileMyStatus.UserStatus>()

    init {
        requestCompainesAgreedInfo()
        requestUserStatus()
        badgeRefreshAll()
    }

    private fun requestCompainesAgreedInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            // A failed request leaves the stored agreements unchanged
            runCatching {
                apiService.userCompainesAgreed(loginUserNo).execute().body()?.body
            }.getOrNull()?.let {
                // Case-insensitive match, so "y" or "Y" gives true, while null or any other value
                // gives false.
                val agreeRetail = "Y".equals(it.GR_RETAIL, true)
                val agreeTeeScanner = "Y".equals(it.GC_TEESCANNER, true)

                prefCompainesAgreed.apply {
                    GR_RETAIL = agreeRetail
                    GC_TEESCANNER = agreeTeeScanner
                }
            }
        }
    }

    // 유저정보 조회
    private fun requestUserStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                // A null at any step of this chain yields null, so nothing is stored or posted.
                apiService.getMyStatus(loginUserNo).execute().body()?.results?.result?.userStatus
            }.getOrNull()?.apply {
                PreferenceHelper.putBoolean(
                    CalvotoApplication.get(),
                    "pref_g_member",
                    isMembershipUser
                )
                // postValue is used because this runs on an IO thread rather than the main thread.
                loginUserStatus.postValue(this)
            }
        }
    }


    /*
    홈 배지 데이터
    */

    fun badgeRefreshAll(): Job {
        // Returns the Job so a caller can wait for or cancel the refresh.
        return viewModelScope.launch { badgeManager.refreshCountAll() }
    }

    val badgeCountLiveData: LiveData<MainBadgeManager.BadgeState>
        get() = badgeManager.coundOfBadges()


    /**
     * Each read mark runs in viewModelScope, so it is cancelled if the view model is cleared
     * first.
     */
    override fun readMarkingFriendJoinReceived() {
        viewModelScope.launch { badgeManager.readMarkingFriendJoinReceived() }
    }

    override fun readMarkingNewCoupon() {
        viewModelScope.launch { badgeManager.readMarkingNewCoupon() }
    }

    override fun readMarkingNewService() {
        viewModelScope.launch { badgeManager.readMarkingNewService() }
    }

    override fun readMarkingNoticeOrMessage() {
        viewModelScope.launch { badgeManager.readMarkingNoticeOrMessage() }
    }

    fun refreshLoginUserStatus() {
        requestUserStatus()
    }

}
