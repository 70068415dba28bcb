/*
 * Follows the same flow for the title. Each emission launches a coroutine that trims the title
 * field and awaits the title check. It then writes the outcome to the view model's verifyTitle
 * flag, showing the error message as a toast on failure.
 */
package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.R
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import kotlinx.coroutines.launch
import io.reactivex.functions.Consumer

internal class CreateVerifyTitleConsumer(private val activity: ConnectMoimCreateActivity) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        activity.launch {
            // Trimming runs first, so both the check and the field hold the text without
            // surrounding whitespace.
            activity.findViewById<ClearFocusEditText>(R.id.moimTitle).setText(activity.findViewById<ClearFocusEditText>(R.id.moimTitle).text?.trim())
            when (val result = activity.verifyTitle().await()) {
                is ConnectMoimCreateActivity.VerifyResult.Error -> {
                    activity.showToast(result.errorMessage)
                    activity.viewmodel.verifyTitle.setValue(false)
                }
                else -> {
                    activity.viewmodel.verifyTitle.setValue(true)
                }
            }
        }
    }
}
