package com.calvoto.android.connect.ui.creation

import android.net.Uri

/**
 * Forwards each received Uri unchanged to the activity's onSelectedMoimImage handler.
 */
internal class MoimImageSelector1(private val activity: ConnectMoimCreateActivity) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        activity.onSelectedMoimImage(uri)
    }
}
