/*
 * Binds ChannelMessage items into per-type view holders and feeds a section decoration with date
 * headers. onCreateViewHolder turns each message's view type into a matching holder.
 * onBindViewHolder passes that holder the current message together with its previous and next
 * neighbours. The decoration callbacks then read the divider flag and date text back from the
 * holder itself, not from the list. Because of that, a header shows whatever the holder's last
 * updateView left in it, so binding must happen before the decoration asks.
 */
package com.calvoto.android.connect.ui.chat.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.vh.IVHConnectMessage
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeImage
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeNotice
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeText
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeVideo
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeVote
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeVoteCancel
import com.calvoto.android.connect.ui.chat.vh.VHMyMessgeVoteComplete
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeImage
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeNotice
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeText
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeVideo
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeVote
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeVoteCancel
import com.calvoto.android.connect.ui.chat.vh.VHOtherMessgeVoteComplete
import com.calvoto.android.connect.ui.chat.vh.VHSystemAlbumShare
import com.calvoto.android.connect.ui.chat.vh.VHSystemConnectClose
import com.calvoto.android.connect.ui.chat.vh.VHSystemCreatedRound
import com.calvoto.android.connect.ui.chat.vh.VHSystemRenewDistanceRank
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundBefore
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundEventComplete
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundEventRegist
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundGlfDailyRank
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundGlfRank
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundNasmo
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundNormal
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundRank
import com.calvoto.android.connect.ui.chat.vh.VHSystemRoundRelay
import com.calvoto.android.connect.ui.chat.vh.VHSystemUserEnter
import com.calvoto.android.connect.ui.chat.vh.VHSystemUserMeEnter
import com.calvoto.android.connect.ui.views.ISectionDecoration

/**
 * Implements ISectionDecoration so a decoration can ask, holder by holder, whether to draw a date
 * section above that row and what text to put in it.
 */
class ChatMessageListAdapter : AbsChatMessageListAdapter<ChannelMessage>(), ISectionDecoration {

    /**
     * A holder that is not an IVHConnectMessage never gets a section view.
     */
    override fun hasSectionDecorationView(position: Int, holder: RecyclerView.ViewHolder): Boolean = (holder as? IVHConnectMessage)?.isVisiableDateDivider ?: false

    override fun onBindSectionDecorationView(sectionView: View, position: Int, holder: RecyclerView.ViewHolder) {
        // The section view must contain a TextView with the id AppResources.Id.date. The text
        // falls back to an empty string when the holder is not an IVHConnectMessage, or when it
        // has no message or no date text.
        sectionView.findViewById<TextView>(AppResources.Id.date).text = (holder as? IVHConnectMessage)?.message?.dateText ?: ""
    }


    override fun onBindViewHolder(holder: IVHConnectMessage, position: Int) {
        // A position outside the list skips binding entirely, leaving the holder showing its
        // previous content.
        list.getOrNull(position)?.let {
            // getOrNull returns null for index -1, so the first message is bound with no previous
            // item. For example, position 0 of a three-item list binds with before = null and next
            // = item 1.
            val itemBefore: ChannelMessage? = try {
                list.getOrNull(position - 1)
            } catch (e: Exception) {
                null
            }
            // Likewise, index size yields null, so the last message is bound with no next item.
            val itemNext: ChannelMessage? = try {
                list.getOrNull(position + 1)
            } catch (e: Exception) {
                null
            }
            // The holder receives both neighbours along with the message. The date-divider state
            // the decoration reads later can therefore depend on the messages around this one.
            holder.updateView(it, itemBefore, itemNext)
        }

    }

    /**
     * Each view type constant maps to exactly one holder class. User messages are split into own
     * (VHMy…) and others' (VHOther…) holders for text, image, video, notice and vote states, while
     * system events get VHSystem… holders. Any value matching none of these constants falls
     * through to the other-user text holder. That includes the 0 the base adapter reports for a
     * null viewType, unless one of the constants equals 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IVHConnectMessage = when (viewType) {
        ChannelMessage.VIEW_TYPE_MESSAGE_ME_TEXT -> VHMyMessgeText.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_TEXT -> VHOtherMessgeText.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_ME_IMAGE -> VHMyMessgeImage.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_IMAGE -> VHOtherMessgeImage.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_ME_VIDEO -> VHMyMessgeVideo.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VIDEO -> VHOtherMessgeVideo.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_ME_NOTICE -> VHMyMessgeNotice.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_NOTICE -> VHOtherMessgeNotice.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE -> VHMyMessgeVote.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE -> VHOtherMessgeVote.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE_COMPLETE -> VHMyMessgeVoteComplete.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE_COMPLETE -> VHOtherMessgeVoteComplete.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_ME_VOTE_CANCEL -> VHMyMessgeVoteCancel.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_OTHER_VOTE_CANCEL -> VHOtherMessgeVoteCancel.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_USER_ME_ENTER -> VHSystemUserMeEnter.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_USER_ENTER -> VHSystemUserEnter.obtain(parent)
        // SYSTEM_NORMAL is served by the round-normal system holder.
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_NORMAL -> VHSystemRoundNormal.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_BEFORE -> VHSystemRoundBefore.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RELAY -> VHSystemRoundRelay.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_NASMO -> VHSystemRoundNasmo.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_EVENT_COMPLETE -> VHSystemRoundEventComplete.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ROUND_RANK -> VHSystemRoundRank.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_CREATE_ROUND -> VHSystemCreatedRound.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_CLOSE -> VHSystemConnectClose.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_ALBUM_AHRE -> VHSystemAlbumShare.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_RENEW_LONGEST -> VHSystemRenewDistanceRank.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK_DAILY -> VHSystemRoundGlfDailyRank.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_EVENT_REGIST -> VHSystemRoundEventRegist.obtain(parent)
        ChannelMessage.VIEW_TYPE_MESSAGE_SYSTEM_GLF_RANK -> VHSystemRoundGlfRank.obtain(parent)
        else -> VHOtherMessgeText.obtain(parent)
    }
}
