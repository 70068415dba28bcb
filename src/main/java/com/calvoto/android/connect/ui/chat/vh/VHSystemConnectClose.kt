/*
 * Renders the closed-connect system message: template text with its close date filled in and
 * bolded, plus an optional reconnect button. updateView passes the systemClose payload to
 * setupContent and setupButton, and the payload's type decides the button's visibility, its label
 * and the flag sent to ChatDetailActivity.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.chat.model.MessageCustomClose
import java.text.SimpleDateFormat
import java.util.Locale

class VHSystemConnectClose(view: View) : VHSystem(view) {

    /**
     * Set once the holder has been bound; each bind fills the views for its own message.
     */
    var isDrawn = false

    private fun onClickReconnect(isLocalRankType : Boolean){
        (context as? ChatDetailActivity)?.onClickReconnect(isLocalRankType = isLocalRankType)
    }

    private fun setupButton(item : MessageCustomClose){
        // Type -1 hides the button; 0 shows the re-rounding label and any other value the
        // local-ranking label, but only type 1 passes isLocalRankType = true.
        if(item.type == -1){
            containerView.findViewById<AppCompatTextView>(R.id.btnReconnect).visibility = View.GONE
        } else {
            containerView.findViewById<AppCompatTextView>(R.id.btnReconnect).apply {
                visibility = View.VISIBLE
                text = if(item.type == 0) "멤버들과 재라운딩 하기" else "다음주 지역 랭킹전 참여하기"
                setOnClickListener { onClickReconnect(item.type == 1) }
            }
        }
    }

    private fun setupContent(item : MessageCustomClose){
        val date = dateFormat.format(item.close_date)

        // Spaces become non-breaking spaces, one character for one, so the text is not wrapped at
        // spaces and offsets taken from the date stay valid.
        val streamString = item.contents
            .replace("{close_date}", date)
            .replace(" ", "\u00A0")

        val spannableString = SpannableString(streamString).apply {
            // The bold span covers the first date.length characters, so it marks the date only
            // when contents starts with {close_date}; a 12-character date bolds indices 0 to 11.
            setSpan(StyleSpan(Typeface.BOLD), 0, date.length,  Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        containerView.findViewById<AppCompatTextView>(R.id.content).text = spannableString
    }

    override fun updateView(message: ChannelMessage) {
        // Without a systemClose payload nothing is drawn.
        message.data?.systemClose?.let {
            setupContent(it)
            setupButton(it)
        }
        // Set even when the payload is absent and nothing was drawn.
        isDrawn = true
    }

    companion object {
        val dateFormat = SimpleDateFormat("M월 d일 a h:mm", Locale.KOREA)
        fun obtain(parent: ViewGroup): VHSystemConnectClose {
            return VHSystemConnectClose(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_message_system_close, parent, false)
            )
        }
    }

}
