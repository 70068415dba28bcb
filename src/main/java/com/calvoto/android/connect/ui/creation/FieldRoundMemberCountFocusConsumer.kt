/*
 * Rx consumer for a boolean stream: true empties the member count field, while false runs the
 * activity's member count check in a coroutine and toasts any error.
 */
package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.R
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import kotlinx.coroutines.launch
import io.reactivex.functions.Consumer

/**
 * Clears the member count input when true, otherwise verifies the member count.
 */
internal class FieldRoundMemberCountFocusConsumer(
    private val activity: ConnectFieldRoundCreateActivity,
) : Consumer<Boolean> {
    override fun accept(value: Boolean) {
        if (value) {
            activity.findViewById<ClearFocusEditText>(R.id.inputMemberCount).setText("")
            return
        }

        // The check returns a deferred, and awaiting it suspends only this coroutine in the
        // activity's scope, not the Rx caller.
        activity.launch {
            val result = activity.verifyMemberCount().await()
            // Results other than Error are ignored, and nothing is stored in the view model.
            if (result is ConnectFieldRoundCreateActivity.VerifyResult.Error) {
                activity.showToast(result.errorMessage)
            }
        }
    }
}
