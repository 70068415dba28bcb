/*
 * Binds one round item to the row layout for rounds finishing soon. obtain inflates the layout,
 * and update is then called for each bound item. update loads the thumbnail and operator image and
 * fills a label that shows either time until start or remaining seats, chosen by closeSoonType. It
 * also sets the date with an optional event badge, the type icon, the system flags, the member
 * summary and a byte-limited hashtag list.
 */
package com.calvoto.android.connect.ui.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.extension.getD_Day
import com.calvoto.android.connect.extension.loadImageWithThumnail
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.main.home.view.ConnectMainFinishSoonView
import com.greenfrvr.hashtagview.HashtagView
import kotlinx.android.synthetic.main.view_connect_main_finish_soon_item.*

class VHConnectMainDeadline(
    view: View
) : ConnectBaseViewHolder(view) {

    init {
        // Clips the nickname image to its outline shape, set once when the holder is created.
        nickImage.clipToOutline = true
    }

    fun update(data: ConnectRoundInfoRes, closeSoonType: Int) {
        titleImage.loadImageWithThumnail(data.thumbnailUrl)
        nickImage.loadNickImage(data.operator.userNo)
        nickName.text = data.operator.nickName
        if (closeSoonType == ConnectMainFinishSoonView.CLOSESOON_TYPE_TIME) {//시작까지 남은 시간
            // Whole seconds until the round starts, which is negative once it has started; for
            // example, 90 minutes ahead gives 5400 s, then 90 min, then 1 h.
            val timeSecond = (data.round.roundStartDate - System.currentTimeMillis()) / 1000
            val timeMinute = timeSecond / 60
            val timeHour = timeMinute / 60
            descTitleMemberCount.text = when {
                // 24 hours or more shows the D-day from getD_Day; anything less, including
                // negative values, shows hours, so the example above reads "1시간 전".
                timeHour >= 24 -> "D-${data.round.roundStartDate.getD_Day()}"
                else -> "${timeHour}시간 전"
            }
            descTitleMemberCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_magam_time, 0, 0, 0)
        } else {//잔여인원
            // Remaining seats are limit minus joined, so limitCount 8 and joinCount 5 give "3명
            // 남음".
            descTitleMemberCount.text = "${data.limitCount - data.joinCount}명 남음"
            descTitleMemberCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_magam_unit, 0, 0, 0)
        }
        date.text = data.textOfRoundDate()
        date.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            when (data.round.isEvent) {
                // 0 means no right-side drawable, so the badge appears only when isEvent is 1.
                1 -> R.drawable.ico_badge_event
                else -> 0
            },
            0
        )
        // connectType picks the level of the icon's background drawable.
        icoConnectType.background.level = data.connectType
        descTitle.text = data.title
        cc.text = data.round.ccName
        systemTypeVision.isVisible = data.round.isVisionPlus == 1
        systemTypeTwoVision.isVisible = data.round.isTwoVision == 1
        // joinCount 3 gives "nick 외 2명"; with 1 or fewer, only the nickname shows.
        descMember.text = "${data.operator.nickName}${if (data.joinCount > 1) " 외 ${data.joinCount - 1}명" else ""}"

        data.hashTags?.let { tags ->
            //해시태그는 누적 36byte(마지막 태그는 40byte)까지 표시하고, 넘으면 한 번만 "..."으로 표시
            var overSize = false
            var moreTag: Any? = null
            var totalSize = 0
            // The filter keeps state: totalSize adds each title's UTF-8 byte length, so for tags
            // of 20, 20 and 5 bytes it keeps the first, keeps the second as moreTag at 40 bytes
            // and drops the third at 45 bytes.
            val hashTags = tags.toMutableList().filterIndexed { index, tag ->
                totalSize += tag.title.toByteArray().size
                // Only the last tag may reach 40 bytes; for any other tag, passing 36 bytes counts
                // as overflow.
                if (totalSize > 36 && ((totalSize > 40) || tags.size - 1 != index)) {
                    if (overSize.not()) {
                        overSize = overSize.not()
                        moreTag = tag
                        true
                    } else {
                        false
                    }
                } else {
                    true
                }
            }
            // moreTag is matched by identity, so only the first overflowing tag renders as "...";
            // when hashTags is null, the view keeps its earlier data.
            containerView.findViewById<HashtagView>(R.id.hashtags).setData(hashTags) { tag -> if (tag === moreTag) "..." else "${tag.title}" }
        }


    }

    companion object {
        /**
         * Inflates without attaching to the parent, which is left to the list.
         */
        fun obtain(context: Context, parent: ViewGroup) = VHConnectMainDeadline(
            LayoutInflater.from(context).inflate(
                R.layout.view_connect_main_finish_soon_item, parent, false
            )
        )
    }

}
