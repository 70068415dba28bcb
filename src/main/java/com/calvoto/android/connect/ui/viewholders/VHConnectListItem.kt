/*
 * Fills one connect round row and makes a tap open either the chat screen or the cover screen. The
 * deadline style is fixed per holder. init shows the deadline strip and its icon once, and update
 * refills the strip's text on each bind. Along with the deadline text, update sets the image and
 * its foreground level, the date with an optional event badge, the title, the course name, the
 * system badges and the member and shop line. Every view whose state depends on the item is set in
 * both branches, because holders are reused for other rounds.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.extension.getD_Day
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.views.WrapWidthTextView

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * init and update both branch on type, so an adapter needs a separate holder for each deadline
 * style.
 */
class VHConnectListItem(
    view: View,
    val type: DeadlineType = DeadlineType.None
) : ConnectBaseViewHolder(view) {

    init {
        containerView.findViewById<AppCompatImageView>(AppResources.Id.titleImage)
            .let {
                it.clipToOutline = true
            }
        // None changes nothing, so the deadline container keeps the visibility it had when
        // inflated.
        when(type){
            DeadlineType.DeadlineTime -> {
                containerView.findViewById<RelativeLayout>(AppResources.Id.containerDeadline).visibility = View.VISIBLE
                // The relative start slot puts the icon before the text, on the left in
                // left-to-right layouts.
                containerView.findViewById<TextView>(AppResources.Id.deadline)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(AppResources.Drawable2.ico_magam_time, 0, 0,0)
            }
            DeadlineType.DeadlineMember -> {
                containerView.findViewById<RelativeLayout>(AppResources.Id.containerDeadline).visibility = View.VISIBLE
                containerView.findViewById<TextView>(AppResources.Id.deadline)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(AppResources.Drawable2.ico_magam_unit, 0, 0,0)
            }
            else -> {}
        }
    }

    companion object {
        /**
         * The pattern gives month, day, short weekday, the AM/PM marker and 12-hour time, with
         * Korean names for the weekday and the marker.
         */
        val dateFormat = SimpleDateFormat("M월 d일 (E) a h:mm", Locale.KOREA)

        enum class DeadlineType{
            None,
            DeadlineTime,
            DeadlineMember
        }

        fun obtain(
            parent: ViewGroup,
            type: DeadlineType = DeadlineType.None
        ): VHConnectListItem {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout.view_connect_list_row_item, parent, false)
            return VHConnectListItem(view, type)
        }
    }

    fun update(roundInfo: ConnectRoundInfoRes) {
        containerView.findViewById<AppCompatImageView>(AppResources.Id.titleImage)
            .let {
                Glide.with(it)
                    .load(roundInfo.thumbnailUrl)
                    .placeholder(AppResources.Drawable2.dft_netple_square)
                    .error(AppResources.Drawable2.dft_netple_square)
                    .into(it)
            }
        // The foreground drawable's level is set to connectType, so a level-aware drawable can
        // change its look per connect type. The layout must give the image a foreground, or this
        // call throws.
        containerView.findViewById<AppCompatImageView>(AppResources.Id.titleImage)
            .foreground.run {
                level = roundInfo.connectType
            }
        containerView.findViewById<AppCompatTextView>(AppResources.Id.date)
            .let { textView ->
                textView.text = roundInfo.textOfRoundDate()
                // The else branch clears the badge, because a reused row could still show the
                // badge from an earlier event round.
                if (roundInfo.round.isEvent == 1) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.Drawable2.ico_badge_event, 0)
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        containerView.findViewById<AppCompatTextView>(AppResources.Id.connectTitle)
            .apply {
                text = roundInfo.title
            }
        containerView.findViewById<WrapWidthTextView>(AppResources.Id.cc)
            .apply {
                text = roundInfo.round.ccName
            }
        containerView.findViewById<AppCompatImageView>(AppResources.Id.systemTypeVision)
            .visibility = if (roundInfo.round.isVisionPlus == 1) View.VISIBLE else View.GONE

        containerView.findViewById<AppCompatImageView>(AppResources.Id.systemTypeTwoVision)
            .visibility = if (roundInfo.round.isTwoVision == 1) View.VISIBLE else View.GONE

        // 멤버
        val siteName = roundInfo.parent?.site?.siteName

        // When a site name is present, the row shows the join count and the shop. Otherwise it
        // shows the operator's nickname plus the other members, so a joinCount of 3 gives
        // "nickname 외 2명" and a joinCount of 1 gives only the nickname.
        if (siteName != null) {
            containerView.findViewById<AppCompatTextView>(AppResources.Id.infoMember)
                .apply {
                    text = "${roundInfo.joinCount}명 참여중"
                }

            containerView.findViewById<AppCompatTextView>(AppResources.Id.infoShop)
                .apply {
                    visibility = View.VISIBLE
                    text = siteName
                }
        } else {
            containerView.findViewById<AppCompatTextView>(AppResources.Id.infoMember)
                .apply {
                    text = "${roundInfo.operator.nickName}" + if (roundInfo.joinCount > 1) " 외 ${roundInfo.joinCount - 1}명" else ""
                }

            containerView.findViewById<AppCompatTextView>(AppResources.Id.infoShop).apply {
                // The shop view is hidden here because the other branch makes it visible, and that
                // state would otherwise carry over to the next round bound to this row.
                visibility = View.GONE
            }
        }


        itemView.apply {
            val context = this.context

            // The listener is replaced on every bind, so it captures the current roundInfo. Joined
            // rounds (isJoin == 1) open the chat detail screen, and all others open the cover
            // screen, both keyed by chatroomId.
            setOnClickListener {
                val intent = if (roundInfo.isJoin == 1) ChatDetailActivity.newIntent(
                    context,
                    roundInfo.chatroomId
                )
                else ConnectCoverActivity.newIntent(
                    context,
                    roundInfo.chatroomId
                )
                context.startActivity(intent)
            }
        }

        when(type){
            DeadlineType.DeadlineTime -> {
                val roundStartDate = roundInfo.round.roundStartDate
                val nowTime = System.currentTimeMillis()
                // Integer division truncates toward zero, so a start 90 minutes ahead gives
                // 5,400,000 ms, which becomes 1 hour and shows "1시간 전". A start 24 or more hours
                // ahead switches to the D-day text. A start 30 minutes in the past gives 0, and
                // one 2 hours past gives -2.
                val hour = (roundStartDate - nowTime) / 1000 / 60 / 60

                val deadlineText = if(hour >= 24) {
                    "D-${roundInfo.round.roundStartDate.getD_Day()}"
                } else {
                    "${hour}시간 전"
                }

                containerView.findViewById<TextView>(AppResources.Id.deadline).apply {
                    text = deadlineText
                }
            }
            DeadlineType.DeadlineMember -> {
                containerView.findViewById<TextView>(AppResources.Id.deadline).apply {
                    // The remaining places are limitCount minus joinCount, so 10 and 7 show "3명
                    // 남음". The result is not clamped, so more joins than the limit shows a
                    // negative number.
                    text = "${roundInfo.limitCount - roundInfo.joinCount}명 남음"
                }
            }
            else -> {}
        }


    }
}
