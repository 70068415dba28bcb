/*
 * Backs the connect home and chat screens. homeDatas holds one home item per viewtype, and
 * updateHomeItem replaces items under homeMutex, then re-sorts and republishes the list. The chat
 * list is fetched in pages and ordered using a cache of Sendbird group channels keyed by URL. That
 * cache is filled once by loadMapOfGroupchannels and then kept current by the onNew, onUpdate and
 * onRemove channel callbacks, which also refresh the matching home items (1 my moim, 2 my round, 3
 * rank). Network and extension calls run on Dispatchers.IO.
 */
package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.ClubInfoList
import com.calvoto.android.connect.data.network.model.connect.ConnectChatCommonRes
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundList
import com.calvoto.android.connect.data.network.model.connect.LocalNetworkSummary
import com.calvoto.android.connect.data.network.model.connect.RoundRecommendCategoryListRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.ui.main.chat.ConnectChatTabRoundHistoryFragment
import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType
import com.calvoto.android.connect.viewmodel.agreeUserinfo as agreeUserinfo2
import com.calvoto.android.connect.viewmodel.connectionSendbird as connectionSendbird1
import com.calvoto.android.connect.viewmodel.forbiddenCheck as forbiddenCheck2
import com.calvoto.android.connect.viewmodel.loadBanner as loadBanner2
import com.calvoto.android.connect.viewmodel.loadCloseSoonConnect as loadCloseSoonConnect2
import com.calvoto.android.connect.viewmodel.loadClubInfoOfMyMoim as loadListOfMyMoim2
import com.calvoto.android.connect.viewmodel.loadConnectInfo as loadConnectInfo2
import com.calvoto.android.connect.viewmodel.loadListOfMoimRecommend as loadListOfMoimRecommend2
import com.calvoto.android.connect.viewmodel.loadMainHomeData as loadMainHomeData1
import com.calvoto.android.connect.viewmodel.loadRank as loadRank2
import com.calvoto.android.connect.viewmodel.mapOfClubGroupchannels as loadMapOfClubGroupchannels2
import com.calvoto.android.connect.viewmodel.queryNetworkPlayHistory as queryNetworkPlayHistory2
import com.calvoto.android.connect.viewmodel.queryRecommendRound as queryRecommendRound2
import com.calvoto.android.connect.viewmodel.registTopFix as registTopFix2
import com.calvoto.android.connect.viewmodel.registWinnerComment as registWinnerComment2
import com.calvoto.android.connect.viewmodel.unregistTopFix as unregistTopFix2
import com.sendbird.android.GroupChannel
import com.sendbird.android.GroupChannelListQuery
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ViewModelConnectMain : ConnectBaseViewModel() {
    suspend fun agreeUserinfo(keyOfPolicy: String) = withContext(Dispatchers.IO) {
        agreeUserinfo2(keyOfPolicy)
    }

    fun channelUrlFromRank(): String? {
        // Takes the first viewtype 3 item; any type other than LocalNetworkSummary, or a missing
        // localNetwork, yields null.
        return homeDatas.value?.firstOrNull { it.viewtype == 3 }?.let {
            if (it is LocalNetworkSummary) {
                it.localNetwork?.chatroomId
            } else {
                null
            }
        }
    }

    fun connectionSendbird() = viewModelScope.launch {
        connectionSendbird1()
    }

    fun loadMainHomeData() = viewModelScope.launch {
        loadMainHomeData1()
    }

    companion object {
        /**
         * Used as a page size large enough to fetch a whole list in one request.
         */
        val ALL_LOAD_SIZE = 65535
    }

    private fun buildGroupChannelQuery(): GroupChannelListQuery {
        // A new query is built for each load, because the query object tracks its own paging
        // position through hasNext and next.
        return GroupChannel.createMyGroupChannelListQuery().apply {
            setIncludeEmpty(true)
            setMemberStateFilter(GroupChannelListQuery.MemberStateFilter.JOINED)
            setOrder(
                GroupChannelListQuery.Order.LATEST_LAST_MESSAGE)
            setLimit(100)
        }
    }

    internal val homeMutex = Mutex()
    private val chatMutex = Mutex()
    private val groupChannelMutex = Mutex()
    val homeDatas = MutableLiveData<List<IRecyclerViewAdapterViewType>>()
    val chatDatas = MutableLiveData<List<ConnectChatCommonRes>>()
    var mapOfConnect: HashMap<String, ConnectChatCommonRes>? = null
    /**
     * Null until loadMapOfGroupchannels first succeeds, so callbacks that run before then leave it
     * untouched.
     */
    var mapOfGroupChannel: MutableMap<String, GroupChannel>? = null

    suspend fun forbiddenCheck(text: String) = withContext(Dispatchers.Default) {
        forbiddenCheck2(text)
    }

    fun reloadRank() = viewModelScope.launch {
        val data = loadRank()
        updateHomeItem(3 to data)
    }

    fun reloadListOfMyMoim() = viewModelScope.launch {
        val data = loadListOfMyMoim()
        // An empty list becomes null, which makes updateHomeItem drop the viewtype 1 item instead
        // of showing an empty section.
        updateHomeItem(1 to data?.takeIf { it.list.isNotEmpty() })
    }

    fun reloadMyRoundList() = viewModelScope.launch {
        val data = loadMyRoundList()
        updateHomeItem(2 to data?.takeIf { it.list.isNotEmpty() })
    }

    private suspend fun loadCloseSoonConnect() = withContext(Dispatchers.IO) {
        loadCloseSoonConnect2()
    }

    private suspend fun loadBanner() = withContext(Dispatchers.IO) {
        loadBanner2()
    }

    private suspend fun loadListOfMoimRecommend() = withContext(Dispatchers.IO) {
        loadListOfMoimRecommend2()
    }

    private suspend fun loadRank() = withContext(Dispatchers.IO) {
        loadRank2()
    }

    internal suspend fun loadListOfMyMoim() = withContext(Dispatchers.IO) {
        loadListOfMyMoim2(this@ViewModelConnectMain)
    }

    internal suspend fun loadMyRoundList() = withContext(Dispatchers.IO) {
        try {
            // One request with offset 0 and ALL_LOAD_SIZE. Any exception yields null, which the
            // reload callers treat like an empty list.
            ConnectService.apiConnect.myRoundList(0, ALL_LOAD_SIZE).execute().body()?.apply {
                // The Sendbird connection is started only when the user has at least one round.
                if (list.isNotEmpty()) connectionSendbird()
            }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun loadConnectInfo(channelUrl: String) = withContext(Dispatchers.IO) {
        loadConnectInfo2(channelUrl)
    }

    suspend fun loadConnectList() = withContext(Dispatchers.IO) {
        val result = arrayListOf<ConnectChatCommonRes>()
        // Paging state: each response supplies the next offset through lastOffset.
        var offset = 0
        var hasNext = true
        try {
            while (hasNext) {
                val resTemp =
                    ConnectService.apiConnect.myChatList(offset, 200).execute().body()
                if (resTemp != null) {
                    offset = resTemp.lastOffset
                    result.addAll(resTemp.list)
                    // A page shorter than 200 ends the loop. For example, 450 chats take three
                    // requests of 200, 200 and 50. A total that is an exact multiple of 200 needs
                    // one extra request that returns an empty page.
                    hasNext = resTemp.list.size == 200
                } else {
                    hasNext = false
                }
            }
        } catch (e: Throwable) {
            /* Do nothing */
        }
        if (result.isNotEmpty()) connectionSendbird()
        // This call is outside the try, so a Sendbird error from loading the channel map reaches
        // the caller of loadConnectList.
        sortChatListByGroupChannel(result, loadMapOfGroupchannels())
    }

    fun onNewGroupChannel(channel: GroupChannel) = viewModelScope.launch(Dispatchers.Default) {
        groupChannelMutex.withLock {
            mapOfGroupChannel?.put(channel.url, channel)
        }
        // A moim channel refreshes only the viewtype 1 item. Any other custom type refreshes the
        // round list, and also the rank when this channel is the rank chatroom.
        when (channel.customType) {
            Define.SENDBIRD_CHANNEL_TYPE_MOIM -> {
                reloadListOfMyMoim()
            }
            else -> {
                reloadMyRoundList()
                if (channelUrlFromRank() == channel.url) {
                    reloadRank()
                }
            }
        }
    }

    fun onRemoveGroupChannel(channelUrl: String) = viewModelScope.launch(Dispatchers.Default) {
        // Only a cached channel carries the customType needed to pick the home item. If the URL
        // was not cached, or the map is not loaded yet, nothing is updated.
        val groupChannel = groupChannelMutex.withLock {
            mapOfGroupChannel?.remove(channelUrl)
        }
        // homeMutex is held here, so the remove helpers must not call updateHomeItem directly.
        // Mutex is not reentrant and the call would suspend forever, so they launch it instead.
        homeMutex.withLock {
            groupChannel?.customType?.let { customType ->
                when (customType) {
                    Define.SENDBIRD_CHANNEL_TYPE_MOIM -> {
                        removeMoimItemFromMyMoim(groupChannel.url)
                    }
                    else -> {
                        removeRoundItemFromMyRound(groupChannel.url)
                        if (channelUrlFromRank() == groupChannel.url) {
                            reloadRank()
                        }
                    }
                }
            }
        }
    }

    fun onUpdateGroupChannel(channel: GroupChannel) = viewModelScope.launch {
        groupChannelMutex.withLock {
            mapOfGroupChannel?.put(channel.url, channel)
        }
    }

    private suspend fun loadMapOfGroupchannels() = withContext(Dispatchers.IO) {
        // The lock is held across the whole load, so concurrent callers wait and then reuse the
        // cached map rather than querying twice.
        groupChannelMutex.withLock {
            mapOfGroupChannel ?: run {
                SendbirdManager.connect()
                HashMap<String /*channel.url*/, GroupChannel>().also { map ->
                    val channelQuery = buildGroupChannelQuery()
                    while (channelQuery.hasNext()) {
                        // Bridges the callback-based next into a suspend call. A Sendbird
                        // exception is thrown from here, which leaves mapOfGroupChannel null so
                        // that a later call retries.
                        suspendCoroutine<List<GroupChannel>?> { continuation ->
                            channelQuery.next { list, sendBirdException ->
                                if (sendBirdException != null) {
                                    continuation.resumeWithException(sendBirdException)
                                } else {
                                    continuation.resume(list)
                                }
                            }
                        }?.let { list ->
                            map.putAll(list.map {
                                it.url to it
                            })
                        }
                    }
                }.also {
                    // The map is cached only after every page has been read.
                    mapOfGroupChannel = it
                }
            }
        }
    }

    internal suspend fun loadMapOfClubGroupchannels() = withContext(Dispatchers.IO) {
        loadMapOfClubGroupchannels2()
    }

    internal suspend fun loadRecommendCategoryListWithRound() = withContext(Dispatchers.IO) {
        try {
            val categoryList = ConnectService.apiConnect.roundRecommendCategory().execute().body()
                ?: return@withContext null
            // With no categories there is nothing to preselect, so the whole result is null.
            if (categoryList.isEmpty()) return@withContext null
            // The first category is selected by default, and its rounds are fetched right away. A
            // null round list becomes an empty list.
            val selectedCategoryNo = categoryList[0].categoryNo
            RoundRecommendCategoryListRes(
                categoryList,
                queryRecommendRound(categoryNo = selectedCategoryNo) ?: emptyList(),
                selectedCategoryNo
            )
        } catch (e: Exception) {
            null
        }
    }

    suspend fun queryRecommendRound(categoryNo: Int) = withContext(Dispatchers.IO) {
        queryRecommendRound2(categoryNo)
    }

    suspend fun queryNetworkPlayHistory(queryParam: ConnectChatTabRoundHistoryFragment.RoundRecordQueryParam) =
        withContext(Dispatchers.IO) { queryNetworkPlayHistory2(queryParam) }

    // Removes the club chat from the "my moim" home item and republishes it.
    private suspend fun removeMoimItemFromMyMoim(channelUrl: String) {
        val myMoim = homeDatas.value?.let { datas ->
            datas.indexOfFirst { it.viewtype == 1 }.takeIf { it != -1 }?.let { index ->
                (datas[index] as? ClubInfoList)?.copy()?.apply {
                    // The item is copied before filtering, so the list still held by homeDatas is
                    // not changed before republishing.
                    list = list.filter { it.chatroomId != channelUrl }.toMutableList()
                }
            }
        }
        // This runs in a separate coroutine because the caller holds homeMutex, which
        // updateHomeItem also takes. The launch also runs on viewModelScope's main dispatcher,
        // where the LiveData setValue belongs.
        viewModelScope.launch {
            // If removing the chat empties the list, the viewtype 1 item is dropped altogether.
            updateHomeItem(1 to myMoim?.takeIf { it.list.isNotEmpty() })
        }
    }

    // Removes the round chat from the "my round" home item and republishes it.
    private suspend fun removeRoundItemFromMyRound(channelUrl: String) {
        val myRound = homeDatas.value?.let { datas ->
            datas.indexOfFirst { it.viewtype == 2 }.takeIf { it != -1 }?.let { index ->
                (datas[index] as? ConnectRoundList)?.copy()?.apply {
                    // Same copy-then-filter as the moim case, matching chatroomId against the
                    // removed channel URL.
                    list = list.filter { it.chatroomId != channelUrl }.toMutableList()
                }
            }
        }
        viewModelScope.launch {
            // If the remaining round list is empty, the viewtype 2 item is removed.
            updateHomeItem(2 to myRound?.takeIf { it.list.isNotEmpty() })
        }
    }

    suspend fun registTopFix(connectNo: Int) = withContext(Dispatchers.IO) {
        registTopFix2(connectNo)
    }

    suspend fun unregistTopFix(connectNo: Int) = withContext(Dispatchers.IO) {
        unregistTopFix2(connectNo)
    }

    suspend fun registWinnerComment(roundSettingNo: Int, text: String) =
        withContext(Dispatchers.IO) {
            // The extension takes text before the round number, so the arguments are passed in
            // swapped order.
            registWinnerComment2(text, roundSettingNo)
        }

    /**
     * Each pair is a viewtype and its new item. A null item removes that viewtype without adding
     * anything. For example, updateHomeItem(3 to null) deletes the rank item.
     */
    suspend fun updateHomeItem(vararg items: Pair<Int, IRecyclerViewAdapterViewType?>) {
        homeMutex.withLock {
            // If homeDatas has never been set, this does nothing. Items are only ever replaced in
            // an existing home list.
            homeDatas.value?.toMutableList()?.also { list ->
                items.forEach {
                    val layoutId = it.first
                    val value = it.second
                    // A failure on one pair is swallowed, and the remaining pairs are still
                    // applied.
                    runCatching {
                        list.removeIf { it.viewtype == layoutId }
                        value?.also(list::add)
                    }
                }
                // Items are re-sorted after every update, so the order they were added in does not
                // matter. setValue requires the main thread.
                homeDatas.value = list.sortedWith(ViewTypeComparator())
            }
        }
    }

    private suspend fun sortChatListByGroupChannel(
        list: List<ConnectChatCommonRes>,
        channelsMap: Map<String, GroupChannel>
    ) = list.asSequence()
        .map(sortingWithGroupChannel(channelsMap)).sortedWith(PinDateComparator())
        .toMutableList()

    internal suspend fun sortClubInfoByGroupChannel(
        list: ClubInfoList,
        groupChannels: Map<String, GroupChannel>
    ) {
        list.apply {
            // Lists of zero or one entry are left as they are. Otherwise the list is replaced in
            // place with a copy ordered by UnreadMessageComparator using the channel map.
            if (this.list.size > 1) {
                this.list = this.list.sortedWith(UnreadMessageComparator(groupChannels))
            }
        }
    }
}
