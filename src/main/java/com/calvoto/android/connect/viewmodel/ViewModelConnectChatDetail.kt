/*
 * Holds the state of a connect chat screen: connect info, the member list, the newest media, the
 * closed flag, and the paths for sending messages and changing push settings.
 * initializeConnectInfo must run before any method that reads connectInfo, and the lazy flags
 * cache whatever connectInfo holds when they are first read. Member changes go through a
 * mutex-guarded table keyed by user number, then to the members LiveData and a userNo event flow.
 * Server calls use blocking Retrofit execute on Dispatchers.IO and turn exceptions into null or
 * false. Sendbird callbacks are bridged with suspendCoroutine.
 */
package com.calvoto.android.connect.viewmodel

import android.net.Uri
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingDataAdapter
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.data.ChannelMessageHandler
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.data.network.ApiConnect
import com.calvoto.android.connect.data.network.model.connect.AlbumInfoRes
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.FieldInfoRes
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.data.network.model.connect.MemberInfoRes
import com.calvoto.android.connect.data.network.model.connect.NetworkDetailRes
import com.calvoto.android.connect.data.network.model.connect.NetworkInviteReq
import com.calvoto.android.connect.data.network.model.connect.NetworkSettingDetailRes
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoReq
import com.calvoto.android.connect.data.network.model.connect.ResponseSupport
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.ui.chat.model.MessagePendingData
import com.sendbird.android.BaseMessage
import com.sendbird.android.GroupChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

class ViewModelConnectChatDetail : ConnectBaseViewModel() {
    lateinit var channelUrl: String
    /**
     * Must be assigned, normally by initializeConnectInfo, before anything reads it; an earlier
     * read throws UninitializedPropertyAccessException.
     */
    lateinit var connectInfo: ConnectCommonRes

    /**
     * Serializes the read-modify-post sequences on memberTable in addMember and removeMember, so
     * concurrent changes cannot post a stale snapshot.
     */
    private val mutex = Mutex()

    /**
     * Set from outside; while it is null, message sends and pending-message clearing do nothing
     * because of the safe calls.
     */
    var messageHandler: ChannelMessageHandler? = null

    val members = MutableLiveData<List<MemberInfoRes>>()
    /**
     * Maps user number to member, and its iteration order is the order the members list shows;
     * putting an existing userNo replaces the entry in place.
     */
    var memberTable: MutableMap<Int, MemberInfoRes> = mutableMapOf()
    /**
     * Emits the user number of each member added or removed, so observers can refresh only that
     * member.
     */
    val memberInfoChangeEvents = MutableSharedFlow<Int>()
    /**
     * Holds at most four album entries, newest first: onNewMediaMessage trims to four and
     * reloadLastFourMedia requests four.
     */
    val mediaListLast = MutableLiveData<List<AlbumInfoRes>>()
    val closedConnect = MutableLiveData(false)
    val hasNewMoimMemberInfo = MutableLiveData(false)
    private val apiLazy = lazy { ConnectService.apiConnect }
    val api: ApiConnect
        get() = apiLazy.value
    /**
     * Computed once on first read; later changes to connectInfo are not reflected.
     */
    private val moimConnectLazy = lazy {
        connectInfo.connectType == Define.CONNECT_TYPE_MOIM
    }
    val isMoimConnect: Boolean
        get() = moimConnectLazy.value

    /**
     * A missing member or role counts as 0, and the result is cached on first read just like
     * isMoimConnect.
     */
    private val hasMoimManageRightLazy = lazy {
        isMoimConnect && ((connectInfo.member?.role ?: 0) == Define.USER_MOIM_ROLE_LEADER || (connectInfo.member?.role ?: 0) == Define.USER_MOIM_ROLE_STEP)
    }
    val hasMoimManageRight: Boolean
        get() = hasMoimManageRightLazy.value

