/*
 * Gathers the data for the main friend screen into one MainInfo by running seven loaders at the
 * same time, each filling its own fields from UsersManager or the banner API. loadAll creates the
 * shared MainInfo, starts the loaders with async, waits for all of them, then posts the finished
 * object to mainInfo and returns it. Each loader writes different fields, so they can fill one
 * instance in parallel without any order between them.
 */
package com.calvoto.android.viewmodel

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.model.CampaignEventEntity
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class ViewModelMainFriendList : BaseViewModel() {
    /**
     * Resolved from the application component only on the first read of bannerApi, not when the
     * view model is built.
     */
    private val bannerApiLazy = lazy {
        CalvotoApplication.get().appComponent.rxApiService()
    }
    val bannerApi: RxApiService
        get() = bannerApiLazy.value

    private val mainInfoLiveData = MutableLiveData<MainInfo>()
    val mainInfo: MutableLiveData<MainInfo>
        get() = mainInfoLiveData

    /**
     * Passed to getAdAlone as the banner request identifier.
     */
    val bannerIC = "IVQ792I78I"

    /**
     * Each field keeps its default (null, zero or false) when its loader finds no data.
     */
    class MainInfo {
        var listOfFriend: List<Friend>? = null
        var listOfCompanion: List<Friend>? = null
        var listOfJoinReceived: List<Friend>? = null
        var listOfHidden: List<Friend>? = null
        var listOfRecommendFriend: List<Friend>? = null
        var countOfcareerInfo: Int = 0
        var listOfCelebration: List<Friend>? = null
        var isVisibleNewBadgeJoinReceived = false
        var campaignInfo: CampaignEventEntity? = null
    }

    /**
     * 배너조회
     * @param info
     */
    private suspend fun updateCampaign(info: MainInfo) {
        withContext(Dispatchers.Default) {
            // a failed request leaves the campaign empty
            info.campaignInfo = try {
                // blockingGet waits on the calling thread for the single response; a null results
                // or data in the response also leaves campaignInfo null.
                bannerApi.getAdAlone(bannerIC).blockingGet()?.results?.data
            } catch (e: Exception) {
                null
            }
        }
    }


    /**
     * 생일친구 조회
     * @param info
     */
    private suspend fun updateCelebrations(info: MainInfo) {
        withContext(Dispatchers.Default) {
            // A null result from UsersManager stays null; otherwise entries are sorted ascending
            // by flagOrder.
            info.listOfCelebration = UsersManager.getCelebrations()
                ?.sortedBy { it.flagOrder }
                ?.toMutableList()
        }
    }


    /**
     * 숨긴 친구 요청
     * @param info
     */
    private suspend fun updateHiddendList(info: MainInfo) {
        withContext(Dispatchers.Default) {
            info.listOfHidden = UsersManager.getHiddenFriends()
        }
    }

    /**
     * 동반자 요청
     * @param info
     */
    private suspend fun updateJoinReceived(info: MainInfo) {
        withContext(Dispatchers.Default) {
            info.listOfJoinReceived = UsersManager.getFriendRequestList()?.receiveList
        }
    }

    /**
     * 내 기록 개수 조회
     * @param info
     */
    private suspend fun updateMyCareerInfo(info: MainInfo) {
        withContext(Dispatchers.Default) {
            // A null record list counts as zero.
            info.countOfcareerInfo = UsersManager.getMyCareerInfo()?.size ?: 0
        }
    }


    /**
     * 추천친구 조회
     * @param info
     */
    private suspend fun updateRecommend(info: MainInfo) {
        withContext(Dispatchers.Default) {
            info.listOfRecommendFriend = UsersManager.getRecommendFriends()
        }
    }
    /**
     * 친구와 동반자 조회
     * @param info
     */
    private suspend fun updateUsersList(info: MainInfo) =
        withContext(Dispatchers.Default) {
            // If getFriendList returns null, both listOfFriend and listOfCompanion stay null.
            UsersManager.getFriendList()?.let {
                val (friendList, coworkerList) = it


                val companionList = arrayListOf<Friend>()
                val friends = arrayListOf<Friend>()

                // Entries marked isMe are dropped, and the rest are split on gameCount. For
                // example, a list of me, one entry with gameCount 3 and one with 0 gives one
                // companion and one friend.
                friendList.forEach { item ->
                    if (!item.isMe) {
                        if (item.gameCount > 0) {
                            companionList.add(item)
                        } else {
                            friends.add(item)
                        }
                    }
                }
                info.listOfFriend = friends
                info.listOfCompanion = companionList
            }
        }

    suspend fun loadAll(): MainInfo? = withContext(Dispatchers.Default) {
        val info = MainInfo()

        // Each loader runs as a child of this scope. Only the campaign loader catches its own
        // errors, so an exception from any other loader cancels the rest and is thrown from
        // loadAll before anything is posted.
        val usersLoad = async(Dispatchers.IO) { updateUsersList(info) }
        val joinReceivedLoad = async(Dispatchers.IO) { updateJoinReceived(info) }
        val myCareerInfoLoad = async(Dispatchers.IO) { updateMyCareerInfo(info) }
        val recommendLoad = async(Dispatchers.IO) { updateRecommend(info) }
        val campaignLoad = async(Dispatchers.IO) { updateCampaign(info) }
        val celebrationsLoad = async(Dispatchers.IO) { updateCelebrations(info) }
        val hiddenListLoad = async(Dispatchers.IO) { updateHiddendList(info) }

        awaitAll(usersLoad, joinReceivedLoad, myCareerInfoLoad, recommendLoad, celebrationsLoad, campaignLoad, hiddenListLoad)
        // postValue is used because this runs off the main thread; observers receive the same
        // object that is returned.
        mainInfo.postValue(info)

        return@withContext info
    }


    /**
     * Adds nothing beyond the base class cleanup.
     */
    override fun onCleared() {
        super.onCleared()
    }

}
