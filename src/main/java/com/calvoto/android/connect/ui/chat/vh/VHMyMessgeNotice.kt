/*
 * Renders a chat message that announces a newly registered post or notice inside the user's own
 * message layout, and opens the notice's detail screen. obtain inflates the shared base layout,
 * swaps the message container stub for the notice layout and binds the detail button to
 * onClickDetail. The holder therefore has to be built through obtain before updateView can find
 * its views. updateView sets the icon, title and button from the notice type. A button click
 * combines the notice's notification_no with the connect info into a detail activity intent.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.ui.chat.model.MessageCustomNotice
import com.calvoto.android.connect.ui.notice.ConnectNoticeDetailActivity

/**
 * 공지/게시글 등록 알림 타입의 메시지
 */
public class VHMyMessgeNotice internal constructor(
    view: View,
) : VHMyMessage(view) {

    /**
     * Returns without doing anything when either the connect info or the message's notice payload
     * is missing, so a tap on an incomplete message is silently ignored.
     */
    fun onClickDetail(v: View) {
        val connectInfo: ConnectCommonRes? = this.connectInfo
        val noticeData = message.data?.notice
        if (connectInfo == null || noticeData == null) return
        val intent: Intent = ConnectNoticeDetailActivity.newIntent(
            containerView.context,
            connectInfo,
            noticeData.notification_no,
        )
        context.startActivity(intent)
    }

    override fun updateView(message: ChannelMessage) {
        val noticeData: MessageCustomNotice? = message.data?.notice
        // The notice type sets the icon background's drawable level, and falls back to level 0
        // when the message has no notice data.
        containerView.findViewById<ImageView>(AppResources.Id.ico).background.level = noticeData?.type ?: 0
        containerView.findViewById<TextView>(AppResources.Id.noticeText).text = noticeData?.contents
        // Only type 1 selects the TOPFIX title and button texts; any other type, or missing notice
        // data, gets the NORMAL texts.
        containerView.findViewById<AppCompatTextView>(AppResources.Id.contentTitle).text =
            if (noticeData?.type == 1) NOTICE_TITLE_TOPFIX else NOTICE_TITLE_NORMAL
        containerView.findViewById<AppCompatTextView>(AppResources.Id.btnDetail).text =
            if (noticeData?.type == 1) NOTICE_BUTTON_TOPFIX else NOTICE_BUTTON_NORMAL
    }

    public companion object {

        public const val NOTICE_TITLE_NORMAL: String = "게시글이 등록되었습니다."
        public const val NOTICE_TITLE_TOPFIX: String = "공지가 등록되었습니다."
        public const val NOTICE_BUTTON_NORMAL: String = "게시글 확인하기"
        public const val NOTICE_BUTTON_TOPFIX: String = "공지사항 확인하기"

        public fun obtain(parent: ViewGroup): VHMyMessgeNotice {
            val messageView: View = LayoutInflater.from(parent.context).inflate(AppResources.Layout.view_message_my_base, parent, false)
            return VHMyMessgeNotice(messageView).run holder@{
                // Replaces the base layout's messageContainer stub with the notice layout; a
                // ViewStub can be inflated only once, so this runs once per holder.
                containerView.findViewById<ViewStub>(AppResources.Id.messageContainer).apply {
                    layoutResource = AppResources.Layout.view_message_notice
                }.inflate()
                containerView.findViewById<AppCompatTextView>(AppResources.Id.contentTitle)
                    .setBackgroundResource(AppResources.Drawable.d_bg_messge_my_content_title)
                containerView.findViewById<AppCompatTextView>(AppResources.Id.btnDetail).run {
                    // The click is bound to the holder itself, so each tap reads whatever message
                    // the holder holds at that moment.
                    setOnClickListener(this@holder::onClickDetail)
                }
                return@holder this
            }
        }
    }
}
