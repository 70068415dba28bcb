/*
 * Clamps the creation request's member limit to the range 2 to 2000 and reports whether it was
 * already valid. The clamped value is written back into the view model's request body first. A
 * coroutine launched on the main dispatcher then shows it in the member count field, so the field
 * may update after the result is returned.
 */
package com.calvoto.android.connect.ui.creation

import com.calvoto.android.connect.R
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.verifyMemberCount(activity: ConnectFieldRoundCreateActivity): ConnectFieldRoundCreateActivity.VerifyResult{
    // when (true) takes the first branch whose condition holds: 2500 becomes 2000 and yields
    // Error, 1 becomes 2 and yields Error, and 50 stays as it is and yields Confirm.
    when (true) {
        (activity.viewmodel.requestCreateBody.limitCount > 2000) -> {
            activity.viewmodel.requestCreateBody.limitCount = 2000
            launch(Dispatchers.Main) {
                activity.findViewById<ClearFocusEditText>(R.id.inputMemberCount).setText(activity.viewmodel.requestCreateBody.limitCount.toString())
            }
            return ConnectFieldRoundCreateActivity.VerifyResult.Error("최대 모집 인원은 2000명입니다.")
        }
        (activity.viewmodel.requestCreateBody.limitCount < 2) -> {
            activity.viewmodel.requestCreateBody.limitCount = 2
            launch(Dispatchers.Main) {
                activity.findViewById<ClearFocusEditText>(R.id.inputMemberCount).setText(activity.viewmodel.requestCreateBody.limitCount.toString())
            }
            return ConnectFieldRoundCreateActivity.VerifyResult.Error("최소 모집 인원은 2명입니다.")
        }
        else -> {
            // The field is rewritten even when the value is valid, so its text always matches the
            // stored number.
            launch(Dispatchers.Main) {
                activity.findViewById<ClearFocusEditText>(R.id.inputMemberCount).setText(activity.viewmodel.requestCreateBody.limitCount.toString())
            }
            return ConnectFieldRoundCreateActivity.VerifyResult.Confirm()
        }
    }
}
