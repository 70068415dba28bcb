/*
 * Binds one notice row of a list: obtain inflates the row layout, the init block clips the writer
 * image once per holder, and update fills every field from a NotificationInfoRes each time the
 * holder is rebound. Because holders are reused, update sets the comment group to either visible
 * or gone, so no row keeps a state left from an earlier bind.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoRes
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

class VHConnectNoticeListItem(view: View) : ConnectBaseViewHolder(view) {

    companion object{
        fun obtain(parent: ViewGroup):VHConnectNoticeListItem{
            // Passing parent with attachToRoot false gives the row the parent's layout params and
            // leaves attaching to the list.
            val view = LayoutInflater.from(parent.context).inflate(AppResources.Layout2.view_connect_notice_list_item, parent, false)
            return VHConnectNoticeListItem(view)
        }

        /**
         * One formatter is shared by all rows, and the pattern gives a 12-hour time with a Korean
         * AM/PM marker.
         */
        val formatRoundDate = SimpleDateFormat("yyyy.MM.dd a h:mm", Locale.KOREA)
    }

    init {
        itemView.findViewById<ImageView>(AppResources.Id.writerNickimage).clipToOutline = true
    }

    fun update(noticeItem: NotificationInfoRes) {

        // Pinned notices, where isTop is 1, get a bracketed prefix, and any other value shows the
        // contents alone.
        itemView.findViewById<AppCompatTextView>(AppResources.Id.noticeTitle).text =
            "${if (noticeItem.isTop == 1) "[공지] " else ""}${noticeItem.contents}"

        itemView.findViewById<AppCompatTextView>(AppResources.Id.date).text =
            formatRoundDate.format(noticeItem.registerDate)


        itemView.findViewById<ImageView>(AppResources.Id.writerNickimage).let { imageView ->
            imageView.loadNickImage(noticeItem.registrantNo)
        }

        itemView.findViewById<AppCompatTextView>(AppResources.Id.writerNickname).text =
            noticeItem.userNickName

        // The comment count is only shown when there is at least one comment
        itemView.findViewById<Group>(AppResources.Id.commentGroup).let {
            if(noticeItem.commentCount > 0){
                // The count text is written only in this branch, and the hidden group makes a
                // stale count invisible otherwise.
                itemView.findViewById<AppCompatTextView>(AppResources.Id.commentCount).text =
                    "댓글 ${noticeItem.commentCount}"
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }

        }
    }
}
