/*
 * Rx consumer that ignores the emitted value and, on each emission, checks the course in a
 * coroutine and toasts any error message.
 */
package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.extension.showToast
import kotlinx.coroutines.launch
import io.reactivex.functions.Consumer

/**
 * Verifies the course, shows an error toast if needed and stores the result.
 */
internal class FieldRoundVerifyCourseConsumer(
    private val activity: ConnectFieldRoundCreateActivity,
) : Consumer<Boolean> {
    override fun accept(value: Boolean) {
        activity.launch {
            val result = activity.verifyCourse().await()
            if (result is ConnectFieldRoundCreateActivity.VerifyResult.Error) {
                activity.showToast(result.errorMessage)
            }
            // Stores true only for Confirm, so Error or any other result stores false.
            activity.viewmodel.verifyCourse.setValue(result is ConnectFieldRoundCreateActivity.VerifyResult.Confirm)
        }
    }
}
