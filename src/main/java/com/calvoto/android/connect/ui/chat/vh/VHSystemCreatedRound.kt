/*
 * Renders the system message announcing a newly created round: title, subtitle, a type-dependent
 * icon, the connect title, and either a date range or a scheduled date with course and player
 * limit. The detail button, wired once in obtain, opens ConnectCoverActivity with the connect_no
 * of whatever message the holder holds at click time. updateView branches on connect_type, and
 * each branch sets the visibility of groupRoundInfo so a recycled holder shows the right layout.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import java.text.SimpleDateFormat
import java.util.Locale

class VHSystemCreatedRound(view: View) : VHSystem(view) {

    companion object {
        val dateFormat = SimpleDateFormat("M월 d일 (E) a h:mm", Locale.KOREA)
        val glfDateFormat = SimpleDateFormat("M월 d일", Locale.KOREA)
        fun obtain(parent: ViewGroup): VHSystemCreatedRound {
            return VHSystemCreatedRound(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_message_system_created_round, parent, false)
            ).apply {
                containerView.findViewById<TextView>(R.id.btnDetail).setOnClickListener {
                    onClickDetail(it)
                }
            }
        }
    }

    /**
     * Both lazy values are computed on first access and then kept for the holder's lifetime, even
     * across rebinds.
     */
    val userNo: Int by lazy {
        loginUserNo()
    }

    val ownerUserNo: Int? by lazy {
        connectInfo?.operator?.userNo
    }

    private fun onClickDetail(v: View){
        val ctx = v.context
        message.data?.systemCreateRound?.let {
            ctx.startActivity(ConnectCoverActivity.newIntent(ctx, it.connect_no))
        }
    }

    override fun updateView(message: ChannelMessage) {
        val customMessage = message.data?.systemCreateRound

        containerView.findViewById<TextView>(R.id.title).text = customMessage?.message
        containerView.findViewById<TextView>(R.id.subTitle).text = customMessage?.sub_message

        // A missing payload or type sets level 0; the level lets a level-aware background drawable
        // vary by connect type.
        containerView.findViewById<View>(R.id.ico).background.level = customMessage?.connect_type ?: 0
        containerView.findViewById<TextView>(R.id.connectTitle).text = customMessage?.title

        // connect type 3 shows a date range and hides the round info group
        if(customMessage?.connect_type == Define.CONNECT_TYPE_GLF){
            containerView.findViewById<TextView>(R.id.roundDate).text =
                StringBuilder(glfDateFormat.format(customMessage.round_start_date))
                    .apply {
                        // Without an end date only the start is shown; with one, the text becomes
                        // the start, then " ~ ", then the end, both in month-day form.
                        if(customMessage.round_end_date != null) {
                            append(" ~ ${glfDateFormat.format(customMessage.round_end_date!!.toLong())}")
                        }
                    }
                    .toString()

            containerView.findViewById<Group>(R.id.groupRoundInfo).visibility = View.GONE
        } else {
            // A missing start date leaves the text null, clearing whatever an earlier bind showed.
            containerView.findViewById<TextView>(R.id.roundDate).text =
                    customMessage?.round_start_date?.let {
                        dateFormat.format(it)
                    }

            containerView.findViewById<Group>(R.id.groupRoundInfo).visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.course).text = customMessage?.course_name
            containerView.findViewById<TextView>(R.id.limitCount).text = "${customMessage?.limit_count}명"
        }
    }



}