    /**
     * Used by ChatDetailPagingAdapter; plain strings count as the same item exactly when they are
     * equal.
     */
    val diff: DiffUtil.ItemCallback<String> = object : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
    }


    inner class ChatDetailPagingAdapter :
        PagingDataAdapter<String, RecyclerView.ViewHolder>(
            diff
        ) {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            TODO("Not yet implemented")
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            TODO("Not yet implemented")
        }

    }



    /**
     * The query is built once per source and reused by every load, so each load continues from
     * where the earlier one stopped.
     */
    inner class ChatMessagePagingSource(val groupchannel: GroupChannel) : PagingSource<Long, BaseMessage>() {
        val messageListQuery = groupchannel.createPreviousMessageListQuery().apply {
            setReverse(false)
            setIncludeMetaArray(false)
            setIncludeReactions(false)
            setIncludeParentMessageText(false)

            // Each load fetches at most 200 messages, whatever loadSize Paging asks for.
            setLimit(200)
        }

        /**
         * params is ignored, and both page keys are null, so Paging receives a single page with
         * nothing to prepend or append.
         */
        override suspend fun load(params: LoadParams<Long>): LoadResult<Long, BaseMessage> {
            return try {
                suspendCoroutine<LoadResult<Long, BaseMessage>> {
                    messageListQuery.load { messages, e ->
                        if (e == null) {
                            // A null message list with no error becomes an empty page.
                            it.resume(LoadResult.Page(messages ?: mutableListOf(), null, null))
                        } else {
                            it.resume(LoadResult.Error(e))
                        }
                    }
                }
            } catch (e: Throwable) {
                // Exceptions thrown while setting up the query load also end up as an error result
                // instead of propagating.
                LoadResult.Error(e)
            }
        }

        /**
         * With no refresh key, a refresh starts again from the initial key.
         */
        override fun getRefreshKey(state: PagingState<Long, BaseMessage>): Long? = null
    }

    /**
     * Makes sure Sendbird is connected before the lookup; any exception, or a lookup that yields
     * no channel, returns null.
     */
    suspend fun getGroupChannel(channelUrl: String): GroupChannel? = withContext(Dispatchers.IO) {
        return@withContext try {
            SendbirdManager.connect()
            suspendCoroutine { continuation ->
                GroupChannel.getChannel(
                    channelUrl, GroupChannelCallback(continuation)
                )
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Puts the member into the table, posts a copy of the values so later table edits cannot
     * change the posted list, then emits its userNo. A new member is added at the end of the
     * role-sorted order, while a known userNo keeps its position.
     */
    fun addMember(res: MemberInfoRes) = viewModelScope.launch(Dispatchers.Main) {
        mutex.withLock {
            memberTable[res.userNo] = res
            members.postValue(memberTable.values.toMutableList())
            memberInfoChangeEvents.emit(res.userNo)
        }
    }

    /**
     * Replaces the whole member table with the server list; if the call fails, the previous
     * members stay in place.
     */
    fun allMembersFromRemote() = viewModelScope.launch(Dispatchers.Main) {
        withContext<Unit>(Dispatchers.IO) {
            try {
                api.memberList(connectInfo.connectNo).execute().body()?.toMutableList()?.also { list ->
                    mutex.withLock {
                        launch {
                            // A list of zero or one member needs no sorting.
                            if (list.size > 1) list.sortWith(MemberRoleComparator(this))
                            // associateBy keeps the sorted order, so later addMember and
                            // removeMember snapshots stay in role order; if a userNo appears
                            // twice, the later entry wins.
                            memberTable = list.associateBy { it.userNo }.toMutableMap()
                            // Posts the same sorted list that the table was built from.
                            members.postValue(list)
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    fun canLeaveConnect(): Boolean {
        // While members is not yet loaded, size is null and the owner cannot leave.
        return if (connectInfo.ownerIsMe()) { // 회장은 본인 이외에 다른 사람이 있을 때 탈퇴 불가능
            members.value?.size == 1
        } else {
            true
        }
    }

    /**
     * Returns null when the response has no body or the call throws.
     */
    suspend fun connectInfoFromRemote(channelUrl: String): ConnectCommonRes? =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val response = api.connectDetail(channelUrl).execute()
                response.body()
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Clears pending messages on the main thread; any failure in clearing is swallowed.
     */
    private suspend fun removeSavedDatas(): Unit = withContext(Dispatchers.Main) {
        runCatching {
            messageHandler?.clearPendingMessage()
        }
    }

    /**
     * Returns null when there is no body or an exception occurs.
     */
    suspend fun geFieldDetailInfo(): FieldInfoRes? = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = api.fieldRound(connectInfo.connectNo).execute()
            response.body()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads the table without taking the mutex; an unknown userNo gives null.
     */
    fun getEnteredConnectMemberInfo(userNo: Int) = memberTable[userNo]

    /**
     * Returns null when there is no body or an exception occurs.
     */
    suspend fun getNetworkSettingDetailInfo(): NetworkSettingDetailRes? =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val connectNo = connectInfo.connectNo
                val response = api.networkRoundSettingDetail(connectNo).execute()
                response.body()
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Returns the connect's group channel, which may be null.
     */
    suspend fun initializeConnectInfo(connectCommonRes: ConnectCommonRes) = withContext(Dispatchers.IO) {
        // Assigned first so that later reads of the lazy flags see this value.
        connectInfo = connectCommonRes
        // The Sendbird connection is made before groupChannel() is resolved.
        SendbirdManager.connect()

        val groupChannel = connectCommonRes.groupChannel()
        // The connect is treated as closed when its status is 1 or the group channel reports isFrozen;
        // a missing channel alone does not close it.
        closedConnect.postValue(connectCommonRes.status == 1 || groupChannel?.isFrozen == true)

        groupChannel
    }

    /**
     * True only for a 2xx response; any exception gives false.
     */
    suspend fun inviteFriends(friends: List<FriendInfoRes>): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = api.networkInvite(NetworkInviteReq(friends.map { it.userNo }), connectInfo.connectNo).execute()
            response.isSuccessful
        } catch (e: Exception) {
            false
        }
    }

    fun isCloseConnect(): Boolean {
        // A null value counts as not closed.
        return closedConnect.value ?: false
    }

    /**
     * Pending messages are cleared only when leaving succeeded. A response that is not successful
     * is still returned, and null means the call threw.
     */
    suspend fun leaveConnect(): Response<ResponseSupport>? = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = api.networkLeave(connectInfo.connectNo).execute()
            if (response.isSuccessful) {
                removeSavedDatas()
            }
            response
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Differs from listOfReconnectFriends only in the second argument passed to friendInviteList;
     * the body is copied into an ArrayList, and a missing body or an exception gives null.
     */
    suspend fun listOfInviteFriends(): ArrayList<FriendInfoRes>? = withContext(Dispatchers.IO) {
        return@withContext try {
            val list = api.friendInviteList(connectInfo.connectNo, 0).execute().body()
            if (list != null) {
                arrayListOf(*list.toTypedArray())
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun listOfReconnectFriends(): ArrayList<FriendInfoRes>? = withContext(Dispatchers.IO) {
        return@withContext try {
            val list = api.friendInviteList(connectInfo.connectNo, 1).execute().body()
            if (list != null) {
                arrayListOf(*list.toTypedArray())
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns null when there is no body or an exception occurs.
     */
    suspend fun nextLocalConnectInfo(): NetworkDetailRes? = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = api.networkJoinNextWeek(connectInfo.connectNo).execute()
            response.body()
        } catch (e: Exception) {
            null
        }
    }

    fun onNewMediaMessage(mediaMessage: List<AlbumInfoRes>) = viewModelScope.launch(Dispatchers.Main) {
        runCatching {
            // New items go in front of the kept ones. Example: two new items plus four kept ones
            // give six, and the subList below keeps the two new items and the first two old ones.
            val mediaList = mediaMessage.plus(mediaListLast.value ?: listOf())
            val sublist = mediaList.subList(0, min(4, mediaList.size))
            mediaListLast.postValue(sublist)
        }
    }

    /**
     * Runs on viewModelScope's default dispatcher; nothing happens if messageHandler is null.
     */
    internal fun onNewMessage(messageReceived: SendbirdManager.ChannelChangeEvent.MessageReceived) = viewModelScope.launch {
        messageHandler?.onReceiveNewMessage(messageReceived.message)
    }

    /**
     * True only when the register call succeeds; exceptions give false.
     */
    suspend fun registNotification(contents: String) = withContext(Dispatchers.IO) {
        runCatching {
            val res = api.notificationRegister(NotificationInfoReq(contents, 1, loginUserNo()), connectInfo.connectNo).execute()
            res.isSuccessful
        }.getOrDefault(false)
    }

    /**
     * 네트워크 미디어 최신 4개 imageURL 조회
     */
    suspend fun reloadLastFourMedia() = viewModelScope.launch(Dispatchers.IO) {
        // Although the function is declared suspend, it returns the launched Job at once without
        // waiting. It replaces the media list outright with the first four albums from offset 0.
        runCatching {
            api.albumList(connectInfo.connectNo, 0L, 4).execute().body()?.let {
                mediaListLast.postValue(it.albums)
            }
        }
    }

    /**
     * An unknown userNo still posts a snapshot and emits its number.
     */
    fun removeMember(userNo: Int) = viewModelScope.launch(Dispatchers.Main) {
        mutex.withLock {
            memberTable.remove(userNo)
            members.postValue(memberTable.values.toMutableList())
            memberInfoChangeEvents.emit(userNo)
        }
    }

    /**
     * Returns the launched Job without waiting for the request.
     */
    suspend fun requestNewMemberInfo() = viewModelScope.launch(Dispatchers.IO) {
        runCatching {
            api.moimMemberSummary(connectInfo.connectNo).execute().body()?.let {
                // The flag is true when the three counts add up to more than zero; for example 0 +
                // 2 + 0 = 2 gives true.
                hasNewMoimMemberInfo.postValue(it.requestCount + it.newCount + it.inactiveCount > 0)
            }
        }
    }

    /**
     * Builds a pending image message with id 0 and the current time and hands it to
     * messageHandler; runCatching swallows failures such as connectInfo not being initialized.
     */
    fun sendImageMessage(images: List<Uri>) = viewModelScope.launch {
        runCatching {
            // A fresh UUID on each call, so sending the same images twice still gives two distinct
            // pending entries.
            val imageIds = UUID.randomUUID().toString()

            messageHandler?.sendMessage(
                ChannelMessage(
                    0L,
                    connectInfo.chatroomId,
                    connectInfo.connectNo,
                    ChannelMessage.VIEW_TYPE_MESSAGE_ME_IMAGE,
                    null,
                    null,
                    "이미지",
                    null,
                    System.currentTimeMillis(),
                    "",
                    "",
                    MessagePendingData.ImagePendingData(
                        imageIds,
                        connectInfo.connectNo,
                        images.map { it.toString() }
                    )
                )
            )
        }
    }

    /**
     * Works like sendImageMessage, but the pending data and the visible body both carry the text.
     */
    fun sendTextMessage(text: String) = viewModelScope.launch {
        runCatching {
            val textIds = UUID.randomUUID().toString()

            messageHandler?.sendMessage(
                ChannelMessage(
                    0L,
                    connectInfo.chatroomId,
                    connectInfo.connectNo,
                    ChannelMessage.VIEW_TYPE_MESSAGE_ME_TEXT,
                    null,
                    null,
                    text,
                    null,
                    System.currentTimeMillis(),
                    "",
                    "",
                    MessagePendingData.TextPendingData(
                        textIds,
                        connectInfo.connectNo,
                        text
                    )
                )
            )
        }
    }

    /**
     * Works like sendImageMessage, with a single video URI stored as a string.
     */
    fun sendVideoMessage(video: Uri) = viewModelScope.launch {
        runCatching {
            val videoIds = UUID.randomUUID().toString()

            messageHandler?.sendMessage(
                ChannelMessage(
                    0L,
                    connectInfo.chatroomId,
                    connectInfo.connectNo,
                    ChannelMessage.VIEW_TYPE_MESSAGE_ME_VIDEO,
                    null,
                    null,
                    "동영상",
                    null,
                    System.currentTimeMillis(),
                    "",
                    "",
                    MessagePendingData.VedioPendingData(
                        videoIds,
                        connectInfo.connectNo,
                        video.toString()
                    )
                )
            )
        }
    }

    /**
     * true maps to DEFAULT and false to OFF. The result is the requested option on success, and
     * null when there is no channel or Sendbird reports an error. It runs on the caller's
     * dispatcher.
     */
    suspend fun setChatPushEnable(enable: Boolean): GroupChannel.PushTriggerOption? {
        val groupChannel = connectInfo.groupChannel()
        val pushTriggerOption = if (enable) {
            GroupChannel.PushTriggerOption.DEFAULT
        } else {
            GroupChannel.PushTriggerOption.OFF
        }
        return groupChannel?.let {
            suspendCoroutine<GroupChannel.PushTriggerOption?> {
                groupChannel.setMyPushTriggerOption(pushTriggerOption) { e ->
                    if (e == null) {
                        it.resume(pushTriggerOption)
                    } else {
                        it.resume(null)
                    }
                }
            }
        }
    }

    fun setCloseConnect() {
        // Avoids posting again once the flag is true; value can lag a pending postValue, so two
        // quick calls may both post.
        if (closedConnect.value != true) {
            closedConnect.postValue(true)
        }
    }

    /**
     * Returns null when there is no body or an exception occurs.
     */
    suspend fun userInfoFromRemote(userNo: Int): MemberInfoRes? = withContext(Dispatchers.IO) {
        runCatching {
            api.memberInfo(connectInfo.connectNo, userNo).execute().body()
        }.getOrElse {
            null
        }
    }
}
