package com.calvoto.android.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.chibatching.kotpref.KotprefModel
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.support.PreferenceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainBadgeManager(val apiService: MobileApiService, val loginUserNo: Int) {
    interface ReadMarkingListener {
        fun readMarkingNoticeOrMessage()
        fun readMarkingFriendJoinReceived()
        fun readMarkingNewCoupon()
        fun readMarkingNewService()
    }

    class PrefBadgeCountReadMark(private val loginUserNo: Int) : KotprefModel() {
        /**
         * The preference file name is suffixed with the user number, so each logged-in user keeps
         * separate read marks.
         */
        override val kotprefName: String = "${super.kotprefName}_$loginUserNo"

        // Initial value comes from the shared notification badge date preference
        private fun loadNotiBadgeDate(): String? {
            return PreferenceHelper.getString(context, "pref_noti_badge_date", null)
        }

        /**
         * The default is read when the property is first created, from the shared notification
         * badge date preference.
         */
        var markOfNoticeOfMessage: String? by nullableStringPref(default = loadNotiBadgeDate())
        var markOfNewJoinReceiveCount: String? by nullableStringPref()
        var markOfNewCoupon: String? by nullableStringPref()
        var markOfNewService: String? by nullableStringPref()
    }

    class BadgeState {
        var noticeOrMessage: Boolean = false
        var friendReceivedJoin: Boolean = false
        var newCoupon: Boolean = false
        var newService: Boolean = false
    }

    private val readMarkPrefs = PrefBadgeCountReadMark(loginUserNo)
    private val badgeState = BadgeState()
    /**
     * The same mutable BadgeState instance is posted every time, so observers always receive one
     * shared object. Its fields can change after a post.
     */
    private val badgeCountLiveData = MutableLiveData<BadgeState>(badgeState)

    private suspend fun internalRequestMarkingTimestamp(): String? = withContext(Dispatchers.IO) {
        try {
            // Returns null on any failure or missing field. The caller then stores null as the
            // mark.
            apiService.commonDate.execute().body()?.results?.result?.entity?.date
        } catch (e: Throwable) {
            null
        }
    }

    fun coundOfBadges(): LiveData<BadgeState> = badgeCountLiveData

    suspend fun refreshCountAll() = withContext(Dispatchers.IO) {
        // withContext returns only after all four child launches finish, so the caller waits for
        // every refresh.
        launch { refreshCountOfNoticeOrMessage() }
        launch { refreshCountOfFriendReceivedJoin() }
        launch { refreshCountOfNewCoupon() }
        launch { refreshCountOfNewService() }
    }

    suspend fun refreshCountOfFriendReceivedJoin() = withContext(Dispatchers.IO) {
        val since = readMarkPrefs.markOfNewJoinReceiveCount
        // Any failure or missing body yields 0, which clears this badge rather than keeping its
        // last state.
        val count = try {
            apiService.getBadgeCountJoinRequestCount(since).execute().body()?.count ?: 0
        } catch (e: Throwable) {
            0
        }
        badgeState.friendReceivedJoin = count != 0
        badgeCountLiveData.postValue(badgeState)
        // Returns the mark the count was requested with.
        since
    }

    suspend fun refreshCountOfNewCoupon() = withContext(Dispatchers.IO) {
        val since = readMarkPrefs.markOfNewCoupon
        val count = try {
            apiService.getBadgeCountCoupon(since).execute().body()?.count ?: 0
        } catch (e: Throwable) {
            0
        }
        badgeState.newCoupon = count != 0
        badgeCountLiveData.postValue(badgeState)
        since
    }

    suspend fun refreshCountOfNewService() = withContext(Dispatchers.IO) {
        val since = readMarkPrefs.markOfNewService
        val count = try {
            with(CalvotoApplication.get()) {
                // The installed app's versionName is sent along with the service badge query.
                val version = packageManager.getPackageInfo(packageName, 0).versionName
                apiService.getBadgeCountAllService(2, "N", version, since).execute().body()?.count ?: 0
            }
        } catch (e: Throwable) {
            0
        }
        badgeState.newService = count != 0
        badgeCountLiveData.postValue(badgeState)
        since
    }

    suspend fun refreshCountOfNoticeOrMessage() = withContext(Dispatchers.IO) {
        // With no stored mark there is no baseline to count from. This delegates to
        // readMarkingNoticeOrMessage, which writes a mark only if the flag is currently set, and
        // yields Unit instead of a mark.
        val since = readMarkPrefs.markOfNoticeOfMessage ?: return@withContext readMarkingNoticeOrMessage()

        val noticeCount = async {
            val count = try {
                apiService.getBadgeCountNoti(since).execute().body()?.results?.result?.count ?: 0
            } catch (e: Throwable) {
                0
            }

            // The application badge is updated on Main from the notice count only. Message count
            // is not included.
            launch(Dispatchers.Main) { CalvotoApplication.get().updateApplicationBadgeCount(count) }
            count
        }

        val messageCount = async {
            try {
                apiService.getBadgeCountMessage(0, since).execute().body()?.results?.result?.count ?: 0
            } catch (e: Throwable) {
                0
            }
        }

        // The badge is set if either count is non-zero. A failed call counts as 0 and does not set
        // the badge.
        badgeState.noticeOrMessage = awaitAll(noticeCount, messageCount).any { it != 0 }
        badgeCountLiveData.postValue(badgeState)
        since
    }

    suspend fun readMarkingNoticeOrMessage() {
        // also returns the flag's old value while clearing it, so the post and the new mark happen
        // only when the badge was actually showing.
        if (badgeState.noticeOrMessage.also { badgeState.noticeOrMessage = false }) {
            badgeCountLiveData.postValue(badgeState)
            readMarkPrefs.markOfNoticeOfMessage = internalRequestMarkingTimestamp()
        }
    }

    suspend fun readMarkingFriendJoinReceived() {
        if (badgeState.friendReceivedJoin.also { badgeState.friendReceivedJoin = false }) {
            badgeCountLiveData.postValue(badgeState)
            readMarkPrefs.markOfNewJoinReceiveCount = internalRequestMarkingTimestamp()
        }
    }

    suspend fun readMarkingNewCoupon() {
        if (badgeState.newCoupon.also { badgeState.newCoupon = false }) {
            badgeCountLiveData.postValue(badgeState)
            readMarkPrefs.markOfNewCoupon = internalRequestMarkingTimestamp()
        }
    }

    suspend fun readMarkingNewService() {
        if (badgeState.newService.also { badgeState.newService = false }) {
            badgeCountLiveData.postValue(badgeState)
            readMarkPrefs.markOfNewService = internalRequestMarkingTimestamp()
        }
    }
}
