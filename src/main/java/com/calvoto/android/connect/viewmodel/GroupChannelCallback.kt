/*
 * Turns a Sendbird channel lookup callback into a coroutine resume; it passes on only the channel,
 * so a failed lookup resumes with whatever channel value Sendbird supplied.
 */
package com.calvoto.android.connect.viewmodel

import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBirdException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GroupChannelCallback(
    private val continuation: Continuation<GroupChannel?>
) : GroupChannel.GroupChannelGetHandler {
    override fun onResult(channel: GroupChannel?, e: SendBirdException?) {
        continuation.resume(channel)
    }
}
