/*
 * Fills a round's cover screen from the ConnectCommonRes held by the activity-scoped
 * ViewModelConnectCover. onViewCreated reads the view model's current value once and passes it to
 * updateNetwrokInfoData. That method writes the fields every connect type shares, then branches on
 * connectType to helpers that reveal or overwrite type-specific views. All view lookups go through
 * requireView(), so these helpers are valid only while the fragment's view exists.
 */
package com.calvoto.android.connect.ui.cover

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.constructor.RoundSettingDataset
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.EventInfoRes
import com.calvoto.android.connect.extension.loadImageWithThumnail
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.viewmodel.ViewModelConnectCover
import com.greenfrvr.hashtagview.HashtagView
import java.text.SimpleDateFormat
import java.util.Locale

class CoverRoundFragment : ConnectBaseFragment() {
    override val hasOptionMenu: Boolean = false
    override
    val layoutId: Int = AppResources.Layout.fragment_cover_round
    val viewmodel: ViewModelConnectCover by activityViewModels()
    /**
     * Both formats use Korean month, day and weekday names. They are built once per fragment and
     * reused by every setup call.
     */
    val formatRoundDate = SimpleDateFormat("M월 d일 (E) a h:mm", Locale.KOREA)
    val formatGlfDate = SimpleDateFormat("M월 d일", Locale.KOREA)

    /**
     * Always reveals the event group. A null or empty list hides the badge and writes a fixed
     * placeholder instead of an event name.
     */
    private fun setupUiEvent(events: List<EventInfoRes>?) {
        requireView().findViewById<Group>(AppResources.Id.groupEvent).visibility = View.VISIBLE
        val desc = requireView().findViewById<AppCompatTextView>(AppResources.Id.descEvent)
        if (events.isNullOrEmpty()) {
            requireView().findViewById<AppCompatImageView>(AppResources.Id.badgeEvent).visibility = View.GONE
            desc.text = "없음"
        } else {
            // Shows the first event's name, plus the count of the others when there is more than
            // one, e.g. three events starting with "Golf Day" give "Golf Day 외 2건".
            var strDesc = events[0].eventName + if (events.size > 1) " 외 ${events.size - 1}건" else ""
            requireView().findViewById<AppCompatImageView>(AppResources.Id.badgeEvent).visibility = View.VISIBLE
            desc.text = strDesc
        }
    }

    /**
     * Overwrites the ccName already placed in descCc only when there are two or more courses; with
     * zero or one name the earlier text stays.
     */
    private fun setupUiGlfCourse(ccNames: List<String?>) {
        if (ccNames.size > 1) {
            var textCourse = StringBuilder()
            // Index 0 maps to 'A' (65) and index 1 to 'B', and lines are joined with a newline
            // (0x0A), so ["X", "Y"] becomes "A코스 - X\nB코스 - Y". A null entry is appended as the
            // text "null".
            ccNames.forEachIndexed { index, s ->
                textCourse.append(if (index != 0) 0x0A.toChar() else "")
                    .append((65 + index).toChar())
                    .append("코스 - ")
                    .append(s)
            }
            requireView().findViewById<AppCompatTextView>(AppResources.Id.descCc).text = textCourse.toString()
        }
    }

    /**
     * Replaces both the label and the start time set earlier with a date-only range, formatted as
     * start " ~ " end.
     */
    private fun setupUiGlfRoundDate(startDate: Long, endDate: Long) {
        requireView().findViewById<AppCompatTextView>(AppResources.Id.labelTeeupTime).text = "기간"
        requireView().findViewById<AppCompatTextView>(AppResources.Id.descTeeupTime).text = "${formatGlfDate.format(startDate)} ~ ${formatGlfDate.format(endDate)}"
    }

    /**
     * For example, isTwoVision=1 with isVisionPlus=0 shows only the two-vision badge. Both 1, or
     * both null, hides both badges.
     */
    private fun setupUiGsTypeFlag(isTwoVision: Int?, isVisionPlus: Int?) {
        // The "only" badges are hidden when neither flag is 0
        if (isTwoVision == 0 || isVisionPlus == 0) {
            requireView().findViewById<AppCompatImageView>(AppResources.Id.badgeTwovisionOnly).visibility =
                if (isTwoVision == 1) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatImageView>(AppResources.Id.badgeVisionOnly).visibility =
                if (isVisionPlus == 1) View.VISIBLE else View.GONE
        } else {
            requireView().findViewById<AppCompatImageView>(AppResources.Id.badgeTwovisionOnly).visibility =
                View.GONE
            requireView().findViewById<AppCompatImageView>(AppResources.Id.badgeVisionOnly).visibility =
                View.GONE
        }
    }

