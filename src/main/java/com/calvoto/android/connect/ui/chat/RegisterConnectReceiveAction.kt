package com.calvoto.android.connect.ui.chat

import com.calvoto.android.connect.SendbirdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RegisterConnectReceiveAction constructor(
    private val activity: ChatDetailActivity
) {


    suspend fun run(scope: CoroutineScope) {
        // Only Reconnected events are handled; every other connect event is ignored.
        SendbirdManager.getConnectEventBus().subscribeEvent {
            when (it) {
                is SendbirdManager.ConnectEvent.Reconnected -> {
                    activity.viewModel.getMessageHandler()?.run {
                        getChannel()?.run {
                            // The channel is refreshed only when the callback argument is
                            // non-null.
                            d4 {
                                if (it != null) {
                                    activity.onUpdateGroupChannel(this)
                                }
                            }
                        }
                    }
                    // After a reconnect, the last complete message in the list is passed to the
                    // handler; nothing is sent if there is none.
                    scope.launch {
                        activity.getListAdapter().getLastCompleteMessage()?.run {
                            activity.viewModel.getMessageHandler()?.reconnected(this)
                        }
                    }
                }
                else -> {

                }
            }
        }
    }

}
