/*
 * Chat-screen side drawer that shows header content and the member list together in one
 * RecyclerView. After inflation it pads its top by the status bar height and wires the exit, push
 * and share buttons to the hosting ChatDetailActivity; tapping a member opens that activity's
 * profile view. If the context is not a ChatDetailActivity, the buttons and member taps do
 * nothing. The suspend updaters switch to the main dispatcher, while the other two run on the
 * caller's thread.
 */
package com.calvoto.android.connect.ui.chat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.AlbumInfoRes
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.MemberInfoRes
import com.calvoto.android.connect.extension.heightStatusBar
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.chat.adapter.ChatNaviHeaderListAdapter
import com.calvoto.android.connect.ui.chat.adapter.ChatNaviMemberListAdapter
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatSideMenuView : NavigationView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val headerAdapter: ChatNaviHeaderListAdapter by lazy { ChatNaviHeaderListAdapter() }
    /**
     * Both adapters are created lazily, on first use in onFinishInflate, so they exist before any
     * update call reaches them.
     */
    private val memberAdapter: ChatNaviMemberListAdapter by lazy { ChatNaviMemberListAdapter(this::onClickMemberItem) }

    private fun onClickMemberItem(item: MemberInfoRes) {
        (context as? ChatDetailActivity)?.launchProfileView(item.userNo, item.nickName)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // recyclerview header/member list adapter 세팅
        findViewById<RecyclerView>(R.id.naviListView).apply {
            // ConcatAdapter puts every header item before the member items in the same list.
            adapter = ConcatAdapter(headerAdapter, memberAdapter)
        }

        // 상태바 높이 여백 추가
        // setPadding applies to this view, moving the menu content below the status bar.
        setPadding(0, context.heightStatusBar(), 0, 0)

        // 버튼 리스너 추가
        (context as? ChatDetailActivity)?.run {
            this@ChatSideMenuView.findViewById<ImageView>(R.id.naviBtnExit).setOnClickListener(this::onClickExit)
            this@ChatSideMenuView.findViewById<ImageView>(R.id.naviBtnPush).setOnClickListener(this::onClickPush)
            this@ChatSideMenuView.findViewById<ImageView>(R.id.naviBtnShare).setOnClickListener(this::onClickShareConnect)
        }
    }

    /**
     * withContext(Dispatchers.Main) lets background coroutines call this, because the adapter is
     * changed only on the main thread.
     */
    suspend fun updateMedias(medias: List<AlbumInfoRes>) = withContext(Dispatchers.Main) {
        headerAdapter.updateMedias(medias)
    }

    suspend fun updateAllMembers(members: List<MemberInfoRes>, connectType: Int) = withContext(Dispatchers.Main) {
        // The count comes from the same list given to the member adapter, so the header total
        // matches the rows shown; an empty list gives 0.
        headerAdapter.updateMemberCount(members.count())
        memberAdapter.setMemberList(members, connectType)
    }

    /**
     * Unlike the suspend updaters, this does not switch threads, so it runs on the calling thread.
     */
    fun updateConnectInfo(connectInfo: ConnectCommonRes){
        headerAdapter.updateConnectInfo(connectInfo)
    }

    fun updateNewMoimMemberInfo(hasMoimNewMemberinfo:Boolean){

        headerAdapter.updateNewMoimMemberInfo(hasMoimNewMemberinfo)
    }

}
