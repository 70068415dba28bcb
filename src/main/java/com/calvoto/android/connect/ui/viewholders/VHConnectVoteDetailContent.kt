/*
 * Shows the full detail of one vote and collects the user's choice. setupVoteInfo stores the
 * VotingInfoRes, fills the header and calls createVoteItems, which inflates one row per
 * VotingItemRes and keeps that item object as the row's tag. Taps on rows flip the checked flag on
 * those shared item objects and then recompute whether the vote button is enabled. A tap on the
 * button hands the same item list to onClickRequestVoting. setupVoteInfo must run before any tap,
 * since the handlers read voteInfo and the rows exist only after it.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingItemRes
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

class VHConnectVoteDetailContent(view: View) : ConnectBaseViewHolder(view) {
    companion object {
        fun obtain(parent: ViewGroup): VHConnectVoteDetailContent {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout2.view_connect_vote_detail_contents, parent, false)
            return VHConnectVoteDetailContent(view)
        }

        /**
         * The pattern gives year, month, day, the weekday in parentheses and a 12-hour time, and
         * it serves both the registration and the closing date.
         */
        val formatDate = SimpleDateFormat("yyyy년 M월 d일 (E) a h:mm", Locale.KOREA)
    }

    init {
        itemView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).clipToOutline = true
    }

    /**
     * Set by the owner, it receives every item of the vote, unchecked ones included, so the
     * receiver must pick out the checked ones.
     */
    var onClickRequestVoting: ((votingItems: List<VotingItemRes>) -> Unit)? = null
    var onClickVotinMember: (() -> Unit)? = null
    var voteInfo: VotingInfoRes? = null
    /**
     * createVoteItems sets this to true when an item carries the user's stored vote, and
     * setupVoteInfo reads it to choose the button label.
     */
    var hasMyVote: Boolean = false

    private fun createVoteItems(items: List<VotingItemRes>, isClosed: Boolean) {
        // Clearing first stops rows from an earlier bind from piling up when the holder is reused.
        itemView.findViewById<LinearLayout>(AppResources.Id.containerVoteItems)
            .removeAllViews()

        // The container is passed only so that each row gets its layout params, and the row is
        // added explicitly at the end of the loop.
        items.forEach { item ->
            val voteItemView = LayoutInflater.from(itemView.context)
                .inflate(
                    AppResources.Layout2.view_vote_item,
                    itemView.findViewById(AppResources.Id.containerVoteItems),
                    false
                ).apply {
                    clipToOutline = true
                    setOnClickListener(::onVoteItemSelected)
                    tag = item
                }

            val voteItemText =
                voteItemView.findViewById<AppCompatTextView>(AppResources.Id.voteItemText)
            voteItemText.text = item.itemText

            val memberCount =
                voteItemView.findViewById<AppCompatTextView>(AppResources.Id.memberCount)
            memberCount.text = "${item.totalVote}명"

            // Three states carry three meanings: selected marks the stored vote, enabled blocks
            // taps once the vote is closed, and activated marks the current pick while open or the
            // winning item once closed.
            voteItemView.isSelected = item.isVote
            voteItemView.isEnabled = !isClosed
            // Closed votes highlight the item(s) with the most votes
            voteItemView.isActivated = isClosed && item.isMax
            if (item.isVote) {
                hasMyVote = true
            }
            itemView.findViewById<LinearLayout>(AppResources.Id.containerVoteItems)
                .addView(voteItemView)
        }
    }

    private fun onClickBtnVote(v: View?) {
        // The listener is detached while the voting request is handed over, then attached again
        itemView.findViewById<AppCompatTextView>(AppResources.Id.btnVotingState)
            .setOnClickListener(null)
        voteInfo?.items?.let { votingItems ->
            onClickRequestVoting?.invoke(votingItems)
        }
        itemView.findViewById<AppCompatTextView>(AppResources.Id.btnVotingState)
            .setOnClickListener(this::onClickBtnVote)
    }

    private fun onVoteItemSelected(v: View) {
        // Any value other than 1 is treated as single choice.
        val multipleVote = voteInfo?.isMultipleVotes == 1

        if (multipleVote) {
            (v.tag as? VotingItemRes)?.let { voteItem ->
                voteItem.checked = !voteItem.checked
                // The checked flag lives on the model object, so updateBtnEnableState and the
                // submitted list both see the toggle.
                v.isActivated = voteItem.checked
            }
        } else {
            // Single choice: only the tapped item stays checked
            itemView.findViewById<LinearLayout>(AppResources.Id.containerVoteItems)
                .let { containerVoteItems ->
                    (0 until containerVoteItems.childCount).forEach { index ->
                        containerVoteItems.getChildAt(index)?.let { voteItemView ->
                            if (voteItemView === v) {
                                (voteItemView.tag as? VotingItemRes)?.let { voteItem ->
                                    voteItem.checked = true
                                    // Rows are matched by identity, so tapping the third of three
                                    // rows leaves checked as false, false, true.
                                    voteItemView.isActivated = voteItem.checked
                                }

                            } else {
                                (voteItemView.tag as? VotingItemRes)?.let { voteItem ->
                                    voteItem.checked = false
                                    voteItemView.isActivated = voteItem.checked
                                }
                            }
                        }
                    }
                }
        }
        // This runs after either branch, so unchecking the last checked row in multiple choice
        // disables the button again.
        updateBtnEnableState()
    }

    private fun updateBtnEnableState() {
        voteInfo?.items?.let { votingItems ->
            val isSelected = votingItems.indexOfFirst { it.checked } != -1
            itemView.findViewById<AppCompatTextView>(AppResources.Id.btnVotingState).isEnabled =
                isSelected
        }
    }

    /**
     * The label depends on an earlier vote, and the enabled state then follows the current picks.
     */
    private fun updateBtnVotintState(hasVoting: Boolean) {
        itemView.findViewById<AppCompatTextView>(AppResources.Id.btnVotingState).let { btnVoting ->
            btnVoting.text = if (hasVoting) "다시 투표하기" else "투표하기"
        }
        updateBtnEnableState()
    }

    fun setupVoteInfo(voteInfo: VotingInfoRes) {
        this.voteInfo = voteInfo
        // Only status 1 counts as closed, and every other value is treated as open.
        val isClosed = voteInfo.status == 1

        itemView.findViewById<AppCompatImageView>(AppResources.Id.nickImage).loadNickImage(
            voteInfo.registrantNo
        )

        itemView.findViewById<AppCompatTextView>(AppResources.Id.nickName).text =
            voteInfo.userNickName

        itemView.findViewById<AppCompatTextView>(AppResources.Id.date).text =
            formatDate.format(voteInfo.registerDate)

        itemView.findViewById<AppCompatTextView>(AppResources.Id.voteTitle).text =
            "${if (isClosed) "[종료] " else "[투표중] "}${voteInfo.title}"

        itemView.findViewById<AppCompatTextView>(AppResources.Id.voteCloseDate).text =
            "${formatDate.format(voteInfo.closeDate)} 마감"

        // This must run before updateBtnVotintState below, because it is what sets hasMyVote.
        createVoteItems(voteInfo.items, isClosed)

        // Each flag appends a comma-led part, so multiple choice with a limitCount of 30 becomes
        // "* 복수선택, 선착순 30명" after the replacement below. With no flags the text stays empty.
        var typeDesc = ""
        if (voteInfo.isMultipleVotes == 1) {
            typeDesc += ", 복수선택"
        }
        if (voteInfo.isAnonymous == 1) {
            typeDesc += ", 익명투표"
        }
        if (voteInfo.limitCount != 0) {
            typeDesc += ", 선착순 ${voteInfo.limitCount}명"
        }

        // The leading separator is turned into a bullet mark
        itemView.findViewById<AppCompatTextView>(AppResources.Id.typeDesc).text =
            typeDesc.replaceFirst(",", "*")

        itemView.findViewById<AppCompatTextView>(AppResources.Id.joinCount).let { tvJoin ->
            tvJoin.text = "${voteInfo.totalVote}명 참여"
            tvJoin.isEnabled = voteInfo.isAnonymous == 0
            val buttonDrawable =
                if (voteInfo.isAnonymous == 0) AppResources.Drawable2.ico_arrow_mini else 0
            tvJoin.setCompoundDrawablesWithIntrinsicBounds(0, 0, buttonDrawable, 0)
            // A disabled view delivers no clicks, so this fires only for votes that are not
            // anonymous.
            tvJoin.setOnClickListener {
                onClickVotinMember?.invoke()
            }
        }

        itemView.findViewById<AppCompatTextView>(AppResources.Id.btnVotingState)
            .setOnClickListener(this::onClickBtnVote)

        updateBtnVotintState(hasMyVote)
        // Closed votes hide the button, so a closed vote offers no way to submit from here.
        itemView.findViewById<AppCompatTextView>(AppResources.Id.btnVotingState).visibility =
            if (isClosed) {
                View.GONE
            } else {
                View.VISIBLE
            }
        itemView.findViewById<AppCompatImageView>(AppResources.Id.ico_owner).let { icoOwner ->
            when(voteInfo.role){
                Define.USER_MOIM_ROLE_LEADER -> {
                    icoOwner.setBackgroundResource(AppResources.Drawable2.ico_bdg_leader_17)
                    icoOwner.visibility = View.VISIBLE
                }
                Define.USER_MOIM_ROLE_STEP -> {
                    icoOwner.setBackgroundResource(AppResources.Drawable2.ico_bdg_step_17)
                    icoOwner.visibility = View.VISIBLE
                }
                else -> icoOwner.visibility = View.GONE
            }
        }
    }

}
