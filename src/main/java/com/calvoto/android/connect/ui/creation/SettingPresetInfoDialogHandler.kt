/*
 * Used as a dialog setup function, it makes no changes to the given dialog.
 */
package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.ui.views.dialog.ConnectDialog

internal object SettingPresetInfoDialogHandler : (ConnectDialog) -> Unit {
    override fun invoke(dialog: ConnectDialog) {
    }
}
