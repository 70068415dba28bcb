package com.calvoto.android.connect.ui.creation

import android.net.Uri

/**
 * Passes each Uri straight to the activity's image handler, the same as MoimImageSelector1.
 */
internal class MoimImageSelector2(private val activity: ConnectMoimCreateActivity) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        activity.onSelectedMoimImage(uri)
    }
}
