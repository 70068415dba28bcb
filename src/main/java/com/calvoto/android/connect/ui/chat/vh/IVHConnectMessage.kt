/*
 * Base view holder for chat message rows. updateView with three arguments stores the row's message
 * and its two neighbours, computes extraMarginTop from them, then hands off to the subclass's
 * single-argument updateView. The neighbour properties decide whether a row continues a run of
 * same-type messages or starts a new date. Subclasses turn on a long-press menu for copying to the
 * clipboard and registering a notice by overriding the can/get hooks.
 */
package com.calvoto.android.connect.ui.chat.vh

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.calvoto.android.connect.data.model.ChannelMessage
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.chat.IConnectInfoProvider
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import kotlinx.coroutines.launch

abstract class IVHConnectMessage(view: View) : ConnectBaseViewHolder(view) {
    var beforeMessage: ChannelMessage? = null
    var afterMessage: ChannelMessage? = null
    /**
     * Extra top spacing in pixels, recomputed by calcMarginTop on every bind and zero until the
     * first bind.
     */
    var extraMarginTop = 0
    lateinit var message: ChannelMessage

    val context: Context
        get() = containerView.context

    // region> popup menu 구현
    open fun canCopyToClipboard(): Boolean = false
    open fun getMessageToClipboard(): String? = null
    open fun canMessageToNotice(): Boolean = false
    open fun getMessageToNotification(): String? = null

    /**
     * Any exception, such as one from the clipboard service cast, is caught by runCatching, and a
     * null text copies nothing.
     */
    private fun doCopyToClipboard() = runCatching {
        val text = getMessageToClipboard() ?: return@runCatching
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("샘플 모임", text)
        clipboard.setPrimaryClip(clip)
    }

    private fun doRegistNotice() {
        val text = getMessageToNotification() ?: return
        (itemView.context as? ConnectBaseActivity)?.launch {
            runCatching {
                // Counts as failure when the context is not a ChatDetailActivity or has no view
                // model, so the failure toast is shown.
                val isOk = (context as? ChatDetailActivity)?.viewModel?.registNotification(text) ?: false
                if (isOk) itemView.context.showToast("등록되었습니다.")
                else itemView.context.showToast("등록에 실패했습니다.\n다시 시도해 주세요")
            }
        }
    }

    fun canShowMessagePopup(): Boolean = canMessageToNotice() || canCopyToClipboard()
    fun showMessagePopupDialog(v: View): Boolean {
        val labels = ArrayList<String>()
        if (canCopyToClipboard()) labels.add("복사하기")
        if (canMessageToNotice()) labels.add("공지하기")
        // The choice is matched by label text rather than by index, so it stays correct whichever
        // subset of labels was added.
        ConnectListDialog.show(itemView.context, "메시지", labels.toTypedArray()) {
            when (labels[it]) {
                "복사하기" -> doCopyToClipboard()
                "공지하기" -> doRegistNotice()
            }
        }
        return true
    }
    // endregion

    protected abstract fun updateView(message: ChannelMessage)
    /**
     * The fields must be assigned before calcMarginTop, which reads them through the neighbour
     * properties.
     */
    open fun updateView(message: ChannelMessage, beforeMessage: ChannelMessage?, afterMessage: ChannelMessage?) {
        this.message = message
        this.beforeMessage = beforeMessage
        this.afterMessage = afterMessage
        calcMarginTop()
        updateView(message)
    }

    /**
     * A pending message, or one followed by a pending message, never joins the next row, and only
     * view types 1 and 2 can join at all.
     */
    protected open val isContinuMessageWithAfter: Boolean
        get() {
            return when {
                message.isPendingMessage -> false
                afterMessage?.isPendingMessage == true -> false
                message.view_type == 1 ||
                message.view_type == 2 -> {
                    afterMessage?.view_type == message.view_type
                }
                else -> false
            }
        }

    protected open val isContinueMessageWithBefore: Boolean
        get() {
            return when {
                message.view_type == 1 ||
                message.view_type == 2 -> {
                    beforeMessage?.view_type == message.view_type
                }
                else -> false
            }
        }

    /**
     * Any exception while comparing date texts hides the divider instead of failing the bind.
     */
    open val isVisiableDateDivider: Boolean
        get() = try {
            beforeMessage?.dateText != message.dateText && message.pendingData == null
        } catch (e: Exception) {
            false
        }

    /**
     * Order matters: a view type 1 row whose previous row also has type 1 but a different dateText
     * gets 20dp, not 6dp, because the divider check comes first.
     */
    protected open fun calcMarginTop() {
        extraMarginTop =
            when {
                message.type == 0 -> 0
                isVisiableDateDivider -> 20.dpToPx()
                isContinueMessageWithBefore -> 6.dpToPx()
                else -> 14.dpToPx()
            }
    }
    val connectInfo: ConnectCommonRes? get() = (containerView.context as? IConnectInfoProvider)?.connectInfo
}
