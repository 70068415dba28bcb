package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.extension.showToast
import kotlinx.coroutines.launch
import u6.g_2

internal class CreateVerifyDescConsumer(private val activity: ConnectMoimCreateActivity) : g_2<Boolean> {
    /**
     * The incoming value is ignored; every event triggers a fresh description check.
     */
    override fun accept(b: Boolean?) {
        activity.launch {
            // Any result other than Error counts as valid and stores true.
            when (val result = activity.verifyDesc().await()) {
                is ConnectMoimCreateActivity.VerifyResult.Error -> {
                    showToast(activity, result.errorMessage)
                    activity.viewmodel.verifyDesc.n(false)
                }
                else -> {
                    activity.viewmodel.verifyDesc.n(true)
                }
            }
        }
    }
}
