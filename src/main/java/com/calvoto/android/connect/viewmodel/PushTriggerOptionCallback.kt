/*
 * Turns the result of setting a channel's push trigger option into a coroutine resume.
 */
package com.calvoto.android.connect.viewmodel

import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBirdException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class PushTriggerOptionCallback(
    private val continuation: Continuation<GroupChannel.PushTriggerOption?>,
    private val channel: GroupChannel,
    private val option: GroupChannel.PushTriggerOption
) : GroupChannel.GroupChannelSetMyPushTriggerOptionHandler {
    override fun onResult(e: SendBirdException?) {
        if (e != null) {
            continuation.resume(null)
        } else {
            // On success it resumes with the option the channel reports after the call, not the
            // option passed to this object.
            continuation.resume(channel.myPushTriggerOption)
        }
    }
}
