/*
 * Sets up a date-time picker dialog: hides its title, adds cancel and confirm buttons, and on
 * confirm stores the selection as the round date and rechecks the create button.
 */
package com.calvoto.android.connect.ui.creation

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.views.dialog.DateTimePickerDialog

internal class DateTimePickerDialogHandler(private val fragment: ConnectCreateFragment) :
    (ConnectDialog) -> Unit {
    override fun invoke(dialog: ConnectDialog) {
        val title = dialog.requireView().findViewById<AppCompatTextView>(AppResources.Id.dialogTitle)
        title.visibility = View.GONE
        dialog.setBtnCancel("취소")
        dialog.setBtnConfirm("확인") {
            val picker = (dialog as? DateTimePickerDialog) ?: return@setBtnConfirm
            // With no selection, or a dialog of another type, confirm changes nothing.
            picker.selectedDateTime?.let {
                fragment.viewmodel.inputRoundDate.setValue(it)
                fragment.checkBtnCreateEnable()
            }
        }
    }
}
