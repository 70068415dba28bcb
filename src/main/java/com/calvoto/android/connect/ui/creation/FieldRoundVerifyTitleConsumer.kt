/*
 * Rx consumer that, on each emission and whatever its value, trims the title field, checks it in a
 * coroutine, toasts errors and records the outcome in the view model.
 */
package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.R
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import kotlinx.coroutines.launch
import io.reactivex.functions.Consumer

/**
 * Trims the title input, verifies it, shows an error toast if needed and stores the result.
 */
internal class FieldRoundVerifyTitleConsumer(
    private val activity: ConnectFieldRoundCreateActivity,
) : Consumer<Boolean> {
    override fun accept(value: Boolean) {
        activity.launch {
            // The trimmed text is written back before verifyTitle runs, so the check sees the
            // title without leading or trailing blanks.
            activity.findViewById<ClearFocusEditText>(R.id.inputTitle).setText(activity.findViewById<ClearFocusEditText>(R.id.inputTitle).getText()?.trim())

            val result = activity.verifyTitle().await()
            if (result is ConnectFieldRoundCreateActivity.VerifyResult.Error) {
                activity.showToast(result.errorMessage)
            }
            // Any result other than Confirm marks the title as not verified.
            activity.viewmodel.verifyTitle.setValue(result is ConnectFieldRoundCreateActivity.VerifyResult.Confirm)
        }
    }
}
