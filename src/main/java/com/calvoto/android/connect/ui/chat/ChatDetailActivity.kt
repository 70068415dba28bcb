/*
 * Runs the chat room screen for one connect. It finds the room either from a serialized
 * ConnectCommonRes or by fetching it by channel URL, then loads the group channel, subscribes to
 * channel change events and shows messages in a bottom-anchored RecyclerView. Taps in the toolbar,
 * side drawer, notice bar and input bar either send text, image or video messages through the
 * ViewModel or open other screens, whose results come back through launchers created while the
 * activity is being constructed. LiveData from the ViewModel for members, media, closed state and
 * the new-moim-member flag drives the side menu, the subtitle and the input bar. The message
 * handler is created once and kept on the ViewModel, and cameraUri is written before each camera
 * launch and read back in that launch's callback.
 */
package com.calvoto.android.connect.ui.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.ChannelMessageHandler
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.GalleryQueryHelper
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.data.model.GroupChannelData
import com.calvoto.android.connect.data.model.MoimRoundSetupInfo
import com.calvoto.android.connect.data.network.model.connect.AlbumInfoRes
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.data.network.model.connect.MemberInfoRes
import com.calvoto.android.connect.data.network.util.asErrorSupportClass
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.checkWithBlocking
import com.calvoto.android.connect.extension.fileLengthWithContentResolver
import com.calvoto.android.connect.extension.getNotificationManager
import com.calvoto.android.connect.extension.getSerializableList
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.chat.adapter.ChatMessageListAdapter2
import com.calvoto.android.connect.ui.chat.view.ChatDrawerLayoutView
import com.calvoto.android.connect.ui.chat.view.ChatNoticeView
import com.calvoto.android.connect.ui.chat.view.ChatSectionDecoration
import com.calvoto.android.connect.ui.chat.view.ChatSideMenuView
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.creation.ConnectCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectFieldRoundCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectMoimCreateActivity
import com.calvoto.android.connect.ui.event.ConnectEventListActivity
import com.calvoto.android.connect.ui.invite.ConnectInviteMemberActivity
import com.calvoto.android.connect.ui.invite.ConnectReconnectMemberActivity
import com.calvoto.android.connect.ui.notice.ConnectNoticeActivity
import com.calvoto.android.connect.ui.picker.ConnectGalleryPickerActivity
import com.calvoto.android.connect.ui.rounds.ConnectMoimRoundListActivity
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.views.dialog.NewConnectSelectDialog
import com.calvoto.android.connect.ui.vote.ConnectVoteActivity
import com.calvoto.android.connect.util.TakeCameraFileProvider
import com.calvoto.android.connect.util.keyboard.KeyboardCallback
import com.calvoto.android.connect.viewmodel.ViewModelConnectChatDetail
import com.gun0912.tedpermission.TedPermission
import com.sendbird.android.GroupChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatDetailActivity : ConnectBaseActivity(), IConnectInfoProvider {

    companion object {
        /**
         * 1024 * 1024 * 40 = 41,943,040 bytes. sendVideoMessage accepts only files strictly
         * smaller than this, so a file of exactly 41,943,040 bytes is rejected.
         */
        private const val MAX_VIDEO_FILE_SIZE = 1024 * 1024 * 40
        /**
         * Public so the moim settings screen can put this boolean in its result;
         * onActivityResultWithMoimSetting reads it back.
         */
        const val EXTRA_RESULT_HAS_MOIM_NEW_MEMBER_INFO = "extra_result_has_moim_new_member_info"
        private const val KEY_CONNECT_INFO = "keyConnectInfo"
        private const val KEY_CHANNEL_URL = "keyChannelUrl"

        /**
         * Entry point used when the full connect info is already at hand. No remote lookup is
         * needed, because initializeWithIntent reads this serialized extra first.
         */
        fun newIntent(context: Context, connectInfo: ConnectCommonRes) = Intent(context, ChatDetailActivity::class.java).apply {
            putExtra(KEY_CONNECT_INFO, connectInfo)
            // SINGLE_TOP together with CLEAR_TOP makes an existing instance of this screen receive
            // onNewIntent instead of stacking a second copy.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        /**
         * Entry point that has only the channel URL. initializeWithIntent then fetches the connect
         * info by this URL, and if the fetch fails the screen shows a toast and closes.
         */
        fun newIntent(context: Context, channelUrl: String) = Intent(context, ChatDetailActivity::class.java).apply {
            putExtra(KEY_CHANNEL_URL, channelUrl)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /**
     * Exposes the ViewModel's connect info, so anything reading it through IConnectInfoProvider
     * sees the same state this screen uses.
     */
    override val connectInfo: ConnectCommonRes?
        get() = viewModel.connectInfo

    override val layoutId: Int = 0
    val viewModel by viewModels<ViewModelConnectChatDetail>()
    internal val listAdapter by lazy(ChatDetailActivityListAdapter(this))
    private val listLayoutManager by lazy {
        ChatListLayoutManager(this)
    }
    /**
     * Shared by the photo and video launchers. Each launch overwrites it, and the matching
     * callback reads it back because neither camera contract returns the URI.
     */
    private var cameraUri: Uri? = null

    /**
     * These launchers are created as property initializers, before the activity starts. Each
     * routes its ActivityResult to the named handler.
     */
    private val resultInviteFriend = this::activityResult
        .invoke(this::onActivityResultWithInviteFriend)
    private val resultReconnectFriend = this::activityResult
        .invoke(this::onActivityResultWithReconnectFriend)
    private val resultGalleryImage = this::activityResult
        .invoke(this::onActivityResultWithImageGallery)
    private val resultGalleryVideo = this::activityResult
        .invoke(this::onActivityResultWithVideoGallery)
    private val resultMoimConnectSetting = this::activityResult
        .invoke(this::onActivityResultWithMoimSetting)
    /**
     * The TakePicture callback receives only a success flag. The image is sent only when the
     * capture succeeded and cameraUri was set by launchTakePhoto.
     */
    private val takePhotoLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        cameraUri.takeIf { success }?.let {
            sendImageMessage(listOf(it))
        }
    }

    /**
     * The result flag is ignored; a pending cameraUri is sent only when its file is not empty,
     * and the size check in sendVideoMessage still applies.
     */
    private val takeVideoLauncher = registerForActivityResult(
        ActivityResultContracts.TakeVideo()
    ) { bitmap ->
        cameraUri?.takeIf { it.fileLengthWithContentResolver(this@ChatDetailActivity) > 0 }?.let {
            sendVideoMessage(it)
        }
    }

    /**
     * Used for moim leaders and owners (see showDialogConfirmLeaveConnect). Its confirm button
     * runs the same onConfirmLeave call as leaveDialog; only the wording differs.
     */
    private val confirmLeaveDialog: ConnectDialog.() -> Unit = {
        setTitle(titleText = "방 폐쇄")
        setMessage(message = "폐쇄하시겠습니까? 폐쇄 후에는 복구가 불가능합니다.")
        setBtnCancel(btnText = "취소")
        setBtnConfirm(btnText = "확인") {
            onConfirmLeave()
        }
    }

    private val leaveDialog: ConnectDialog.() -> Unit = {
        setTitle(titleText = "나가기")
        setMessage(message = "방에서 나가면 대화내용 및 채팅 목록에서 모두 삭제되고, 라운드 참여가 어려울 수 있습니다.\n나가시겠습니까?")
        setBtnCancel(btnText = "취소")
        setBtnConfirm(btnText = "나가기") {
            onConfirmLeave()
        }
    }

    /**
     * Shown both when canLeaveConnect is false before asking and when the server rejects the leave
     * with error code 1000.
     */
    private val leftMembersErrorDialog: ConnectDialog.() -> Unit = {
        setTitle(titleText = "나가기 불가")
        setMessage(message = "아직 방에 남아있는 멤버가 있어 나갈 수 없습니다.")
        setBtnConfirm(btnText = "확인")
    }

    private val operatorOnlyDialog: ConnectDialog.() -> Unit = {
        setTitle(titleText = "운영자 전용")
        setMessage(message = "GLF 라운드, 정기 라운드는\n운영진만 개설할 수 있어요!")
        setBtnConfirm(btnText = "확인")
    }

    /**
     * Kept as one stored function reference, so every updateTopNotice call hands the notice view
     * the same callback object.
     */
    private val reconnectCallback = ::onClickReconnect

    /**
     * Double-checked creation. The fast path returns when a handler already exists. Otherwise the
     * check is repeated under a lock on the ViewModel, so two concurrent callers cannot both build
     * one. The handler lives on the ViewModel, so it survives configuration changes and keeps
     * feeding the same listAdapter. New media messages are reported back through
     * onNewMediaMessage.
     */
    internal fun initMessageDispacher(groupChannel: GroupChannel) {
        viewModel.messageHandler ?: synchronized(viewModel) {
            viewModel.messageHandler ?: ChannelMessageHandler(
                groupChannel,
                viewModel.viewModelScope,
                listAdapter,
                ::onNewMediaMessage
            ).also {
                viewModel.messageHandler = it
            }
        }
    }

    private fun clearFocus() {
        // Moving focus to the side menu view takes it off the input field.
        // onChangeKeyboardVisiable and the drawer toggle rely on this.
        findViewById<View>(R.id.naviView).requestFocus()
    }

    /**
     * Runs initEventsTask inside a coroutine, so onCreateView does not wait for it.
     */
    private fun initEvents() = launch {
        initEventsTask()
    }

    /**
     * Needs setContentView to have run first, because every view here is looked up by id.
     */
    private fun initViews() {
        findViewById<AppCompatImageView>(R.id.btnSendMessage).isEnabled = false
        findViewById<RecyclerView>(R.id.chatlist).apply {
            adapter = listAdapter
            layoutManager = listLayoutManager
            // Keeps 20 off-screen item views cached, the same count the layout manager prefetches.
            setItemViewCacheSize(20)
            addItemDecoration(
                ChatSectionDecoration(this@ChatDetailActivity.findViewById(R.id.chatlist))
            )
            addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Keep the visible bottom in place when the list gets shorter
                    val oldPosBottomY = oldBottom - bottom
                    // Only shrinking counts. Growth or no change gives zero or a negative value
                    // and is ignored.
                    if (oldPosBottomY > 0) {
                        this@ChatDetailActivity.findViewById<RecyclerView>(R.id.chatlist).scrollBy(0, oldPosBottomY)
                    }
                }
            })
        }
    }

    /**
     * Resolves the room in order: serialized info from the intent, otherwise a remote lookup by
     * channel URL. If neither gives a result, the user gets a toast and the activity finishes
     * without subscribing to anything. The connect info is applied on the main thread before the
     * group channel is fetched. A missing channel skips only the channel update; the message and
     * connect subscriptions are still registered.
     */
    private fun initializeWithIntent(intent: Intent) = launch {
        val nullableConnectInfo = intent.getSerializableExtra(KEY_CONNECT_INFO) as? ConnectCommonRes
        val checked = (nullableConnectInfo ?: intent.getStringExtra(KEY_CHANNEL_URL)?.let {
            viewModel.connectInfoFromRemote(it)
        }) ?: run {
            showToast("채팅 정보를 가져오지 못했습니다.")
            finish()
            return@launch
        }
        // The chatroom id serves as the key for the group channel lookup, the event-bus
        // subscription and the notification id below.
        val connectNumber = checked.chatroomId
        initializeConnectInfo(checked)
        val channel = viewModel.getGroupChannel(connectNumber)
        channel?.run {
            onUpdateGroupChannel(this)
        }
        registMessageReceive(connectNumber)
        registConnectReceive()

        // Cancels the notification whose id is the hash of this chatroom id, so a notification for
        // this room posted under that id is cleared once the room is open.
        getNotificationManager().cancel(connectNumber.hashCode())
    }

    /**
     * The picker result goes to onActivityResultWithImageGallery, which sends every selected item
     * in a single sendImageMessage call.
     */
    internal fun launchImageMuliSelectGallery() {
        val intent = ConnectGalleryPickerActivity.newIntent(
            this, 0, true
        )
        resultGalleryImage.launch(intent)
    }

    /**
     * isRepeat is true only for the regular-field menu item in onClickNewMoimRound. The connect's
     * number and join count are copied into the setup info.
     */
    private fun launchNewMoimRoundField(isRepeat: Boolean) {
        startActivity(
            ConnectFieldRoundCreateActivity.newIntent(
                this,
                MoimRoundSetupInfo(
                    viewModel.connectInfo.connectNo,
                    viewModel.connectInfo.joinCount,
                    isRepeat
                )
            )
        )
    }

    /**
     * GLF rounds have no native creation screen here; a web page is opened for this connect's
     * number instead.
     */
    private fun launchNewMoimRoundGlf() {
        ConnectService.openConnectInWebPage(
            this,
            ConnectUrls.urlGlfNewOpenWithMoim(viewModel.connectInfo.connectNo)
        )
    }

    /**
     * Same setup info as the field round. Only the creation screen differs, and isRepeat is true
     * only for the regular netply menu item.
     */
    private fun launchNewMoimRoundNetply(isRepeat: Boolean) {
        startActivity(
            ConnectCreateActivity.newIntent(
                context = this,
                moimRoundInfo = MoimRoundSetupInfo(
                    viewModel.connectInfo.connectNo,
                    viewModel.connectInfo.joinCount,
                    isRepeat
                )
            )
        )
    }

    /**
     * The camera permission check runs on Dispatchers.IO before anything else. cameraUri must be
     * set before launching, because takePhotoLauncher's callback reads the target URI from the
     * field. If permission is refused, nothing is launched and cameraUri keeps its previous value.
     */
    internal fun launchTakePhoto() = launch {
        if (checkPermissionCamera()) {
            cameraUri = TakeCameraFileProvider.imageUriInPicture(this@ChatDetailActivity)
            takePhotoLauncher.launch(cameraUri)
        }
    }

    /**
     * Same pattern as launchTakePhoto. The URI stored here is what takeVideoLauncher checks for a
     * non-empty file before sending.
     */
    internal fun launchTakeVideo() = launch {
        if (checkPermissionCamera()) {
            cameraUri = TakeCameraFileProvider.videoUriInPicture(this@ChatDetailActivity)
            takeVideoLauncher.launch(cameraUri)
        }
    }

    internal fun launchVideoGallery() {
        val intent = ConnectGalleryPickerActivity.newIntent(
            this,
            1
        )
        resultGalleryVideo.launch(intent)
    }

    /**
     * A cancelled picker, or a result without the "result_selected_list" extra, sends nothing.
     * Otherwise each GalleryMedia becomes a Uri, and the whole list goes out in one call.
     */
    private fun onActivityResultWithImageGallery(activityResultData: ActivityResult) {
        if (Activity.RESULT_OK == activityResultData.resultCode) {
            activityResultData.data.getSerializableList<GalleryQueryHelper.GalleryMedia>(
                "result_selected_list"
            )?.also {
                sendImageMessage(
                    it.map(GalleryQueryHelper.GalleryMedia::toUri)
                )
            }
        }
    }

    /**
     * Any entries in the returned list that are not FriendInfoRes are dropped before
     * onInviteFriendResult runs in a coroutine. A result that is not a List is ignored.
     */
    private fun onActivityResultWithInviteFriend(activityResult: ActivityResult) {
        if (Activity.RESULT_OK == activityResult.resultCode) {
            activityResult.data?.getSerializableExtra("result_list")?.run {
                (this as? List<*>)?.also { list ->
                    launch {
                        onInviteFriendResult(list.filterIsInstance<FriendInfoRes>())
                    }
                }
            }
        }
    }

    private fun onActivityResultWithMoimSetting(result: ActivityResult) {
        if (Activity.RESULT_OK == result.resultCode) {
            // The safe call yields null when the result has no data intent; the next line turns
            // that into false, so the flag is cleared rather than left as it was.
            result.data?.getBooleanExtra(EXTRA_RESULT_HAS_MOIM_NEW_MEMBER_INFO, false).also {
                viewModel.hasNewMoimMemberInfo.value = it ?: false
            }
        }
    }

    /**
     * Opens round creation with the friends picked for re-rounding. Setup info is built only when
     * the current connect has a parent. Example: parent connectNo 55 and round isRepeat 1 give
     * MoimRoundSetupInfo(55, 10, true). Without a parent, null is passed. Items that are not
     * FriendInfoRes are filtered out.
     */
    private fun onActivityResultWithReconnectFriend(activityResult: ActivityResult) {
        if (Activity.RESULT_OK == activityResult.resultCode) {
            activityResult.data?.getSerializableExtra("result_list")?.run {
                (this as? ArrayList<*>)
            }?.also { arrayListOf ->
                val roundSetupInfo = viewModel.connectInfo.takeIf { it.parent != null }?.let {
                    MoimRoundSetupInfo(
                        it.parent?.connectNo ?: 0,
                        10,
                        it.round?.info?.isRepeat == 1
                    )
                }
                startActivity(
                    ConnectCreateActivity.newIntent(
                        this,
                        ArrayList(arrayListOf.filterIsInstance<FriendInfoRes>()),
                        roundSetupInfo
                    )
                )
            }
        }
    }

    /**
     * Only the first selected item is sent. Any further selections are ignored, and an empty list
     * sends nothing.
     */
    private fun onActivityResultWithVideoGallery(result: ActivityResult) {
        if (Activity.RESULT_OK == result.resultCode) {
            result.data.getSerializableList<GalleryQueryHelper.GalleryMedia>(
                "result_selected_list"
            )?.getOrNull(0)?.also {
                sendVideoMessage(it.toUri())
            }
        }
    }

    /**
     * The member is added only after the remote user lookup returns a value. A failed lookup
     * leaves the member list unchanged.
     */
    private fun onAddedMember(userNo: Int) {
        launch {
            viewModel.userInfoFromRemote(userNo)?.also {
                viewModel.addMember(it)
            }
        }
    }

    internal fun onClickAttachItem() {
        launch {
            AttachItemAction(this@ChatDetailActivity).run()
        }
    }

    /**
     * Text that is empty after trimming is not sent, but the input is cleared in every case. The
     * message goes out untrimmed: "  hi " is sent as "  hi ".
     */
    internal fun onClickMessageSend() {
        findViewById<ClearFocusEditText>(R.id.inputText).text?.run {
            toString()
        }?.takeIf {
            it.trim().isNotEmpty()
        }?.also { message ->
            listAdapter.scrollToLast(false)
            viewModel.sendTextMessage(message)
        }

        findViewById<ClearFocusEditText>(R.id.inputText).setText("")
    }

    /**
     * A null result shows a retry toast. A successful result closes the screen. A failed result
     * with numeric error code 1000 shows the left-members dialog, and any other numeric code shows
     * the retry toast.
     */
    private fun onConfirmLeave() {
        launch {
            val result = viewModel.leaveConnect()
            result?.run {
                when (isSuccessful) {
                    true -> finish()
                    false -> asErrorSupportClass()?.run {
                        code?.toIntOrNull()
                    }?.also { code ->
                        when (code) {
                            1000 -> {
                                showDialogLeaveErrorLeftMembers()
                            }
                            else -> {
                                showToast("다시 시도해 주세요")
                            }
                        }
                    }
                }
            } ?: run {
                showToast("다시 시도해 주세요")
            }
        }
    }

    /**
     * The message itself is not inspected. Each new media message triggers a reload of the last
     * four media, switched to the main dispatcher.
     */
    private fun onNewMediaMessage(message: ChannelMessage) {
        launch(Dispatchers.Main) {
            viewModel.reloadLastFourMedia()
        }
    }

    private fun onRemovedMember(userNo: Int) {
        viewModel.removeMember(userNo)
    }

    /**
     * One-way: a closed connect hides the input bar, while a false value never shows it again.
     */
    private fun onUpdateCloseState(closeState: Boolean) {
        if (closeState) {
            findViewById<ConstraintLayout>(R.id.containerInput).visibility = View.GONE
        }
    }

    /**
     * Called both during intent initialization and for every ChannelChanged event from the event
     * bus.
     */
    internal fun onUpdateGroupChannel(groupChannel: GroupChannel) = launch {
        UpdateGroupChannelAction(this@ChatDetailActivity, groupChannel).run()
    }

    private fun onUpdateMedias(medias: List<AlbumInfoRes>) {
        launch {
            (findViewById<View>(R.id.naviView) as? ChatSideMenuView)?.updateMedias(medias)
        }
    }

    /**
     * The subtitle count is the size of the member list, and the connect type is passed so the
     * side menu can render members for it.
     */
    private fun onUpdateMembers(members: List<MemberInfoRes>) {
        launch {
            setSubTitleText(members.size)
            (findViewById<View>(R.id.naviView) as? ChatSideMenuView)
                ?.updateAllMembers(members, viewModel.connectInfo.connectType)
        }
    }

    private fun onUpdateNewMoimMemberInfo(hasMoimNewMemberinfo: Boolean) {
        (findViewById<View>(R.id.naviView) as? ChatSideMenuView)?.updateNewMoimMemberInfo(hasMoimNewMemberinfo)
    }

    private fun openConnectCoverView(channelUrl: String) {
        startActivity(
            ConnectCoverActivity.newIntent(
                this,
                channelUrl,
                true,
                true
            )
        )
    }

    private fun registConnectReceive() = launch {
        RegisterConnectReceiveAction(this@ChatDetailActivity).run(this)
    }

    /**
     * 현재 방에 대한 새로운 이벤트
     */
    private fun registMessageReceive(channelUrl: String) = launch {
        // The subscription is keyed by the chatroom id. User ids that are not numeric are ignored
        // for join and leave. A deleted channel closes the screen, and any other event type is
        // ignored.
        SendbirdManager.channelChangedEventBus.subscribeEvent(channelUrl) {
            when (it) {
                is SendbirdManager.ChannelChangeEvent.MessageReceived -> viewModel.onNewMessage(it)
                is SendbirdManager.ChannelChangeEvent.ChannelChanged ->  onUpdateGroupChannel(it.channel)
                is SendbirdManager.ChannelChangeEvent.ChannelDeleted -> finish()
                is SendbirdManager.ChannelChangeEvent.UserJoined -> it.user.userId.toIntOrNull()?.let { onAddedMember(it) }
                is SendbirdManager.ChannelChangeEvent.UserLeft -> it.user.userId.toIntOrNull()?.let { onRemovedMember(it) }
                else -> {}
            }
        }
    }

    /**
     * Scrolls the list to its end before handing the URIs to the ViewModel.
     */
    private fun sendImageMessage(list: List<Uri>) {
        listAdapter.scrollToLast(false)
        viewModel.sendImageMessage(
            images = list
        )
    }

    private fun sendVideoMessage(uri: Uri) = launch {
        // The length is read through the content resolver, so gallery and camera URIs are measured
        // the same way. Example: a 30MB file (31,457,280 bytes) is sent, while a 45MB file shows
        // the size toast.
        if (uri.fileLengthWithContentResolver(this@ChatDetailActivity) < MAX_VIDEO_FILE_SIZE) {
            listAdapter.scrollToLast(false)
            viewModel.sendVideoMessage(uri)
        } else {
            showToast("파일 사이즈가 너무 커서 전송할 수 없습니다. (최대 40MB)")
        }
    }

    /**
     * Example: 7 members with limitCount 20 gives "7 / 20 명 참여 중".
     */
    internal fun setSubTitleText(joinMemberCount: Int) {
        findViewById<AppCompatTextView>(R.id.toolbarSubTitle).text =
            StringBuilder().apply {
                append(joinMemberCount)
                append(" / ")
                append(viewModel.connectInfo.limitCount)
                append(" 명 참여 중")
            }.toString()
    }

    internal fun setTitleText(title: String) {
        findViewById<AppCompatTextView>(R.id.toolbarTitle).text = title
    }

    /**
     * Leaders and owners of a moim connect get the closure dialog, whose message warns that
     * closing cannot be undone. Everyone else gets the ordinary leave dialog. Both confirm buttons
     * call onConfirmLeave.
     */
    private fun showDialogConfirmLeaveConnect() {
        if (
            viewModel.isMoimConnect &&
            (viewModel.connectInfo.member?.role == Define.USER_MOIM_ROLE_LEADER || viewModel.connectInfo.ownerIsMe())
        ) {
            ConnectDialog().apply {
                show(supportFragmentManager, confirmLeaveDialog)
            }
        } else {
            ConnectDialog().apply {
                show(supportFragmentManager, leaveDialog)
            }
        }
    }

    private fun showDialogLeaveErrorLeftMembers() {
        ConnectDialog().apply {
            show(supportFragmentManager, leftMembersErrorDialog)
        }
    }

    private fun showDialogUseOnlyOperator() {
        ConnectDialog().apply {
            show(supportFragmentManager, operatorOnlyDialog)
        }
    }

    /**
     * A null noticeData is passed through to the view. The reconnect callback is reattached on
     * every update.
     */
    internal fun updateTopNotice(noticeData: GroupChannelData.GCDataNotification?) = launch {
        (findViewById<View>(R.id.notice) as? ChatNoticeView)?.apply {
            setData(noticeData)
            setOnClickReconnect(reconnectCallback)
        }
    }

    /**
     * Unlike checkPermissionCamera, this check does not switch dispatcher, so it runs on whatever
     * dispatcher the caller is using.
     */
    internal suspend fun checkGalleryPermission(): Boolean = TedPermission.with(this@ChatDetailActivity).setPermissions(
        "android.permission.READ_EXTERNAL_STORAGE"
    ).checkWithBlocking()

    /**
     * The permission check runs on Dispatchers.IO, and the caller resumes with its boolean result.
     */
    private suspend fun checkPermissionCamera() = withContext(Dispatchers.IO) {
        TedPermission.with(this@ChatDetailActivity).setPermissions(
            "android.permission.CAMERA"
        ).checkWithBlocking()
    }

    /**
     * Delegates to the two-argument initializeConnectInfo with this activity as the first
     * argument, on the main dispatcher.
     */
    private suspend fun initializeConnectInfo(connectInfo: ConnectCommonRes) = withContext(Dispatchers.Main) {
        initializeConnectInfo(this@ChatDetailActivity, connectInfo)
    }

    /**
     * The profile screen gets the connect number and whether nicknames are displayed, along with
     * the tapped user's number and nickname.
     */
    internal fun launchProfileView(userNo: Int, nickname: String?) {
        viewModel.getEnteredConnectMemberInfo(userNo)
        startActivity(
            ChatProfileActvity.newIntent(
                this,
                viewModel.connectInfo.connectNo,
                userNo,
                nickname,
                viewModel.connectInfo.nickNameDisplay
            )
        )
    }

    /**
     * With the drawer open, back only closes it. Otherwise the read mark is sent first, with any
     * exception from it swallowed by runCatching, so a failure there never blocks leaving the
     * screen.
     */
    override fun onBackPressed() {
        if (findViewById<ChatDrawerLayoutView>(R.id.drawerLayout).isOpenMenu()) {
            findViewById<ChatDrawerLayoutView>(R.id.drawerLayout).closeMenu()
        } else {
            runCatching {
                viewModel.messageHandler?.readMark()
            }
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_connect_chat, menu)
        return true
    }

    /**
     * Only hiding the keyboard has an effect: focus moves off the input. Showing it changes
     * nothing.
     */
    fun onChangeKeyboardVisiable(isShow: Boolean) {
        if (isShow.not()) {
            clearFocus()
        }
    }

    internal fun onClickAlbum(view: View) {
        startActivity(ChatMediaListActivity.newIntent(this, viewModel.connectInfo.connectNo))
    }

    internal fun onClickBooking(view: View) {
        ConnectService.openConnectInWebPage(
            this,
            ConnectUrls.URL_CONNECT_BOOKING
        )
    }

    internal fun onClickCarpool(view: View) {
        // The dialog's content comes entirely from CarpoolDialogAction.
        ConnectDialog().apply {
            show(supportFragmentManager, CarpoolDialogAction)
        }
    }

    internal fun onClickEventList(view: View) {
        viewModel.connectInfo?.run {
            startActivity(
                ConnectEventListActivity.newIntent(
                    context = this@ChatDetailActivity,
                    connectInfo = this
                )
            )
        }
    }

    /**
     * Checks canLeaveConnect first, so a connect that still has members never reaches the
     * confirmation dialog.
     */
    internal fun onClickExit(view: View) {
        if (viewModel.canLeaveConnect()) {
            showDialogConfirmLeaveConnect()
        } else {
            showDialogLeaveErrorLeftMembers()
        }
    }

    /**
     * A closed connect only gets a toast. Otherwise the tapped view is disabled while the friend
     * list loads, which blocks repeat taps, and re-enabled afterwards whatever the outcome. A null
     * list and an empty list show different toasts.
     */
    internal fun onClickInviteMember(view: View) {
        if (viewModel.isCloseConnect() == false) {
            launch {
                view.isEnabled = false
                viewModel.listOfInviteFriends()?.also { result ->
                    if (result.isNotEmpty()) {
                        resultInviteFriend.launch(
                            ConnectInviteMemberActivity.newIntent(
                                this@ChatDetailActivity,
                                result
                            )
                        )
                    } else {
                        showToast("초대할 수 있는 친구가 없습니다.")
                    }
                } ?: run {
                    showToast("친구목록을 가져오지 못했습니다.")
                }
                view.isEnabled = true
            }
        } else {
            showToastCloseConnect()
        }
    }

    internal fun onClickMakeTeam(view: View) {
        ConnectDialog().apply {
            show(supportFragmentManager, MakeTeamDialogAction)
        }
    }

    /**
     * Fetches fresh connect info by chatroom id before opening settings, so the settings screen
     * does not work from a stale copy. The current new-member flag goes along, and the updated
     * value comes back through onActivityResultWithMoimSetting.
     */
    internal fun onClickMoimSetting(view: View) {
        launch {
            viewModel.connectInfoFromRemote(
                viewModel.connectInfo.chatroomId
            )?.also {
                val hasMoimNewMemberInfo =
                    viewModel.hasNewMoimMemberInfo.value ?: false
                val intent = ConnectMoimCreateActivity.newIntent(
                    this@ChatDetailActivity,
                    it,
                    hasMoimNewMemberInfo
                )
                resultMoimConnectSetting.launch(intent)
            } ?: showToast("정보를 가져오지 못했습니다.\n다시 시도해주세요")
        }
    }

    /**
     * Opens the cover screen only when both the connect info and its chatroom id are present.
     */
    internal fun onClickNaviTitle(view: View) {
        viewModel.connectInfo?.let {
            it.chatroomId?.run {
                openConnectCoverView(this)
            }
        }
    }

    internal fun onClickNewMoimRound(view: View) {
        NewConnectSelectDialog().apply {
            isMoimRound = true
            // A missing role falls back to 0. The GLF, regular-field and regular-netply items open
            // the operator-only dialog unless the role is leader or step; plain netply and field
            // rounds open for anyone. An id not listed in the when below does nothing.
            onViewClicked = { viewId ->
                // Items 2, 10 and 11 need member role 1 or 2
                val allow = listOf(
                    Define.USER_MOIM_ROLE_LEADER,
                    Define.USER_MOIM_ROLE_STEP
                ).contains(viewModel.connectInfo.member?.role ?: 0)

                val roundViewIds = listOf(
                    NewConnectSelectDialog.CREATE_ITEM_ROUND_GLF,
                    NewConnectSelectDialog.CREATE_ITEM_ROUND_REGULAR_FIELD,
                    NewConnectSelectDialog.CREATE_ITEM_ROUND_REGULAR_NETPLY
                )
                if (!allow && roundViewIds.contains(viewId)) {
                    showDialogUseOnlyOperator()
                } else {
                    when (viewId) {
                        NewConnectSelectDialog.CREATE_ITEM_ROUND_NETPLY -> launchNewMoimRoundNetply(false)
                        NewConnectSelectDialog.CREATE_ITEM_ROUND_FIELD -> launchNewMoimRoundField(false)
                        NewConnectSelectDialog.CREATE_ITEM_ROUND_GLF -> launchNewMoimRoundGlf()
                        NewConnectSelectDialog.CREATE_ITEM_ROUND_REGULAR_NETPLY -> launchNewMoimRoundNetply(true)
                        NewConnectSelectDialog.CREATE_ITEM_ROUND_REGULAR_FIELD -> launchNewMoimRoundField(true)
                    }
                }
            }
        }.also {
            it.show(
                supportFragmentManager,
                NewConnectSelectDialog::class.java.name
            )
        }
    }

    internal fun onClickNoticeList(view: View) {
        startActivity(
            ConnectNoticeActivity.newIntent(
                this,
                viewModel.connectInfo
            )
        )
    }

    /**
     * Requests the opposite of the view's current selected state. The view is then marked selected
     * for any returned option other than OFF. If the call returns null, a toast is shown and the
     * state stays unchanged.
     */
    internal fun onClickPush(view: View) {
        launch {
            viewModel.setChatPushEnable(
                !view.isSelected
            )?.also {
                (it != GroupChannel.PushTriggerOption.OFF).run {
                    view.isSelected = this
                }
            } ?: run {
                showToast("설정을 변경하지 못했습니다.\n다시 시도 해 주세요")
            }
        }
    }

    /**
     * Handles the two reconnect flows. For non-local-rank rounds, the reconnectable friends are
     * fetched and the picker opens, with its result handled by
     * onActivityResultWithReconnectFriend. For local-rank rounds, next week's connect is looked up
     * and its cover screen opens. Every null or empty result ends in a toast instead.
     */
    fun onClickReconnect(isLocalRankType: Boolean) {
        launch {
            if (isLocalRankType.not()) {
                viewModel.listOfReconnectFriends()?.run {
                    if (isNotEmpty()) {
                        resultReconnectFriend.launch(
                            ConnectReconnectMemberActivity.newIntent(
                                this@ChatDetailActivity,
                                this
                            )
                        )
                    } else {
                        showToast("재라운딩 할 친구가 없습니다.")
                    }
                } ?: run {
                    showToast("멤버 목록을 가져오지 못했습니다.")
                }
            } else {
                viewModel.nextLocalConnectInfo()?.run {
                    startActivity(
                        ConnectCoverActivity.newIntent(
                            this@ChatDetailActivity,
                            info.chatroomId
                        )
                    )
                } ?: run {
                    showToast("다음주 지역랭킹 라운드 정보를 가져오지 못했습니다.")
                }
            }
        }
    }

    internal fun onClickRoundCalendar(view: View) {
        startActivity(
            ConnectMoimRoundListActivity.newIntent(
                this,
                viewModel.connectInfo
            )
        )
    }

    /**
     * Dispatches on connect type. Netply and field rounds fetch their detail first and open the
     * creation screen with it. Field rounds can be edited only by leaders or step members. GLF
     * rounds open a web page built from the round's wtmCode. Any other type does nothing.
     */
    internal fun onClickRoundInfo(view: View) {
        launch {
            when (viewModel.connectInfo.connectType) {
                Define.CONNECT_TYPE_NETPLY -> viewModel.getNetworkSettingDetailInfo()?.run {
                    startActivity(
                        ConnectCreateActivity.newIntent(
                            this@ChatDetailActivity,
                            networkSettingDetail = this
                        )
                    )
                } ?: run {
                    showToast("정보를 가져오지 못했습니다.\n다시 시도해주세요")
                }
                Define.CONNECT_TYPE_FIELD -> viewModel.geFieldDetailInfo()?.run {
                    val canEdit = viewModel.connectInfo.member?.role.let {
                        it == Define.USER_MOIM_ROLE_LEADER || it == Define.USER_MOIM_ROLE_STEP
                    }
                    startActivity(
                        ConnectFieldRoundCreateActivity.newIntent(
                            this@ChatDetailActivity,
                            connectSettingInfo = this,
                            canEdit
                        )
                    )
                } ?: run {
                    showToast("정보를 가져오지 못했습니다.\n다시 시도해주세요")
                }
                Define.CONNECT_TYPE_GLF -> {
                    val wtmCode = viewModel.connectInfo.round?.glf?.wtmCode
                    if (wtmCode != null) {
                        val url = ConnectUrls.urlGlfInfo(wtmCode.toInt())
                        ConnectService.openConnectInWebPage(this@ChatDetailActivity, url)
                    } else {
                        showToast("정보를 가져올 수 없습니다.")
                    }
                }
            }
        }
    }

    /**
     * The share marks the connect as a moim only when its type is CONNECT_TYPE_MOIM.
     */
    internal fun onClickShareConnect(view: View) {
        viewModel.connectInfo.let {
            ConnectService.shareConnectToSystem(
                this,
                it.connectNo,
                it.connectType == Define.CONNECT_TYPE_MOIM
            )
        }
    }

    internal fun onClickVoteList(view: View) {
        viewModel.connectInfo?.run {
            startActivity(
                ConnectVoteActivity.newIntent(
                    context = this@ChatDetailActivity,
                    connectInfo = this
                )
            )
        }
    }

    /**
     * Order matters. The layout is set before any findViewById call. Observers are bound to this
     * activity's lifecycle before initialization starts, so LiveData values set during the intent
     * load reach the views. The intent is handled last, after the list is wired to its adapter.
     */
    override fun onCreateView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_connect_chat_detail)
        findViewById<Toolbar>(R.id.toolbar)?.also(this::setSupportActionBar)

        viewModel.members.observe(this, Observer { onUpdateMembers(it) })
        viewModel.mediaListLast.observe(this, Observer { onUpdateMedias(it) })
        viewModel.closedConnect.observe(this, Observer { onUpdateCloseState(it) })
        viewModel.hasNewMoimMemberInfo.observe(this, Observer { onUpdateNewMoimMemberInfo(it) })
        KeyboardCallback(window, lifecycle, this::onChangeKeyboardVisiable)

        initEvents()
        initViews()

        launch {
            ConnectSendbirdAction().run()
        }

        initializeWithIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        // Restart the screen with the new intent
        startActivity(intent)
        // Suppresses the transition animation, so relaunching with the new intent looks like an
        // in-place refresh.
        overridePendingTransition(0, 0)
        finish()
        super.onNewIntent(intent)
    }

    /**
     * Opening the drawer also clears focus from the focused view and hides the keyboard. Focus
     * then moves to the side menu, so the input field does not take it back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.btnToggle -> {
                findViewById<ChatDrawerLayoutView>(R.id.drawerLayout).openMenu()
                currentFocus?.run {
                    clearFocus()
                    hideKeyboard()
                    this@ChatDetailActivity.clearFocus()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A drawer left open when the user navigated away is closed on return.
     */
    override fun onRestart() {
        super.onRestart()
        if (findViewById<ChatDrawerLayoutView>(R.id.drawerLayout).isOpenMenu()) {
            launch {
                findViewById<ChatDrawerLayoutView>(R.id.drawerLayout).closeMenu(false)
            }
        }
    }

    /**
     * Does nothing when no message handler has been created yet.
     */
    internal fun removePendingMessage(pendingMessage: ChannelMessage) {
        viewModel.messageHandler?.removePendingMessage(pendingMessage)
    }

    /**
     * Resending is refused with a toast once the connect is closed; otherwise it runs in a
     * coroutine.
     */
    internal fun resendPendingMessage(pendingMessage: ChannelMessage) {
        when(viewModel.isCloseConnect()) {
            false -> launch {
                viewModel.messageHandler?.resendPendingMessage(
                    message = pendingMessage
                )
            }
            else -> showToastCloseConnect()
        }
    }

    internal fun showToastCloseConnect() {
        showToast("종료된 커넥트 입니다.")
    }

    /**
     * Lays out the chat list. stackFromEnd fills it from the bottom, so a short conversation sits
     * just above the input bar, and prefetching is on.
     */
    inner class ChatListLayoutManager(
        context: Context
    ): LinearLayoutManager(context) {
        init {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 20
            stackFromEnd = true
        }

        /**
         * Lays out an extra half screen above and below the viewport. Example: on a 2400px-tall
         * screen, 1200px is reserved on each side, which keeps nearby messages bound while
         * scrolling.
         */
        override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
            extraLayoutSpace[0] = resources.displayMetrics.heightPixels / 2
            extraLayoutSpace[1] = extraLayoutSpace[0]
        }
    }
}
