/*
 * Draws a balloon image over the row at adapter position 2 (the third item) unless the stored
 * preference flag `renewalRankListItemClickState` is set. Because it draws in onDrawOver, the
 * balloon sits on top of the row content rather than behind it.
 */
package com.calvoto.android.ui.friend.view

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.util.extension.dpToPx

class BalloonDecoration : RecyclerView.ItemDecoration() {
    // 세 번째 항목 위에 말풍선을 캔버스에 그리는 함수
    override fun onDrawOver(canvas: Canvas, rv: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, rv, state)

        // Once this preference is true, nothing is drawn again, so the balloon stays hidden for
        // good.
        if (PrefConfigGolfFriend.renewalRankListItemClickState) {
            return
        }
        val layoutManager = rv.layoutManager
        layoutManager?.let {
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i)
                val viewHolder = rv.getChildViewHolder(child)

                // Only attached children are checked, so nothing is drawn while the third row is
                // scrolled off screen.
                if (viewHolder.adapterPosition != 2) continue

                val balloon = rv.context.resources.getDrawable(
                    R.drawable.bg_blue_balloon_0,
                    null
                )
                // The balloon is 176dp wide and starts 188dp from the right edge, which leaves a
                // 12dp right margin; it spans 53dp, starting 42dp below the row's top.
                val left = rv.width - 188.dpToPx()
                val top = viewHolder.itemView.top + 42.dpToPx()
                val right = left + 176.dpToPx()
                val bottom = top + 53.dpToPx()
                balloon.setBounds(left, top, right, bottom)
                balloon.draw(canvas)
            }
        }
    }
}
