/*
 * Applies a group channel's state to the chat screen. A frozen channel closes the connect in the
 * view model, and a message dispatcher is created only if none exists. After 500 ms the top notice
 * is set from the channel's data object, and the push button is selected unless the push trigger
 * option is OFF.
 */
package com.calvoto.android.connect.ui.chat

import android.view.View
import android.widget.ImageView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.extension.getDataObject
import com.sendbird.android.GroupChannel

internal class UpdateGroupChannelAction constructor(
    private val activity: ChatDetailActivity,
    private val groupChannel: GroupChannel
) {

    fun run() {
        groupChannel.let { channel ->
            if (channel.isFrozen) {
                activity.viewModel.setCloseConnect()
            }
            // Guarded so that repeated updates keep the existing handler instead of replacing it.
            if (activity.viewModel.messageHandler == null) {
                activity.initMessageDispacher(channel)
            }

            AppResources.Id.notice.let { id ->
                activity.findViewById<View>(id).postDelayed({
                    activity.updateTopNotice(channel.getDataObject()?.notification)
                }, 500L)
            }

            AppResources.Id.naviBtnPush.let { id ->
                activity.findViewById<View>(AppResources.Id.naviView).findViewById<ImageView>(id)
                    .postDelayed({
                        activity.findViewById<View>(AppResources.Id.naviView).findViewById<ImageView>(
                            id
                        ).isSelected = channel.myPushTriggerOption != GroupChannel.PushTriggerOption.OFF
                    }, 500L)
            }
        }
    }

}
