/*
 * Subscribes the chat activity to SendbirdManager connection events and ignores every event except
 * Reconnected. On a reconnect it refreshes and redraws the current channel, then hands the message
 * handler the adapter's last complete message so it can resume from there.
 */
package com.calvoto.android.connect.ui.chat

import com.calvoto.android.connect.SendbirdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RegisterConnectReceiveAction constructor(
    private val activity: ChatDetailActivity
) {


    suspend fun run(scope: CoroutineScope) {
        SendbirdManager.connectEventBus.subscribeEvent {
            when (it) {
                is SendbirdManager.ConnectEvent.Reconnected -> {
                    // Nothing is refreshed when the view model has no message handler yet.
                    activity.viewModel.messageHandler?.run {
                        channel.run {
                            // The channel is updated on screen only when the callback argument is
                            // null.
                            refresh {
                                if (it == null) {
                                    activity.onUpdateGroupChannel(this)
                                }
                            }
                        }
                    }
                    // Runs in the caller's scope, separately from the refresh callback. It skips
                    // reconnected when there is no handler or no complete message.
                    scope.launch {
                        activity.listAdapter.getLastCompleteMessage()?.run {
                            activity.viewModel.messageHandler?.reconnected(this)
                        }
                    }
                }
                else -> {

                }
            }
        }
    }

}
