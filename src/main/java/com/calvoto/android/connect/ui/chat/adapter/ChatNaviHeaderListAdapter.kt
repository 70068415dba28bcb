/*
 * Renders the one-row header of a chat side panel: the title, a date line, the member count, a
 * new-member badge, up to four album thumbnails and the menu buttons, whose clicks go to the
 * hosting ChatDetailActivity. Callers change state through the update methods. Each one stores a
 * field and then notifies position 0. updateConnectInfo sends no payload, so the whole row
 * rebinds. The other update methods send a payload string, so the partial bind refreshes only the
 * matching section. The menu buttons shown depend on connectType, and the type setups only ever
 * switch buttons on.
 */
package com.calvoto.android.connect.ui.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.AlbumInfoRes
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.extension.onThrottleFirstClick
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.chat.ChatMediaDetailActivity
import kotlinx.android.synthetic.main.view_connect_chat_side_header.view.*
import java.text.SimpleDateFormat
import java.util.Locale

class ChatNaviHeaderListAdapter : ConnectBaseAdapter<ConnectBaseViewHolder>() {

    /**
     * naviRoundDateFormat is used for the NetPly and Field start dates, naviGlfRoundDateFormat for
     * the GLF start–end range, and naviMoimDateFormat for the moim registration date. Locale.KOREA
     * decides how the 'a' am/pm marker is written.
     */
    val naviRoundDateFormat = SimpleDateFormat("M월 d일 a h:mm", Locale.KOREA)
    val naviGlfRoundDateFormat = SimpleDateFormat("M월 d일", Locale.KOREA)
    val naviMoimDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)

    /**
     * Payload keys are matched by equality in the partial bind's when, and each key maps to
     * exactly one setup method.
     */
    private val PAYLOAD_MOIM_NEW_MEMBER_INFO = "PAYLOAD_MOIM_NEW_MEMBER_INFO"
    private val PAYLOAD_MOIM_MEDIA = "PAYLOAD_MOIM_MEDIA"
    private val PAYLOAD_MEMBER_COUNT = "PAYLOAD_MEMBER_COUNT"

    /**
     * These fields are read at bind time, so a view only reflects them after the matching notify
     * call.
     */
    var connectInfo: ConnectCommonRes? = null
    var medias: List<AlbumInfoRes>? = null
    var memberCount = 0
    var hasMoimNewMemberinfo: Boolean = false

    /**
     * The adapter always has exactly one row, so every notify call targets position 0.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Notifying without a payload goes through the full bind, so the badge, count and media are
     * redrawn along with the title and buttons.
     */
    fun updateConnectInfo(connectInfo: ConnectCommonRes) {
        this.connectInfo = connectInfo
        notifyItemChanged(0)
    }

    /**
     * The media payload refreshes only the thumbnail group and leaves the title, date and buttons
     * as they were.
     */
    fun updateMedias(medias: List<AlbumInfoRes>) {
        this.medias = medias
        notifyItemChanged(0, PAYLOAD_MOIM_MEDIA)
    }

    /**
     * The count payload rewrites only naviMemberCount.
     */
    fun updateMemberCount(memberCount: Int) {
        this.memberCount = memberCount
        notifyItemChanged(0, PAYLOAD_MEMBER_COUNT)
    }

    /**
     * The badge payload toggles only naviSetting's selected state.
     */
    fun updateNewMoimMemberInfo(hasMoimNewMemberinfo: Boolean) {
        this.hasMoimNewMemberinfo = hasMoimNewMemberinfo
        notifyItemChanged(0, PAYLOAD_MOIM_NEW_MEMBER_INFO)
    }


    /**
     * The init block runs once for each created holder, so the fixed invite row, the outline
     * clipping and the click wiring are not repeated on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
        return object : ConnectBaseViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_connect_chat_side_header, parent, false)) {
            init {
                containerView.nickImage.setBackgroundResource(R.drawable.btn_invite_plus)
                containerView.nickName.text = "멤버 초대하기"

                // clipToOutline makes each thumbnail's image follow its view's outline instead of
                // drawing past it.
                containerView.naviThumbImg1.clipToOutline = true
                containerView.naviThumbImg2.clipToOutline = true
                containerView.naviThumbImg3.clipToOutline = true
                containerView.naviThumbImg4.clipToOutline = true

                // If the context is not a ChatDetailActivity, the cast yields null and none of the
                // menu buttons get click handlers.
                val activity = parent.context as? ChatDetailActivity
                activity?.let {
                    containerView.naviBtnTitle.onThrottleFirstClick(it::onClickNaviTitle)
                    containerView.naviBtnTitle.onThrottleFirstClick(it::onClickNaviTitle)
                    containerView.naviBtnRound.onThrottleFirstClick(it::onClickRoundInfo)
                    containerView.naviBtnNotices.onThrottleFirstClick(it::onClickNoticeList)
                    containerView.naviBtnRoundCalendar.onThrottleFirstClick(it::onClickRoundCalendar)
                    containerView.naviBtnEvent.onThrottleFirstClick(it::onClickEventList)
                    containerView.naviBtnMakeTeam.onThrottleFirstClick(it::onClickMakeTeam)
                    containerView.naviBtnCarpool.onThrottleFirstClick(it::onClickCarpool)
                    containerView.naviBtnVote.onThrottleFirstClick(it::onClickVoteList)
                    containerView.naviBtnBooking.onThrottleFirstClick(it::onClickBooking)
                    containerView.naviBtnAlbum.onThrottleFirstClick(it::onClickAlbum)
                    containerView.naviBtnInviteMember.onThrottleFirstClick(it::onClickInviteMember)
                    containerView.naviSetting.onThrottleFirstClick(it::onClickMoimSetting)
                }
            }

        }
    }

    /**
     * The full bind runs every section. The payload variant below reuses a subset of these
     * methods.
     */
    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
        setupMoimNewMemberBadge(holder)
        setupConnectInfo(holder)
        setupMemberCount(holder)
        setupMediaList(holder)
    }

    /**
     * When payloads is empty, super calls the two-argument bind. Coalesced payloads are each
     * applied in turn, for example [PAYLOAD_MOIM_MEDIA, PAYLOAD_MEMBER_COUNT] refreshes both
     * sections. Unknown payloads are ignored.
     */
    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                when (it) {
                    PAYLOAD_MOIM_NEW_MEMBER_INFO -> setupMoimNewMemberBadge(holder)
                    PAYLOAD_MOIM_MEDIA -> setupMediaList(holder)
                    PAYLOAD_MEMBER_COUNT -> setupMemberCount(holder)
                }
            }
        }
    }

    private fun setupConnectInfo(holder: ConnectBaseViewHolder) {
        // If connectInfo is null, the title is set to null and the when matches no branch, so no
        // type-specific buttons or date are set up.
        holder.containerView.naviTitle.text = connectInfo?.title

        when (connectInfo?.connectType) {
            Define.CONNECT_TYPE_NETPLY -> setupUiNetPly(holder)
            Define.CONNECT_TYPE_FIELD -> setupUiField(holder)
            Define.CONNECT_TYPE_GLF -> setupUiGlf(holder)
            Define.CONNECT_TYPE_MOIM -> setupUiMoim(holder)
        }
    }

    private fun setupUiNetPly(holder: ConnectBaseViewHolder) {
        holder.containerView.naviBtnEvent.isVisible = true
        holder.containerView.naviBtnVote.isVisible = true
        holder.containerView.naviBtnBooking.isVisible = true
        holder.containerView.naviBtnMakeTeam.isVisible = true
        // format is called only when the date is present; if connectInfo or its round info is
        // null, naviDate is cleared instead of being skipped like the let block in setupUiGlf.
        holder.containerView.naviDate.text = connectInfo?.round?.info?.roundStartDate?.let { naviRoundDateFormat.format(it) }
    }

    private fun setupUiField(holder: ConnectBaseViewHolder) {
        holder.containerView.naviBtnVote.isVisible = true
        holder.containerView.naviBtnMakeTeam.isVisible = true
        holder.containerView.naviBtnCarpool.isVisible = true
        holder.containerView.naviDate.text = connectInfo?.round?.info?.roundStartDate?.let { naviRoundDateFormat.format(it) }
    }

    /**
     * GLF shows a range built from the start and end dates with the day-only format.
     */
    private fun setupUiGlf(holder: ConnectBaseViewHolder) {
        holder.containerView.naviBtnVote.isVisible = true
        holder.containerView.naviBtnBooking.isVisible = true
        holder.containerView.naviBtnMakeTeam.isVisible = true
        // When connectInfo, round or info is null, this block is skipped and naviDate keeps
        // whatever text it had before.
        connectInfo?.round?.info?.let {
            val roundStartDate = naviGlfRoundDateFormat.format(it.roundStartDate)
            val roundEndDate = naviGlfRoundDateFormat.format(it.roundEndDate)
            holder.containerView.naviDate.text = roundStartDate + " ~ " + roundEndDate
        }
    }

    /**
     * Moim headers relabel the member caption and the round button, and build the date line from
     * the operator and the registration date.
     */
    private fun setupUiMoim(holder: ConnectBaseViewHolder) {
        holder.containerView.descMember.text = "모임 멤버"

        // A missing connectInfo or member gives role 0, which reaches the else branch unless a
        // role constant equals 0. naviSetting is switched on only for the leader and STEP roles.
        val role = connectInfo?.member?.role ?: 0
        when (role) {
            Define.USER_MOIM_ROLE_LEADER, Define.USER_MOIM_ROLE_STEP -> {
                holder.containerView.naviSetting.isVisible = true
            }

            else -> {
                // do nothing
            }
        }
        holder.containerView.naviBtnRoundCalendar.isVisible = true
        holder.containerView.naviBtnVote.isVisible = true
        // A missing operator nickname leaves only the prefix, so nickname "A" gives "리더 A" and
        // null gives "리더 ".
        val leader = "리더 " + (connectInfo?.operator?.nickName ?: "")
        holder.containerView.naviDate.text = "$leader • 개설일 ${naviMoimDateFormat.format(connectInfo?.registerDate)}"
        // The round button is given a new icon and label here, and its click goes to
        // onClickNewMoimRound through plain setOnClickListener rather than onThrottleFirstClick.
        holder.containerView.naviBtnRound.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_chatmenu_radd, 0, 0, 0)
        holder.containerView.naviBtnRound.text = "라운드 개설"
        val activity = holder.itemView.context as? ChatDetailActivity
        activity?.let {
            holder.containerView.naviBtnRound.setOnClickListener(it::onClickNewMoimRound)
        }
    }

    private fun setupMoimNewMemberBadge(holder: ConnectBaseViewHolder) {
        // The badge is expressed through naviSetting's selected state rather than a separate view.
        holder.containerView.naviSetting.isSelected = hasMoimNewMemberinfo
    }

    private fun setupMemberCount(holder: ConnectBaseViewHolder) {
        holder.containerView.naviMemberCount.text = memberCount.toString()
    }

    private fun setupMediaList(holder: ConnectBaseViewHolder) {
        // An empty or null list hides the whole group. With two medias, slots 1 and 2 show images
        // while getOrNull gives null for slots 3 and 4, which then become invisible.
        if (medias.isNullOrEmpty()) {
            holder.containerView.naviThumbGroup.isVisible = false
        } else {
            holder.containerView.naviThumbGroup.isVisible = true
            medias?.let {
                setupeMediaThumb(holder.containerView.naviThumbImg1, it.getOrNull(0))
                setupeMediaThumb(holder.containerView.naviThumbImg2, it.getOrNull(1))
                setupeMediaThumb(holder.containerView.naviThumbImg3, it.getOrNull(2))
                setupeMediaThumb(holder.containerView.naviThumbImg4, it.getOrNull(3))
            }
        }
    }

    private fun setupeMediaThumb(view: ImageView, media: AlbumInfoRes?) {
        // An empty slot keeps its space in the thumbnail row
        view.isInvisible = media == null
        // The placeholder drawable is shown while an image loads.
        Glide.with(view)
                .load(media?.imagePath ?: "")
                .placeholder(R.drawable.dft_netple_square)
                .fallback(R.drawable.dft_netple_square)
                .into(view)
        // The listener reads connectInfo when clicked, so it uses the latest value, while media is
        // the one captured at bind time. Nothing opens unless both are non-null.
        view.setOnClickListener {
            connectInfo?.let { connect ->
                if (media != null) {
                    view.context.startActivity(
                            ChatMediaDetailActivity.newIntent(view.context, connect.connectNo, media)
                    )
                }
            }
        }
    }

}
