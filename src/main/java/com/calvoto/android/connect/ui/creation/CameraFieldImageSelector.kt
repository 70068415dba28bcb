/*
 * Lets the activity be passed as a (Uri) -> Unit callback, handing each Uri to
 * onSelectedFieldImage unchanged.
 */
package com.calvoto.android.connect.ui.creation

import android.net.Uri

/**
 * Second function reference to [ConnectFieldRoundCreateActivity.onSelectedFieldImage].
 */
internal class CameraFieldImageSelector(
    private val activity: ConnectFieldRoundCreateActivity,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) = activity.onSelectedFieldImage(uri)
}
