/*
 * Shows the chat row that appears when the current user enters a channel, with an optional welcome
 * card below the entry text. obtain inflates the row. The init block wires the card's buttons once
 * to the hosting ChatDetailActivity. Each updateView call sets the entry text and then passes the
 * message to setupWelcomeMessage. That method picks one of five setup methods from the connect
 * type or the round's tipType. Every setup method sets the visibility of the round-info group,
 * both round buttons, the first-message button group and the card container, so a reused row does
 * not keep another variant's layout.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.chat.model.MessageCustomUserEnter
import java.text.SimpleDateFormat
import java.util.Locale

class VHSystemUserMeEnter(
    view: View,
) : VHSystem(
    view,
) {
    /**
     * Listeners are attached once at construction, not in updateView, so they stay valid across
     * rebinds. Each one reaches the activity by a safe cast of itemView.context. If the context is
     * not a ChatDetailActivity, a tap does nothing.
     */
    init {
        containerView.findViewById<ConstraintLayout>(AppResources.Id.containerWelcomeMessage).also {
            // Clipping the card to its outline keeps children such as the header image inside the
            // container's background shape, for example rounded corners, when that background
            // defines an outline.
            it.clipToOutline = true
        }
        containerView.findViewById<TextView>(AppResources.Id.btnReservation).setOnClickListener {
            (itemView.context as? ChatDetailActivity)?.also {
                // The activity receives this row's itemView rather than the tapped button.
                it.onClickBooking(itemView)
            }
        }
        containerView.findViewById<TextView>(AppResources.Id.btnRoundDetail).setOnClickListener {
            (itemView.context as? ChatDetailActivity)?.also {
                it.onClickRoundInfo(itemView)
            }
        }

        // The three sample buttons send their own label as a chat message. The label is read at
        // tap time, so it uses whatever text the layout holds then. If the activity's viewModel is
        // null, nothing is sent.
        containerView.findViewById<TextView>(AppResources.Id.btnSampleMessage1).setOnClickListener {
            (itemView.context as? ChatDetailActivity)?.also { chatActivity ->
                chatActivity.viewModel?.also {
                    it.sendTextMessage(containerView.findViewById<TextView?>(AppResources.Id.btnSampleMessage1).text.toString())
                }
            }
        }
        containerView.findViewById<TextView>(AppResources.Id.btnSampleMessage2).setOnClickListener {
            (itemView.context as? ChatDetailActivity)?.also { chatActivity ->
                chatActivity.viewModel?.also {
                    it.sendTextMessage(containerView.findViewById<TextView?>(AppResources.Id.btnSampleMessage2).text.toString())
                }
            }

        }
        containerView.findViewById<TextView>(AppResources.Id.btnSampleMessage3).setOnClickListener {
            (itemView.context as? ChatDetailActivity)?.also { chatActivity ->
                chatActivity.viewModel?.also {
                    it.sendTextMessage(containerView.findViewById<TextView?>(AppResources.Id.btnSampleMessage3).text.toString())
                }
            }
        }
    }

    private fun Spannable.setBold(text: String): Spannable {
        indexOf(text).also {
            runCatching {
                setSpan(StyleSpan(Typeface.BOLD), it, it + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return this
    }

    /**
     * Any null along data, enterUser or add_view skips every setup call. The card's views then
     * keep their layout defaults or the values from an earlier bind of this row.
     */
    private fun setupWelcomeMessage(message: ChannelMessage) {
        (message.data
            ?.enterUser)
            ?.also { enterMessage ->
                enterMessage.target_user.nickname.also { nickname ->
                    enterMessage.add_view?.also {
                        // The moim connect type wins regardless of tipType. Only the other connect
                        // types look at the round's tipType.
                        if (it.connectType == Define.CONNECT_TYPE_MOIM) {
                            setupWelcomeMessageMoim(nickname, it)
                        } else {
                            // Because tipType is compared through a nullable roundInfo, a null
                            // roundInfo matches no branch. A tipType outside 0..3 also leaves the
                            // card untouched. The mapping is 0 to Netply, 1 to Region, 2 to Field
                            // and 3 to Glf.
                            if (it.roundInfo?.tipType == 0) {
                                setupWelcomeMessageNetply(nickname, it)
                            }
                            if (it.roundInfo?.tipType == 1) {
                                setupWelcomeMessageRegion(nickname, it)
                            }
                            if (it.roundInfo?.tipType == 2) {
                                setupWelcomeMessageField(nickname, it)
                            }
                            if (it.roundInfo?.tipType == 3) {
                                setupWelcomeMessageGlf(nickname, it)
                            }
                        }
                    }
                }
            }
    }

    /**
     * Shows the round card with the shared header overlay and the field icon. The round detail
     * button is shown and the reservation button hidden, which is the only round variant that
     * hides it.
     */
    private fun setupWelcomeMessageField(nickname: String, extraData: MessageCustomUserEnter.ExtraData) {
        containerView.findViewById<ImageView>(AppResources.Id.header).also { headerImage ->
            headerImage.setImageResource(AppResources.Drawable2.img_msg_welcome1_bg)
            headerImage.foreground = headerImage.context.getDrawable(AppResources.Drawable2.img_msg_welcome1)
        }
        containerView.findViewById<TextView>(AppResources.Id.title).also {
            // The title and subtitle strings are shown as written and are not taken from
            // resources.
            it.text = "${nickname}님"
        }
        containerView.findViewById<TextView>(AppResources.Id.subTitle).also {
            it.text = "라운드에 오신걸 환영합니다!"
        }
        containerView.findViewById<Group>(AppResources.Id.groupRoundInfo).also {
            it.visibility = View.VISIBLE
        }
        containerView.findViewById<View>(AppResources.Id.ico).also {
            it.background = it.context.getDrawable(AppResources.Drawable2.ico_chat_field)
        }
        extraData.roundInfo.also { roundInfo ->
            containerView.findViewById<TextView>(AppResources.Id.roundDate).also {
                // A null roundInfo blanks both date and course name rather than leaving text from
                // a previous bind.
                it.text = roundInfo?.roundDateStr ?: ""
            }
            containerView.findViewById<TextView>(AppResources.Id.connectTitle).also {
                it.text = "${roundInfo?.courseName ?: ""}"
            }
            containerView.findViewById<TextView>(AppResources.Id.descption).also {
                // Spaces become no-break spaces (U+00A0), so the line breaker does not treat them
                // as break opportunities. The newline characters in other variants still force
                // breaks.
                val text = "\uD83C\uDFCC\uFE0F라운드 일정에 맞춰 멤버들과 즐거운 필드 라운드를 즐겨보세요!"
                it.text = text.replace(" ", "\u00a0")
            }
            containerView.findViewById<TextView>(AppResources.Id.btnRoundDetail).also {
                it.visibility = View.VISIBLE
            }
            containerView.findViewById<TextView>(AppResources.Id.btnReservation).also {
                it.visibility = View.GONE
            }
        }

        containerView.findViewById<Group>(AppResources.Id.groupFirstMessageButtons).also {
            it.visibility = View.GONE
        }
        containerView.findViewById<ConstraintLayout>(AppResources.Id.containerWelcomeMessage).also {
            it.visibility = View.VISIBLE
        }
    }


    /**
     * Same card as the field variant, but with the glf icon, a course title that counts the extra
     * courses, a password line and a visible reservation button.
     */
    private fun setupWelcomeMessageGlf(nickname: String, extraData: MessageCustomUserEnter.ExtraData) {
        containerView.findViewById<ImageView>(AppResources.Id.header).also { headerImage ->
            headerImage.setImageResource(AppResources.Drawable2.img_msg_welcome1_bg)
            headerImage.foreground = headerImage.context.getDrawable(AppResources.Drawable2.img_msg_welcome1)
        }
        containerView.findViewById<TextView>(AppResources.Id.title).also {
            it.text = "${nickname}님"
        }
        containerView.findViewById<TextView>(AppResources.Id.subTitle).also {
            it.text = "라운드에 오신걸 환영합니다!"
        }
        containerView.findViewById<Group>(AppResources.Id.groupRoundInfo).also {
            it.visibility = View.VISIBLE
        }
        containerView.findViewById<View>(AppResources.Id.ico).also {
            it.background = it.context.getDrawable(AppResources.Drawable2.ico_chat_glf)
        }
        extraData.roundInfo.also { roundInfo ->
            containerView.findViewById<TextView>(AppResources.Id.roundDate).also {
                it.text = roundInfo?.roundDateStr ?: ""
            }

            containerView.findViewById<TextView>(AppResources.Id.connectTitle).also {
                // Appends the extra-course count only when it is above zero. For example,
                // courseName "A" with otherCourseCount 2 gives "A 외 2개", while 0 or null gives
                // just "A".
                it.text = "${roundInfo?.courseName ?: ""}${roundInfo?.otherCourseCount.let { otherCount -> if (otherCount != null && otherCount > 0) " 외 ${otherCount}개" else "" }}"
            }
            containerView.findViewById<TextView>(AppResources.Id.descption).also {
                val text = buildString {
                    // The password paragraph, followed by a blank line, is added only when pwd is
                    // non-null. Otherwise the description is the ranking line alone.
                    roundInfo?.pwd?.also { password ->
                        append("🔐 대회 입장 시, 비밀번호 $password 기억하세요!\n\n");
                    }
                    append("🏆 매일 업데이트 되는 현재 대회 랭킹 순위를 확인해보세요!");
                }
                val spannableText = SpannableString.valueOf(text.replace(" ", "\u00a0"));
                // Bolds "비밀번호" together with the password, found by its first occurrence in the
                // description.
                roundInfo?.pwd?.also { password ->
                    spannableText.setBold("비밀번호 ${password}".replace(" ", "\u00a0"))
                }
                it.text = spannableText
            }


            containerView.findViewById<TextView>(AppResources.Id.btnRoundDetail).also {
                it.visibility = View.VISIBLE
            }
            containerView.findViewById<TextView>(AppResources.Id.btnReservation).also {
                it.visibility = View.VISIBLE
            }
        }
        containerView.findViewById<Group>(AppResources.Id.groupFirstMessageButtons).also {
            it.visibility = View.GONE
        }
        containerView.findViewById<ConstraintLayout>(AppResources.Id.containerWelcomeMessage).also {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * The moim variant uses its own header background and hides the round-info group and both
     * round buttons. It shows the first-message buttons, whose taps are wired in init to send
     * their labels. extraData is not read here.
     */
    private fun setupWelcomeMessageMoim(nickname: String, extraData: MessageCustomUserEnter.ExtraData) {
        containerView.findViewById<ImageView>(AppResources.Id.header).also { headerImage ->
            headerImage.setImageResource(AppResources.Drawable2.img_msg_welcome3_bg)
            // The header keeps the same foreground overlay as the round variants, only the
            // background image differs.
            headerImage.foreground = headerImage.context.getDrawable(AppResources.Drawable2.img_msg_welcome1)
        }
        containerView.findViewById<TextView>(AppResources.Id.title).also {
            it.text = "${nickname}님"
        }
        containerView.findViewById<TextView>(AppResources.Id.subTitle).also {
            it.text = "모임 채팅방에 오신걸 환영합니다!"
        }
        containerView.findViewById<Group>(AppResources.Id.groupRoundInfo).also {
            it.visibility = View.GONE
        }
        containerView.findViewById<TextView>(AppResources.Id.descption).also {
            val text = "멤버들에게 먼저 인사를 건네 보세요! 멤버들이 따뜻하게 환영해 줄거에요~\n지금 바로 보내보세요!"
            // The newline stays a hard break, and every space becomes a no-break space.
            it.text = text.replace(" ", "\u00a0")
        }
        containerView.findViewById<TextView>(AppResources.Id.btnRoundDetail).also {
            it.visibility = View.GONE
        }
        containerView.findViewById<TextView>(AppResources.Id.btnReservation).also {
            it.visibility = View.GONE
        }
        containerView.findViewById<Group>(AppResources.Id.groupFirstMessageButtons).also {
            it.visibility = View.VISIBLE
        }
        containerView.findViewById<ConstraintLayout>(AppResources.Id.containerWelcomeMessage).also {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * The network-play round variant shows the round info with the np icon, both round buttons and
     * a two-paragraph description with two bolded phrases.
     */
    private fun setupWelcomeMessageNetply(nickname: String, extraData: MessageCustomUserEnter.ExtraData) {
        containerView.findViewById<ImageView>(AppResources.Id.header).also { headerImage ->
            headerImage.setImageResource(AppResources.Drawable2.img_msg_welcome1_bg)
            headerImage.foreground = headerImage.context.getDrawable(AppResources.Drawable2.img_msg_welcome1)
        }
        containerView.findViewById<TextView>(AppResources.Id.title).also {
            it.text = "${nickname}님"
        }
        containerView.findViewById<TextView>(AppResources.Id.subTitle).also {
            it.text = "라운드에 오신걸 환영합니다!"
        }
        containerView.findViewById<Group>(AppResources.Id.groupRoundInfo).also {
            it.visibility = View.VISIBLE
        }
        containerView.findViewById<View>(AppResources.Id.ico).also {
            it.background = it.context.getDrawable(AppResources.Drawable2.ico_chat_np)
        }
        extraData.roundInfo.also { roundInfo ->
            containerView.findViewById<TextView>(AppResources.Id.roundDate).also {
                it.text = roundInfo?.roundDateStr ?: ""
            }

            containerView.findViewById<TextView>(AppResources.Id.connectTitle).also {
                it.text = roundInfo?.courseName ?: ""
            }
            containerView.findViewById<TextView>(AppResources.Id.descption).also {
                val text = "⛳️ 매장 방문 후 네트워크플레이 모드로 입장해주세요\n\n⏰ 라운드 입장은 시작 시간 후 최대 30분까지 가능해요!"
                val spannableText = SpannableString.valueOf(text.replace(" ", "\u00a0"))
                // The phrase has no space, so it matches the converted text without a replace.
                spannableText.setBold("네트워크플레이")
                // The target must get the same no-break replacement as the description, or indexOf
                // finds nothing and setBold leaves the text plain.
                spannableText.setBold("최대 30분".replace(" ", "\u00a0"))
                it.text = spannableText
            }

            containerView.findViewById<TextView>(AppResources.Id.btnRoundDetail).also {
                it.visibility = View.VISIBLE
            }
            containerView.findViewById<TextView>(AppResources.Id.btnReservation).also {
                it.visibility = View.VISIBLE
            }
        }
        containerView.findViewById<Group>(AppResources.Id.groupFirstMessageButtons).also {
            it.visibility = View.GONE
        }
        containerView.findViewById<ConstraintLayout>(AppResources.Id.containerWelcomeMessage).also {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * The region ranking variant uses a single header image with no overlay.
     */
    private fun setupWelcomeMessageRegion(nickname: String, extraData: MessageCustomUserEnter.ExtraData) {
        containerView.findViewById<ImageView>(AppResources.Id.header).also { headerImage ->
            headerImage.setImageResource(AppResources.Drawable2.img_msg_welcome2)
            // The foreground is cleared explicitly because other variants set one on this same
            // ImageView, and a reused row would otherwise keep it.
            headerImage.foreground = null
        }
        containerView.findViewById<TextView>(AppResources.Id.title).also {
            it.text = "${nickname}님"
        }
        containerView.findViewById<TextView>(AppResources.Id.subTitle).also {
            it.text = "지역랭킹전에 오신걸 환영합니다!"
        }
        containerView.findViewById<Group>(AppResources.Id.groupRoundInfo).also {
            it.visibility = View.VISIBLE
        }
        containerView.findViewById<View>(AppResources.Id.ico).also {
            it.background = it.context.getDrawable(AppResources.Drawable2.ico_chat_localrank)
        }
        extraData.roundInfo.also { roundInfo ->
            containerView.findViewById<TextView>(AppResources.Id.roundDate).also {
                it.text = roundInfo?.roundDateStr ?: ""
            }

            containerView.findViewById<TextView>(AppResources.Id.connectTitle).also {
                it.text = roundInfo?.courseName ?: ""
            }
            containerView.findViewById<TextView>(AppResources.Id.descption).also {
                // Three paragraphs separated by blank lines. The bolding below uses the same two
                // phrases as the network-play variant.
                val text = "⛳️ 매주 월요일 7시! 네트워크플레이 모드로 입장해주세요\n\n⏰ 라운드 입장은 시작 시간 후 최대 30분까지 가능해요!\n\n🎉 각 등급별 1위에게는 우승 소감을 남길 수 있는 기회를 드려요!"
                val spannableText = SpannableString.valueOf(text.replace(" ", "\u00a0"))
                spannableText.setBold("네트워크플레이")
                spannableText.setBold("최대 30분".replace(" ", "\u00a0"))
                it.text = spannableText
            }

            containerView.findViewById<TextView>(AppResources.Id.btnRoundDetail).also {
                it.visibility = View.VISIBLE
            }
            containerView.findViewById<TextView>(AppResources.Id.btnReservation).also {
                it.visibility = View.VISIBLE
            }
        }
        containerView.findViewById<Group>(AppResources.Id.groupFirstMessageButtons).also {
            it.visibility = View.GONE
        }
        containerView.findViewById<ConstraintLayout>(AppResources.Id.containerWelcomeMessage).also {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * The entry text is written before the card is configured, and it is set even when the card
     * branch is skipped. A null message shows as empty text.
     */
    override fun updateView(message: ChannelMessage) {
        containerView.findViewById<TextView>(AppResources.Id.content).also {
            it.text = message.data?.enterUser?.message
        }
        setupWelcomeMessage(message)
    }

    companion object {
        val dateFormat = SimpleDateFormat("M월 d일 (E) a h:mm", Locale.KOREA)
        val glfDateFormat = SimpleDateFormat("M월 d일", Locale.KOREA)

        /**
         * Inflates with attachToRoot false. The parent only supplies layout parameters, and adding
         * the view to the parent is left to the caller.
         */
        fun obtain(parent: ViewGroup): VHSystemUserMeEnter {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout2.view_message_system_user_me_enter, parent, false)
            return VHSystemUserMeEnter(view)
        }
    }
}
