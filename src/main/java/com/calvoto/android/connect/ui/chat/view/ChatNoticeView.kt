/*
 * A collapsible notice banner card for the chat screen. setData stores the notice, collapses the
 * card, fills the text and the event-button label by notice type, then slides the card in or out
 * with a fade. expend flips the expanded state, rotates the arrow, and uses updateNoticeChildViews
 * to get the container's height before and after the change. It then animates between those
 * heights through updateNoticeViewHeight. Click listeners are attached 100 ms after inflation: the
 * arrow toggles the card, the event button calls the reconnect callback, and the container opens
 * the notice detail screen.
 */
package com.calvoto.android.connect.ui.chat.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.GroupChannelData
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.notice.ConnectNoticeDetailActivity

@SuppressLint("SetTextI18n")
class ChatNoticeView : CardView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Written only by expend. updateNoticeChildViews reads it to pick the line count and whether
     * the button shows.
     */
    var isExpend: Boolean = false
    var noticeInfo : GroupChannelData.GCDataNotification? = null
    /**
     * Receives true when the notice type is 1, and false for any other type or a null notice.
     */
    var onClickReconnectCallback : ((Boolean) -> Unit)? = null

    /**
     * True only for types 0 and 1, the two types setData gives a button label. Any other or null
     * type keeps the button hidden even when the card is expanded.
     */
    private fun hasNoticeEventButton() = try {
        noticeInfo?.type == 0 || noticeInfo?.type == 1
    } catch (e: Exception) {
        false
    }

    private fun onClickNotice(v : View) {
        val activity = context
        // The connect info comes from the hosting ChatDetailActivity, so in any other context a
        // tap does nothing.
        if (activity !is ChatDetailActivity) return
        val connectInfo = activity.connectInfo ?: return
        val noticeEntry = noticeInfo ?: return

        // A null or zero notification number opens nothing. For example, 12 opens the detail
        // screen for notice 12.
        noticeEntry.notification_no?.toInt().takeIf { it != 0 }?.let { notificationNo ->
            activity.startActivity(
                ConnectNoticeDetailActivity.newIntent(
                    context, connectInfo, notificationNo
                )
            )
        }
    }

    private fun onClickReconnect(v : View) {
        this.onClickReconnectCallback?.invoke(noticeInfo?.type == 1)
    }

    private fun toggleExpend(view: View) {
        expend(!isExpend)
    }

    // Applies the expanded/collapsed state to the children and returns the container height before and after remeasuring.
    private fun updateNoticeChildViews(): Pair<Int, Int> {
        // Read before the children change, so this is the height now on screen and becomes the
        // animation's start value.
        val container = findViewById<ConstraintLayout>(R.id.containerNotice)
        val originHeight = container.measuredHeight

        if (isExpend) {
            findViewById<AppCompatTextView>(R.id.noticeText).maxLines = 2
            findViewById<FrameLayout>(R.id.containerBtn).visibility = when(hasNoticeEventButton()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        } else {
            findViewById<AppCompatTextView>(R.id.noticeText).maxLines = 1
            findViewById<FrameLayout>(R.id.containerBtn).visibility = View.GONE
        }

        // Measures the text at its current width with unbounded height, so the new maxLines alone
        // decides its height. That height is then pinned into the layout params so the container
        // measures against it.
        findViewById<AppCompatTextView>(R.id.noticeText).apply {
            this.measure(
                View.MeasureSpec.makeMeasureSpec(
                    this.measuredWidth , View.MeasureSpec.EXACTLY
                ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val textHeight = this.measuredHeight
            this.layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                height = textHeight
            }
        }

        // Both specs are unspecified, so the container reports its content's natural height for
        // the new state, which becomes the animation target.
        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val targetHeight = container.measuredHeight
        return originHeight to targetHeight
    }

    private fun updateNoticeViewHeight(height: Int) {
        // The cast below requires containerNotice to sit directly in a FrameLayout. A different
        // parent would throw here on every animation frame.
        findViewById<ConstraintLayout>(R.id.containerNotice)
            .layoutParams = findViewById<ConstraintLayout>(R.id.containerNotice)
            .layoutParams
            .apply {
                this as FrameLayout.LayoutParams
                this.height = height
            }
    }

    fun expend(value: Boolean) {
        isExpend = value
        // The arrow rotates to 180 when expanded and back to 0 when collapsed, over the same 300
        // ms as the height animation.
        findViewById<AppCompatImageView>(R.id.btnExpend).apply {
            this.animate()
                .setDuration(300L)
                .rotation(if (isExpend) {
                    180f
                } else {
                    0f
                }).start()
        }
        // The children must be updated before the animator is built, otherwise the target height
        // would still describe the old state.
        val (originHeight, targetHeight) = updateNoticeChildViews()

        ValueAnimator.ofInt(originHeight, targetHeight).apply {
            this.duration = 300L
            // Each frame writes the interpolated height into the container. For example, going
            // from 60 px to 100 px passes through every value in between.
            this.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                updateNoticeViewHeight(value)
            }
        }.start()
    }

    fun hide() {
        // Hidden means 80 dp above the resting position. If the card is already there, the method
        // returns so the hide is not replayed.
        val offset = -80.dpToPx().toFloat()
        if (this.translationY == offset) return
        // Collapses first so a later show starts from the one-line state.
        this.expend(false)
        this.animate()
            .setDuration(300L)
            .translationY(offset)
            .alpha(0f)
            .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Set to GONE only after the slide ends, so the fade stays visible.
                this@ChatNoticeView.visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).start()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Wire the click listeners once the children are laid out, then start hidden.
        postDelayed({
            findViewById<AppCompatImageView>(R.id.btnExpend).setOnClickListener(::toggleExpend)
            findViewById<AppCompatTextView>(R.id.btnNoticeEvent).setOnClickListener(::onClickReconnect)
            findViewById<ConstraintLayout>(R.id.containerNotice).setOnClickListener(::onClickNotice)
            if (noticeInfo == null) hide()
        }, 100)
    }

    fun setData(noticeData: GroupChannelData.GCDataNotification?) {
        this.expend(false)
        this.noticeInfo = noticeData
        noticeData?.let {
            findViewById<AppCompatTextView>(R.id.noticeText).text = it.contents
            // A null type maps to -1, which matches neither branch, so the button keeps whatever
            // label it had before.
            when (it.type ?: -1) {
                0 -> {
                    findViewById<AppCompatTextView>(R.id.btnNoticeEvent).text = "멤버들과 재라운딩 하기"
                }
                1 -> {
                    findViewById<AppCompatTextView>(R.id.btnNoticeEvent).text = "다음주 지역 랭킹전 참여하기"
                }
            }
        }

        // Both show and hide return early when the card already sits at their target offset.
        when (noticeData) {
            null -> this.hide()
            else -> this.show()
        }

        // The container accepts taps only for a non-null, non-zero notification number, the same
        // rule onClickNotice applies.
        findViewById<ConstraintLayout>(R.id.containerNotice).isEnabled = noticeInfo?.notification_no?.toInt()?.let { id ->
            when (id == 0) {
                true -> null
                else -> id
            }
        } != null

    }

    fun setOnClickReconnect(callback : (rankingMatch : Boolean) -> Unit) {
        this.onClickReconnectCallback = callback
    }

    fun show() {
        // A card that was never hidden is already at 0, so this returns without animating.
        if (this.translationY == 0f) return
        this.animate()
            .setDuration(300L)
            .translationY(0f)
            .alpha(1f)
            .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Made visible at the start so the slide-in can be seen.
                this@ChatNoticeView.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).start()
    }
}
