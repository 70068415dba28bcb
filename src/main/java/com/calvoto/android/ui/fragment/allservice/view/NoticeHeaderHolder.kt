/*
 * Binds the notice header of the all-service screen. Three fixed entries open the help, FAQ and
 * notice pages, and a ViewFlipper shows one single-line text per notice. Each open method logs its
 * own analytics event, then opens a path under HybridActivity's base URL. bind clears the flipper
 * before adding views, so repeated binds do not stack notices.
 */
package com.calvoto.android.ui.fragment.allservice.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.ResourceIds as HR
import com.calvoto.android.data.model.NoticeModel
import com.calvoto.android.hybrid.HybridActivity
import analytics.AnalyticsLogger
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.ui.fragment.allservice.adapter.AllServiceAdapter

class NoticeHeaderHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private fun openHelp(context: Context, view: View) {
        AnalyticsLogger.logEvent(context,AnalyticsEvents.AllMenuEvents.MenuEvents.help)
        HybridActivity.invokeWithBaseUrl(context,"/support/#/help/")
    }

    private fun openFaq(context: Context, view: View) {
        AnalyticsLogger.logEvent(context,AnalyticsEvents.AllMenuEvents.MenuEvents.faq)
        HybridActivity.invokeWithBaseUrl(context,"/support/#/help/list/faq")
    }

    private fun openNotice(context: Context, view: View) {
        AnalyticsLogger.logEvent(context,AnalyticsEvents.AllMenuEvents.MenuEvents.notice)
        HybridActivity.invokeWithBaseUrl(context,"/support/#/help/list/notice")
    }

    private fun openNoticeDetail(context: Context, data: NoticeModel.NoticeData, view: View) {
        AnalyticsLogger.logEvent(context,AnalyticsEvents.AllMenuEvents.MenuEvents.newnotice)
        // format substitutes seq into the path, so seq 42 opens
        // "/support/#/help/detail/notice/42".
        HybridActivity.invokeWithBaseUrl(context,"/support/#/help/detail/notice/%s".format(data.seq))
    }

    fun bind(context: Context, headerItem: AllServiceAdapter.HeaderItem?) {
        this.itemView.run {
            // Every listener set here captures the context passed to bind, not the item view's own
            // context.
            this.findViewById<LinearLayout>(HR.id.layout_cs_main).setOnClickListener {
                openHelp(context,it)
            }
            this.findViewById<LinearLayout>(HR.id.layout_faq_main).setOnClickListener {
                openFaq(context,it)
            }

            this.findViewById<LinearLayout>(HR.id.layout_notice_main).setOnClickListener {
                openNotice(context,it)
            }

            // 공지사항 보여주기
            this.findViewById<ViewFlipper>(HR.id.flipper_notice).removeAllViews()
            // A null header or null notice list leaves the flipper empty after the clear above.
            headerItem?.noticeDataList?.run {
                this@run.forEach { data ->
                    // 텍스트뷰 설정
                    val noticeTextView = TextView(context)
                    // Each notice becomes a 14sp single-line TextView cut with an ellipsis at the
                    // end; tapping it opens that notice's detail page.
                    noticeTextView.includeFontPadding = false
                    noticeTextView.textSize = 14f
                    noticeTextView.setTextColor(Color.parseColor("#121212"))
                    noticeTextView.ellipsize = TextUtils.TruncateAt.END
                    noticeTextView.isSingleLine = true
                    noticeTextView.text = data.title
                    noticeTextView.gravity = Gravity.CENTER_VERTICAL

                    // 텍스트뷰 클릭 이벤트 설정
                    noticeTextView.setOnClickListener {
                        openNoticeDetail(context,data,it)
                    }

                    // view is the holder's constructor view, the same one RecyclerView binds as
                    // itemView.
                    view.findViewById<ViewFlipper>(HR.id.flipper_notice).addView(noticeTextView)
                }

                // Flipping starts only with two or more notices; a single notice stays still.
                if (this@run.size > 1) {
                    view.findViewById<ViewFlipper>(HR.id.flipper_notice).startFlipping()
                }
            }
        }
    }
}
