/*
 * Uses the same logic as the create-screen description consumer. Every emission, whatever its
 * value, launches a coroutine that awaits the activity's description check. It toasts any error
 * message and sets verifyDesc false, otherwise true.
 */
package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.extension.showToast
import kotlinx.coroutines.launch
import io.reactivex.functions.Consumer

internal class ModifyVerifyDescConsumer(private val activity: ConnectMoimCreateActivity) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        activity.launch {
            when (val result = activity.verifyDesc().await()) {
                is ConnectMoimCreateActivity.VerifyResult.Error -> {
                    activity.showToast(result.errorMessage)
                    activity.viewmodel.verifyDesc.setValue(false)
                }
                else -> {
                    activity.viewmodel.verifyDesc.setValue(true)
                }
            }
        }
    }
}
