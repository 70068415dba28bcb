/*
 * Prepares a ConnectDialog for date and time picking by hiding its title view and giving both
 * buttons fixed labels.
 */
package com.calvoto.android.connect.ui.creation

import androidx.appcompat.widget.AppCompatTextView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog

/**
 * Hides the dialog title and sets the cancel/confirm button labels.
 */
internal object FieldRoundDateTimePickerDialogHandler : (ConnectDialog) -> Unit {
    override fun invoke(dialog: ConnectDialog) {
        // GONE rather than INVISIBLE, so the hidden title takes no layout space.
        dialog.requireView().findViewById<AppCompatTextView>(R.id.dialogTitle)
            .setVisibility(android.view.View.GONE)
        dialog.setBtnCancel("취소")
        dialog.setBtnConfirm("확인")
    }
}
