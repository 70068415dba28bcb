package com.calvoto.android.connect.ui.creation

import android.net.Uri

/**
 * Passes each Uri straight to the activity's emblem handler, the same as MoimEmblemSelector1.
 */
internal class MoimEmblemSelector2(private val activity: ConnectMoimCreateActivity) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        activity.onSelectedMoimEmblem(uri)
    }
}