    /**
     * Only the solo constant gets the individual label. Any other value is treated as team play,
     * and a null member count prints as 0.
     */
    private fun setupUiPlayType(playType: Int, teamMemberCount: Int?) {
        requireView().findViewById<Group>(AppResources.Id.groupTypePlay).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(AppResources.Id.descTypePlay).text =
            if (playType == RoundSettingDataset.PlayType_Solo) {
                "개인플레이"
            } else {
                "${teamMemberCount ?: 0}인 팀플레이"
            }
    }

    /**
     * Runs its view writes only when round and round.info are both present. In every case, it
     * finally hides the host activity's button container.
     */
    private fun updateNetwrokInfoData(connectCommon: ConnectCommonRes) {
        connectCommon.round?.info?.let { roundInfo ->
            connectCommon.hashTags?.let { hashtags ->
                hashtags.map { it.title }.run {
                    // A non-null but empty tag list leaves the view as inflated; only a null list
                    // hides it.
                    if (isNotEmpty())
                        requireView().findViewById<HashtagView>(AppResources.Id.hashtagView).setData(this)
                }
            } ?: run {
                requireView().findViewById<HashtagView>(AppResources.Id.hashtagView).visibility =
                    View.GONE
            }

            requireView().findViewById<AppCompatImageView>(AppResources.Id.coverImage).run {
                loadImageWithThumnail(
                    connectCommon.thumbnailUrl
                )
            }
            requireView().findViewById<AppCompatTextView>(AppResources.Id.descMember).run {
                // joinCount 3 and limitCount 8 give "3명 / 8명".
                text = "${connectCommon.joinCount}명 / ${connectCommon.limitCount}명"
            }
            requireView().findViewById<AppCompatTextView>(AppResources.Id.descCc).run {
                text = roundInfo.ccName
            }
            requireView().findViewById<AppCompatTextView>(AppResources.Id.descTeeupTime).run {
                // For the GLF type, this start-time text is later replaced by a date range when
                // both dates exist.
                text = formatRoundDate.format(roundInfo.roundStartDate)
            }
            // The group row is shown only when a parent exists; otherwise it keeps its layout
            // visibility.
            connectCommon.parent?.let { it ->
                requireView().findViewById<Group>(AppResources.Id.groupMoim).run {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<AppCompatTextView>(AppResources.Id.descMoim).run {
                    text = it.title
                }
            }
            connectCommon.operator.userNo.let { userNo ->
                requireView().findViewById<AppCompatImageView>(AppResources.Id.nickImage).run {
                    // Clips the profile image to the view's outline shape.
                    clipToOutline = true
                    loadNickImage(userNo)
                }
            }
            requireView().findViewById<AppCompatTextView>(AppResources.Id.nickName).run {
                text = connectCommon.operator.nickName
            }

            requireView().findViewById<AppCompatTextView>(AppResources.Id.connectTitle).run {
                text = connectCommon.title
            }
            when (connectCommon.connectType) {
                Define.CONNECT_TYPE_NETPLY -> {
                    // The play-type row appears only when playType is set.
                    roundInfo.playType?.let { playType ->
                        setupUiPlayType(playType.toInt(), roundInfo.teamPlayCount)
                    }
                    setupUiEvent(connectCommon.round?.events)
                    setupUiGsTypeFlag(roundInfo.isTwoVision, roundInfo.isVisionPlus)
                }
                // The field type shows only the shared fields written above.
                Define.CONNECT_TYPE_FIELD -> {

                }
                Define.CONNECT_TYPE_GLF -> {
                    setupUiGlfCourse(roundInfo.ccNames)
                    // Both dates are needed for the range; otherwise the start time from above
                    // stays on screen.
                    if (roundInfo.roundStartDate != null && roundInfo.roundEndDate != null) {
                        setupUiGlfRoundDate(roundInfo.roundStartDate, roundInfo.roundEndDate!!)
                    }
                    setupUiGsTypeFlag(roundInfo.isTwoVision, roundInfo.isVisionPlus)
                }
                else -> {
                    (requireActivity() as? ConnectCoverActivity)?.finishWithExceptionMessage()
                }
            }
        }

        (requireActivity() as? ConnectCoverActivity)?.doShowButtonContaner(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The value is read once, not observed, so later changes are not redrawn here. A null
        // value leaves the layout's defaults in place and the button container untouched.
        viewmodel.connectCommon.value?.let {
            updateNetwrokInfoData(it)
        }
    }
}
