package com.calvoto.android.connect.ui.viewholders

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.calvoto.android.connect.AppResources.Id
import com.calvoto.android.connect.AppResources.Layout2
import com.calvoto.android.connect.data.network.model.connect.MemberInfoDetailRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHConnectMemberManageListHeader(view: View, val groupActiveType: Int) : ConnectBaseViewHolder(view) {
    init {
        // -1 is pending approval, 1 new members, 2 inactive members; any other value is the plain
        // active-members header with no bulk-action button.
        when (groupActiveType) {
            MemberInfoDetailRes.MOIM_ACTIVE_TYPE_STANDBY_JOIN -> {
                setupView(
                    "가입 승인대기 멤버",
                    "전체 가입 승인",
                    Color.parseColor("#10c0d9")
                )
            }
            MemberInfoDetailRes.MOIM_ACTIVE_TYPE_NEW_MEMBER -> {
                setupView(
                    "신규 멤버",
                    "신규 멤버 확인",
                    Color.parseColor("#10c0d9")
                )
            }
            MemberInfoDetailRes.MOIM_ACTIVE_TYPE_DEACTIVE -> {
                setupView(
                    "미활동 멤버",
                    "전체 강퇴 처리",
                    Color.parseColor("#e37c7c")
                )
            }
            else -> {
                setupView("활동 멤버")
            }
        }
    }

    private fun setupView(
        headerTitleText: String,
        headerEventText: String? = null,
        headerEventTextColor: Int? = null
    ) {
        itemView.findViewById<TextView>(Id.headerTitle).text = headerTitleText
        // The button is hidden when no action text is given, which happens only for the
        // active-members header.
        itemView.findViewById<TextView>(Id.btnEventAll).also { text ->
            if (headerEventText != null) {
                text.text = headerEventText
                // The colour tints the button's compound drawables only; the text colour stays as
                // the layout sets it.
                if (headerEventTextColor != null) {
                    text.compoundDrawableTintList = ColorStateList.valueOf(headerEventTextColor)
                }
                text.isVisible = true
            } else {
                text.isVisible = false
            }
        }
    }

    companion object {
        /**
         * Inflated without attaching to parent so the RecyclerView can add the view itself.
         */
        fun obtain(parent: ViewGroup, groupActiveType: Int): VHConnectMemberManageListHeader {
            val view = LayoutInflater.from(parent.context)
                .inflate(Layout2.view_connect_member_manage_list_header, parent, false)
            return VHConnectMemberManageListHeader(view, groupActiveType)
        }
    }
}
