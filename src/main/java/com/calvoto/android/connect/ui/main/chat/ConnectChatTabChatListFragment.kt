/*
 * Shows the user's chat rooms in a RecyclerView and keeps that list in step with Sendbird channel
 * events. When the view is created, it loads the full list through the activity-scoped
 * ViewModelConnectMain. It also subscribes to the channel-change and reconnect buses. A reconnect
 * reloads everything, while single changes, joins and deletions patch the adapter in place. After
 * a change, the empty view is recomputed, and if the list was at the top beforehand it scrolls
 * back to position 0. A long press toggles pinning, changing pinDate only after the server call
 * succeeds.
 */
package com.calvoto.android.connect.ui.main.chat

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.data.network.model.connect.ConnectChatCommonRes
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.extension.getNotificationManager
import com.calvoto.android.connect.extension.isScrollPositionTop
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.main.IConnectMainFragment
import com.calvoto.android.connect.ui.views.EmptyListView
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.viewmodel.ViewModelConnectMain
import com.sendbird.android.GroupChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConnectChatTabChatListFragment : ConnectBaseFragment(), IConnectMainFragment {

    /**
     * Scoped to the host activity, so its state outlives this fragment's view and is shared within
     * that activity.
     */
    private val viewmodel by activityViewModels<ViewModelConnectMain>()

    /**
     * Created once per fragment instance on first use; the click and long-click handlers are bound
     * as method references.
     */
    private val chatListAdapter by lazy {
        ConnectChatListAdapter(
            ::onChatListItemClick,
            ::onChatListItemLongClick
        )
    }

    override val layoutId: Int = R.layout.fragment_connect_chat_list

    override val hasOptionMenu: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = requireView().findViewById<RecyclerView>(R.id.listview)
        listView.adapter = chatListAdapter
        setupEmptyListView()
        loadMyConnectList()
        launch {
            // Only the three event types checked here are handled; any other channel event is
            // ignored.
            SendbirdManager.channelChangedEventBus.subscribeEvent { event ->
                if (event is SendbirdManager.ChannelChangeEvent.ChannelChanged) {
                    onUpdateConnect(event.channel)
                } else if (event is SendbirdManager.ChannelChangeEvent.SelfJoined) {
                    onNewConnect(event.channel)
                } else if (event is SendbirdManager.ChannelChangeEvent.ChannelDeleted) {
                    onRemovedConnect(event.channelUrl)
                }
            }
        }
        launch {
            SendbirdManager.connectEventBus.subscribeEvent { event ->
                if (event is SendbirdManager.ConnectEvent.Reconnected) {
                    // A reconnect rebuilds the whole list instead of patching single rows.
                    loadMyConnectList()
                }
            }
        }
    }

    /**
     * Switches to Main because loadMyConnectList calls this from the IO dispatcher, and the
     * adapter must be touched on the UI thread.
     */
    private fun updateChatList(newList: List<ConnectChatCommonRes>) = launch(Dispatchers.Main) {
        chatListAdapter.updateList(newList)
        checkEmptyView()
    }

    private fun setupEmptyListView() {
        val emptyView = requireView().findViewById<View>(R.id.listEmptyView) as? EmptyListView
        emptyView?.setup(R.drawable.img_noresult, "참여중인 모임 혹인 라운드가 없습니다.")
    }

    // MARK: - LoadList

    private fun loadMyConnectList() = launch(Dispatchers.IO) {
        // Cleared before loading, so the reload does not start from the previous channel map.
        viewmodel.mapOfGroupChannel = null
        val list = viewmodel.loadConnectList()
        updateChatList(list)
    }

    private fun onUpdateConnect(channel: GroupChannel) = launch {
        viewmodel.onUpdateGroupChannel(channel)
        val listview = requireView().findViewById<RecyclerView>(R.id.listview)
        // Read before the adapter change, because inserting or moving a row shifts the scroll
        // position and the top state could no longer be detected afterwards.
        val wasTopPosition = listview.isScrollPositionTop()
        chatListAdapter.updateGroupChannel(channel)
        if (wasTopPosition) {
            doScrollToTop()
        }
    }

    private fun onNewConnect(channel: GroupChannel) = launch {
        viewmodel.onUpdateGroupChannel(channel)
        val listview = requireView().findViewById<RecyclerView>(R.id.listview)
        val wasTopPosition = listview.isScrollPositionTop()
        // The lambda produces the row data for the new channel; runCatching turns any failure into
        // a null result instead of an exception.
        chatListAdapter.addConnect(channel) {
            // Loads the connect info twice, 300 ms apart, and keeps the last result
            runCatching {
                var connectInfo: ConnectCommonRes? = null
                repeat(2) {
                    delay(300L)
                    connectInfo = viewmodel.loadConnectInfo(channel.url)
                }
                // Null when the last load returned nothing, even if the first one succeeded.
                connectInfo?.toConnectChatCommonRes()
            }.getOrNull()
        }
        if (wasTopPosition) {
            doScrollToTop()
        }
        checkEmptyView()
    }

    private fun onRemovedConnect(channelUrl: String) = launch {
        chatListAdapter.removeConnect(channelUrl)
        // Uses the URL's hash code as the notification id, so it clears only a notification posted
        // under that same id.
        requireContext().getNotificationManager().cancel(channelUrl.hashCode())
        checkEmptyView()
    }

    override fun doScrollToTop() {
        // Posted to Main so it can be called from coroutines on any dispatcher.
        launch(Dispatchers.Main) {
            requireView().findViewById<RecyclerView>(R.id.listview).scrollToPosition(0)
        }
    }

    // MARK: - Actions

    private fun onChatListItemClick(item: ConnectChatCommonRes) {
        val channelUrl = item.chatroomId
        val intent = ChatDetailActivity.newIntent(requireContext(), channelUrl)
        requireContext().startActivity(intent)
    }

    private fun onChatListItemLongClick(item: ConnectChatCommonRes) {
        // A non-null pinDate marks a pinned chat, so the dialog offers its single option as unpin
        // instead of pin.
        val isTopFixItem = item.pinDate != null
        ConnectListDialog.show(
            requireContext(), null,
            if (isTopFixItem) arrayOf("핀 취소") else arrayOf("핀 고정")
        ) {
            // Index 0 is the only entry; any other value leaves the pin state unchanged.
            if (it == 0) {
                if (isTopFixItem) {
                    unsetTopFixChat(item)
                } else {
                    setTopFixChat(item)
                }
            }
        }
    }

    private fun setTopFixChat(item: ConnectChatCommonRes) = launch {
        val result = viewmodel.registTopFix(item.connectNo)
        if (!result) {
            showToast("다시 시도해주세요")
            return@launch
        }
        // Set locally only after the server call succeeds, so a failed request leaves the row and
        // its order untouched.
        item.pinDate = System.currentTimeMillis()
        withTopPosition {
            chatListAdapter.updateTopFix(item)
        }
    }

    private fun unsetTopFixChat(item: ConnectChatCommonRes) = launch {
        val result = viewmodel.unregistTopFix(item.connectNo)
        if (!result) {
            showToast("다시 시도해주세요")
            return@launch
        }
        item.pinDate = null
        withTopPosition {
            chatListAdapter.updateTopFix(item)
        }
    }

    /**
     * Wraps the same check-then-scroll pattern used for channel updates. Because it is inline, the
     * block runs directly inside the calling coroutine.
     */
    private inline fun withTopPosition(block: () -> Unit) {
        val listview = requireView().findViewById<RecyclerView>(R.id.listview)
        val wasTopPosition = listview.isScrollPositionTop()
        block.invoke()
        if (wasTopPosition) {
            doScrollToTop()
        }
    }

    private fun checkEmptyView() {
        launch(Dispatchers.Main) {
            val emptyView = requireView().findViewById<View>(R.id.listEmptyView) as? EmptyListView
            // Visible exactly when the adapter holds no items, evaluated on Main after the
            // preceding adapter update.
            emptyView?.isVisible = chatListAdapter.itemList.isEmpty()
        }
    }
}
