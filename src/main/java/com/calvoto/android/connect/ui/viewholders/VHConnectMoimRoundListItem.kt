/*
 * Binds one round row in a group's round list, showing a thumbnail, date, title, participant
 * count, joined label and finished marker. update also feeds connectType into the thumbnail's
 * foreground level, and it dims every direct child of the root when the round has status 1. Both
 * date formats are shared through the companion object.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class VHConnectMoimRoundListItem(
    view: View
) : ConnectBaseViewHolder(view) {

    init {
        containerView.findViewById<AppCompatImageView>(AppResources.Id.roundImage).run {
            clipToOutline = true
        }
    }

    // connect type 3 shows a date range, the others a start date and time
    private fun textOfRoundDate(item: ConnectRoundInfoRes) =
        kotlin.runCatching {
            when (item.connectType) {
                Define.CONNECT_TYPE_GLF ->
                    "${formatGlfRoundDate.format(item.round!!.roundStartDate)} ~ ${
                        formatGlfRoundDate.format(item.round!!.roundEndDate)
                    }"
                else -> formatRoundDate.format(item.round!!.roundStartDate)
            }
        }.getOrDefault("")


    fun update(
        item: ConnectRoundInfoRes
    ) {
        containerView.findViewById<AppCompatImageView>(AppResources.Id.roundImage).let {
            Glide.with(it).load(item.thumbnailUrl).into(it)
            // The foreground drawable's level is set to the connect type, so the overlay can
            // differ per type.
            it.foreground.level = item.connectType
        }

        containerView.findViewById<TextView>(AppResources.Id.roundDate).run {
            text = textOfRoundDate(item)
        }

        containerView.findViewById<TextView>(AppResources.Id.roundTitle).run {
            text = item.title
        }

        containerView.findViewById<TextView>(AppResources.Id.roundMemberCount).run {
            text = "${item.joinCount}명 참여"
        }

        containerView.findViewById<TextView>(AppResources.Id.roundIsJoined).run {
            // Rows not joined get null text, which clears the label left by a recycled row.
            text = if (item.isJoin == 1) "참여완료" else null
        }

        containerView.findViewById<ImageView>(AppResources.Id.icoFinish).also {
            it.visibility = if (item.status == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // finished rounds are dimmed
        val finishAlpha =
            if (item.status == 1) 0.5f else 1.0f

        containerView.findViewById<ConstraintLayout>(AppResources.Id.rootview).also {
            // Alpha is set on every child, and 1.0 restores full opacity when a recycled row held
            // a finished round.
            for (i in 0 until it.childCount) {
                it.getChildAt(i).alpha = finishAlpha
            }
        }
    }

    companion object {
        /**
         * This full format adds the weekday and an AM/PM hour in Korean; the format below it shows
         * the date only.
         */
        val formatRoundDate = SimpleDateFormat("yyyy년 M월 d일 (E) a h:mm", Locale.KOREA)
        val formatGlfRoundDate = SimpleDateFormat("yyyy년 M월 d일", Locale.KOREA)
        /**
         * Inflates the round row without attaching it, so the list adds the view itself.
         */
        fun obtain(parent: ViewGroup) =
            VHConnectMoimRoundListItem(
                LayoutInflater.from(parent.context).run {
                    inflate(
                        AppResources.Layout2.view_connect_moim_round_list_item,
                        parent,
                        false
                    )
                }
            )
    }
}
