/*
 * Creates a fresh ChatMessageListAdapter2 per invoke; its callback loads earlier messages through
 * the view model's messageHandler and does nothing when that is null.
 */
package com.calvoto.android.connect.ui.chat

import com.calvoto.android.connect.ui.chat.adapter.ChatMessageListAdapter2

class ChatDetailActivityListAdapter(private val activity: ChatDetailActivity) :
    () -> ChatMessageListAdapter2 {
    override fun invoke(): ChatMessageListAdapter2 =
        ChatMessageListAdapter2({
            activity.viewModel.messageHandler?.loadPrevMessages()
        })
}
