/*
 * Renders a list of members as rows showing an avatar, the nickname with an optional grade and
 * ghandy suffix, an optional status message, a marker for the logged-in user and a role badge, and
 * passes the tapped member to onItemClick. setMemberList computes a DiffUtil diff off the main
 * thread, then swaps the backing list and dispatches the updates on Main. It also stores the
 * connect type, which onBindViewHolder reads to decide whether status messages are shown.
 */
package com.calvoto.android.connect.ui.chat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.MemberInfoRes
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatNaviMemberListAdapter(val onItemClick: (item: MemberInfoRes) -> Unit) :
    ConnectBaseAdapter<ConnectBaseViewHolder>() {
    private val members = mutableListOf<MemberInfoRes>()
    /**
     * Resolved once on first bind, then compared with each row's userNo to pick the "me" icon.
     */
    private val loginUserNo by lazy { loginUserNo() }

    // moim 커넥트 여부
    private var connectType = Define.CONNECT_TYPE_MOIM

    /**
     * Re-evaluated on every bind, so it follows whatever connectType the latest setMemberList call
     * stored.
     */
    private val isMoimConnect: Boolean get() = connectType == Define.CONNECT_TYPE_MOIM

    inner class Diff(
        val oldList: List<MemberInfoRes>,
        val newList: List<MemberInfoRes>,
    ) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Rows are matched by userNo only, so a member keeps its position identity even when other
         * fields change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].userNo == newList[newItemPosition].userNo

        /**
         * Contents compare every field shown in the row, so a member whose nickname, grade,
         * status or role changes is rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            return old.userNo == new.userNo && old.nickName == new.nickName &&
                old.gradeName == new.gradeName && old.ghandy == new.ghandy &&
                old.statusMessage == new.statusMessage && old.role == new.role
        }
    }

    override fun getItemCount(): Int = members.size

    /**
     * The returned Job belongs to the Main-thread launch that applies the new list.
     */
    suspend fun setMemberList(list: List<MemberInfoRes>, connectType: Int): Job {
        return withContext(Dispatchers.Default) {
            // Written before the diff so that rows rebound by the dispatched updates already see
            // the new type.
            this@ChatNaviMemberListAdapter.connectType = connectType
            // The callback holds the live members list, but that list is only modified later
            // inside the Main launch, so the diff still compares against the old contents.
            val diffResult = DiffUtil.calculateDiff(Diff(members, list))
            launch(Dispatchers.Main) {
                // The list is replaced and the updates are dispatched together on the main thread,
                // so the item count the RecyclerView sees matches the notifications.
                members.clear()
                members.addAll(list)
                diffResult.dispatchUpdatesTo(this@ChatNaviMemberListAdapter)
            }
        }
    }

    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
        members.getOrNull(position)?.let {
            holder.containerView.findViewById<AppCompatImageView>(R.id.nickImage)
                .loadNickImage(it.userNo)
            holder.containerView.findViewById<AppCompatTextView>(R.id.nickName).text = it.nickName
            // Builds a comma-joined suffix from gradeName and ghandy formatted as "%+.1f". For
            // example, grade "A" with ghandy 3 gives "Nick (A,+3.0)", ghandy alone gives "Nick
            // (+3.0)", and if both are null no suffix is added.
            listOf(
                it.gradeName,
                it.ghandy?.let { ghandy -> String.format("%+.1f", ghandy.toFloat()) })
                .filterNotNull()
                .takeIf { datum -> datum.isNotEmpty() }
                ?.joinToString(",")
                ?.let { gradeHandy ->
                    holder.containerView.findViewById<AppCompatTextView>(R.id.nickName).text = "${
                        holder.containerView.findViewById<AppCompatTextView>(R.id.nickName).text
                    } ($gradeHandy)"
                }

            // MOIM 커넥트 여부 체크
            if (isMoimConnect && !it.statusMessage.isNullOrEmpty()) {
                holder.containerView.findViewById<TextView>(R.id.userDesc)
                    .apply {
                        text = it.statusMessage
                        visibility = View.VISIBLE
                    }
            } else {
                // Recycled holders may still show an earlier member's message, so it has to be
                // hidden explicitly.
                holder.containerView.findViewById<TextView>(R.id.userDesc).visibility = View.GONE
            }

            // Resource 0 clears the start drawable, which resets a recycled row that previously
            // showed the self icon.
            holder.containerView.findViewById<AppCompatTextView>(R.id.nickName)
                .setCompoundDrawablesWithIntrinsicBounds(
                    if (it.userNo == loginUserNo) R.drawable.ico_pf_me_3 else 0, 0, 0, 0
                )

            // Only the leader and the step role get a badge; any other role hides the view.
            when (it.role) {
                // owner (주최자)
                Define.USER_MOIM_ROLE_LEADER -> R.drawable.ico_bdg_leader_17
                // 간사
                Define.USER_MOIM_ROLE_STEP -> R.drawable.ico_bdg_step_17
                else -> null
            }?.let { resId ->
                holder.containerView.findViewById<View>(R.id.icoOwner).apply {
                    visibility = View.VISIBLE
                    setBackgroundResource(resId)
                }
            } ?: run {
                holder.containerView.findViewById<View>(R.id.icoOwner).visibility = View.GONE
            }

            // The listener is set on every bind so it captures the member currently at this
            // position.
            holder.itemView.setOnClickListener { _ ->
                onItemClick(it)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ConnectBaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_connect_chat_member_item, parent, false)

        // Clipping is enabled once at creation so the avatar is drawn within the view's outline.
        return VHMember(view).apply {
            containerView.findViewById<AppCompatImageView>(R.id.nickImage)
                .clipToOutline = true
        }
    }

    inner class VHMember(view: View) : ConnectBaseViewHolder(view)
}
