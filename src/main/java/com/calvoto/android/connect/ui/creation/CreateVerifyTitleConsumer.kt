package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.R
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import kotlinx.coroutines.launch
import u6.g_2

internal class CreateVerifyTitleConsumer(private val activity: ConnectMoimCreateActivity) : g_2<Boolean> {
    /**
     * The incoming value is ignored; every event triggers a fresh title check.
     */
    override fun accept(b: Boolean?) {
        activity.launch {
            // Trims the title in the field before verifying, so surrounding whitespace never
            // affects the check and the cleaned text stays visible.
            activity.findViewById<ClearFocusEditText>(R.id.moimTitle).setText(activity.findViewById<ClearFocusEditText>(R.id.moimTitle).text?.trim())
            // Any result other than Error counts as valid; errors show a toast and store false.
            when (val result = activity.verifyTitle().await()) {
                is ConnectMoimCreateActivity.VerifyResult.Error -> {
                    showToast(activity, result.errorMessage)
                    activity.viewmodel.verifyTitle.n(false)
                }
                else -> {
                    activity.viewmodel.verifyTitle.n(true)
                }
            }
        }
    }
}
