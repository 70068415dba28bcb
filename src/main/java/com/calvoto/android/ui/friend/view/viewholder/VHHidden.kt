/*
 * Shows a hidden friend in the same row layout as VHRecommend and inherits that class's binding.
 * It overrides only the remove request, which now calls UsersManager.deleteHiddenFriend. The
 * caller's onSuccess runs only when the server reports success.
 */
package com.calvoto.android.ui.friend.view.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.util.extension.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 보이지 않는 친구
 */
class VHHidden(itemView: View) : VHRecommend(itemView) {
    /**
     * The request runs in a fresh main-thread coroutine, so the toasts and onSuccess can touch
     * views directly once the suspend call returns.
     */
    override fun requestRemoveRecommendFriend(context: Context, friend: Friend, onSuccess: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val response = UsersManager.deleteHiddenFriend(friend.userNo)

            when {
                // A null response counts as a network failure and shows the generic network error
                // text.
                response == null -> {
                    context.getString(R.string.str_exception_network_err).showToast(context)
                }
                response.isSuccess -> {
                    onSuccess()
                }
                else -> {
                    // If the failure response has no errorMsg, the user sees nothing and onSuccess
                    // is not called.
                    response.errorMsg?.showToast(context)
                }
            }
        }
    }

    companion object {
        fun obtain(viewGroup: ViewGroup): VHHidden {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // but leaves adding the view to the RecyclerView.
            val itemView = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.view_adapter_recommend, viewGroup, false
            )
            return VHHidden(itemView)
        }
    }
}
