/*
 * Shows a notice announcement posted by another member as a chat row. obtain inflates the shared
 * other-message base layout, replaces its ViewStub with the notice layout and wires the detail
 * button once per holder. updateView then fills the icon level, title, button label and body from
 * message.data.notice on each bind. onClickDetail reads connectInfo and the currently bound
 * message when tapped, so it opens the detail screen for whatever notice the holder shows at that
 * moment.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.ui.notice.ConnectNoticeDetailActivity

class VHOtherMessgeNotice(view: View): VHOtherMessage(view) {

    companion object {
        fun obtain(parent: ViewGroup): VHOtherMessgeNotice {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout2.view_message_other_base, parent, false)

            val vh = VHOtherMessgeNotice(view)
            // A ViewStub can be inflated only once, so the swap happens here at creation rather
            // than in updateView; the !! throws if the base layout has no messageContainer.
            vh.containerView.findViewById<ViewStub>(AppResources.id.messageContainer)!!.apply {
                layoutResource = AppResources.Layout2.view_message_notice
            }.inflate()
            vh.containerView.findViewById<AppCompatTextView>(AppResources.id.btnDetail).apply {
                setOnClickListener(vh::onClickDetail)
            }
            return vh
        }

        const val NOTICE_TITLE_NORMAL = "게시글이 등록되었습니다."
        const val NOTICE_TITLE_TOPFIX = "공지가 등록되었습니다."
        const val NOTICE_BUTTON_NORMAL = "게시글 확인하기"
        const val NOTICE_BUTTON_TOPFIX = "공지사항 확인하기"
    }

    fun onClickDetail(v: View) {
        // Nothing opens when either connectInfo or the bound message's notice is null.
        connectInfo?.let { connectInfo->
            message.data?.notice?.let {
                context.startActivity(ConnectNoticeDetailActivity.newIntent(containerView.context, connectInfo, it.notification_no))
            }
        }
    }

    override fun updateView(message: ChannelMessage) {
        val data = message.data
        val notice = data?.notice
        // The icon's level drawable follows the notice type
        containerView.findViewById<ImageView>(AppResources.id.ico).background.setLevel(notice?.type ?: 0)
        // Only type 1 picks the TOPFIX title, and the next statement applies the same test to the
        // button label; type 2 or a null notice both get the NORMAL texts.
        containerView.findViewById<AppCompatTextView>(AppResources.id.contentTitle).text =
            if (notice != null &&  notice?.type == 1) NOTICE_TITLE_TOPFIX else NOTICE_TITLE_NORMAL
        containerView.findViewById<AppCompatTextView>(AppResources.id.btnDetail).text =
            if (notice != null &&  notice?.type == 1) NOTICE_BUTTON_TOPFIX else NOTICE_BUTTON_NORMAL
        // Null contents clears the text left over from a previous bind.
        containerView.findViewById<TextView>(AppResources.id.noticeText).text = notice?.contents
    }
}
