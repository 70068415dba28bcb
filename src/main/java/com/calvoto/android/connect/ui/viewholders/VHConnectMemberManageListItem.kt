/*
 * Binds one row of a member management list: obtain inflates the row layout, and update fills it
 * from a MemberInfoDetailRes and the current sort filter. update loads the profile image, builds
 * the name line with grade and optional handicap, marks the logged-in user, and toggles the role,
 * new-member and down icons. It then calls updateFilterInfo to write the sort-dependent line. The
 * date format lives in the companion object, so every holder shares one instance.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.MemberInfoDetailRes
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class VHConnectMemberManageListItem(
    view: View
) : ConnectBaseViewHolder(view) {

    init {
        // Clipping depends on no data, so it is set once per holder rather than on every bind.
        containerView.findViewById<ImageView>(AppResources.Id.nickImage).run {
            clipToOutline = true
        }
    }

    // role 1 shows the leader badge, role 2 the step badge
    private fun icoResOfMoimRole(role: Int) =
        when (role) {
            Define.USER_MOIM_ROLE_LEADER ->
                AppResources.Drawable2.ico_pf_leader_m
            Define.USER_MOIM_ROLE_STEP ->
                AppResources.Drawable2.ico_pf_step_m
            else -> null
        }

    /**
     * True only when the row's userNo equals the login user number taken from the same member
     * object.
     */
    private fun isMe(memberInfo: MemberInfoDetailRes) =
        memberInfo.userNo == memberInfo.loginUserNo()

    // formats a timestamp, or "-" when there is none
    private fun SimpleDateFormat.formatOrDash(timeMillis: Long?) =
        timeMillis?.let { format(it) } ?: "-"

    /**
     * sortFilters 1 shows the last access date, 2 the join date and 3 the round count; any other
     * value gives null text and hides the view. For example, sortFilters 2 with a null
     * registerDate shows "가입일 -".
     */
    private fun updateFilterInfo(memberInfo: MemberInfoDetailRes, sortFilters: Int) =
        containerView.findViewById<TextView>(AppResources.Id.filterInfo).run {
            text = when (sortFilters) {
                1 ->
                    "접속일 ${dateFormat.formatOrDash(memberInfo.lastAccessDate)}"
                2 ->
                    "가입일 ${dateFormat.formatOrDash(memberInfo.registerDate)}"
                3 ->
                    "라운드 참여 ${memberInfo.roundCount}회"
                else -> null
            }
            // Visibility is decided from the text just set, so an unknown filter leaves no empty
            // gap in the row.
            containerView.findViewById<TextView>(AppResources.Id.filterInfo)
                .visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }


    fun update(
        memberInfo: MemberInfoDetailRes,
        sortFilters: Int
    ) {

        containerView.findViewById<ImageView>(AppResources.Id.nickImage).run {
            loadNickImage(memberInfo.userNo)
        }

        // Stays null when there is no handicap; otherwise it is signed with one decimal, so 12.0
        // becomes ", +12.0" and -2.46 becomes ", -2.5".
        val ghandy = memberInfo.ghandy?.let {
            ", ${"%+.1f".format(it.toFloat())}"
        }

        containerView.findViewById<TextView>(AppResources.Id.nickName).run {
            // With nickName "nick", gradeName "G" and no handicap, the line reads "nick (G)".
            text =
                "${memberInfo.nickName} (${memberInfo.gradeName}${ghandy ?: ""})"
            // Passing 0 clears the start drawable, so a recycled row never keeps the "me" icon of
            // an earlier user.
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (isMe(memberInfo))
                    AppResources.Drawable2.ico_pf_me_3 else 0, 0, 0, 0
            )
        }
        containerView.findViewById<TextView>(AppResources.Id.userInfo).run {
            text = memberInfo.statusMessage
        }

        // When the role maps to no badge, the icon is hidden instead of keeping a stale
        // background.
        containerView.findViewById<ImageView>(AppResources.Id.icoOperator).also { ico ->
            icoResOfMoimRole(memberInfo.role)?.let {
                ico.setBackgroundResource(it)
                ico.visibility = View.VISIBLE
            } ?: run {
                ico.visibility = View.GONE
            }
        }

        // The new marker is shown for both newly joined members and members waiting for approval.
        containerView.findViewById<View>(AppResources.Id.icoNew).also { ico ->
            ico.visibility = if (memberInfo.activeType == MemberInfoDetailRes.MOIM_ACTIVE_TYPE_NEW_MEMBER ||
                memberInfo.activeType == MemberInfoDetailRes.MOIM_ACTIVE_TYPE_STANDBY_JOIN
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Leader rows never show the down icon; all other roles do.
        containerView.findViewById<ImageView>(AppResources.Id.icoDown).also {
            it.visibility = if (memberInfo.role == Define.USER_MOIM_ROLE_LEADER) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        updateFilterInfo(memberInfo, sortFilters)
    }

    companion object {
        val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
        /**
         * Inflating with attachToRoot false uses the parent's layout params but leaves adding the
         * view to the list.
         */
        fun obtain(parent: ViewGroup) =
            VHConnectMemberManageListItem(
                LayoutInflater.from(parent.context).run {
                    inflate(
                        AppResources.Layout2.view_connect_member_manage_list_item,
                        parent,
                        false
                    )
                }
            )
    }
}
