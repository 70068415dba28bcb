/*
 * Wraps UsersManager's suspend calls for friend actions (special-friend marking, requests,
 * acceptance, removal, blocking, reporting) in callback-style methods. Each action launches a
 * coroutine on the main dispatcher, awaits the UsersManager result and answers through
 * FriendReportCallback. A non-null result goes to onResult with its success flag, and a null
 * result goes to onErrorReceived with the network-error string. One lazily created instance is
 * shared through getInstance until removeAllData drops it. refresh sends a delayed feed-refresh
 * broadcast inside the app.
 */
package com.calvoto.android.ui.golffriend.manager

import android.content.Context
import android.content.Intent
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.common.view.CommonListDialog
import com.calvoto.android.data.UsersManager
import com.calvoto.android.main.receiver.FeedRefreshReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FriendListManager private constructor() {
    companion object {

        @Volatile
        private var sharedInstance: FriendListManager? = null

        /**
         * Double-checked locking: the second null check inside synchronized stops two racing
         * callers from each building an instance. The context argument is not read.
         */
        fun getInstance(context: Context? = null): FriendListManager = sharedInstance ?: synchronized(this) {
            sharedInstance ?: FriendListManager().also { sharedInstance = it }
        }

        /**
         * Implementations are called on the main thread, because every action in this class
         * launches on Dispatchers.Main.
         */
        interface FriendReportCallback {
            fun onResult(isSucess: Boolean)
            fun onErrorReceived(errMsg: String)
        }
    }

    var instance: Companion = Companion


    /**
     * Looked up from the application on each access rather than stored, so the manager keeps no
     * reference to a caller's Context.
     */
    val context: Context
        get() = CalvotoApplication.get()

    /**
     * Only clears the shared reference. The next getInstance builds a fresh manager, while callers
     * already holding this one can keep using it.
     */
    fun removeAllData() {
        sharedInstance = null
    }

    fun removeSpecialFriend(user: Friend, listener: FriendReportCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = UsersManager.removeSpecialFriend(user)
            // A non-null result reports its flag even when it is false, so callers must check the
            // boolean. With the null check below, each call delivers exactly one callback.
            result?.apply {
                listener.onResult(isSuccess)
            }
            if (result == null) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err))
            }
        }
    }

    fun addSpecialFriend(friend: Friend, listener: FriendReportCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = UsersManager.addSpecialFriend(friend)
            result?.apply {
                listener.onResult(isSuccess)
            }
            if (result == null) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err))
            }
        }
    }

    fun removeFriend(userNo: Int, listener: FriendReportCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = UsersManager.removeFriend(userNo)
            result?.apply {
                listener.onResult(isSuccess)
            }
            if (result == null) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err))
            }
        }
    }

    fun requestFriend(friend: Friend, listener: FriendReportCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = UsersManager.requestJoinFriend(friend)
            result?.apply {
                listener.onResult(isSuccess)
            }
            if (result == null) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err))
            }
        }
    }

    fun acceptFriend(friend: Friend, listener: FriendReportCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = UsersManager.joinAcceptFriend(friend)
            result?.apply {
                // Unlike the other actions, a failed acceptance goes to onErrorReceived. It uses
                // the server's errorMsg and falls back to the network-error string when that is
                // null.
                if (isSuccess) {
                    listener.onResult(isSuccess)
                } else {
                    listener.onErrorReceived(errorMsg ?: context.getString(R.string.str_exception_network_err))
                }
            }
            if (result == null) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err))
            }
        }
    }

    fun cancelFriendRequest(userNo: Int, listener: FriendReportCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = UsersManager.requestCancelJoinFriend(userNo)
            result?.apply {
                listener.onResult(isSuccess)
            }
            if (result == null) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err))
            }
        }
    }

    /**
     * _context is used to show the dialog. The report is sent only from the dialog's selection
     * lambda, with the chosen index.
     */
    fun reportFriend(userNo: Int, _context: Context, listener: FriendReportCallback) {
        CommonListDialog(_context, "해당 친구를 신고하시겠습니까?", "회원님의 신고는 익명으로 처리됩니다.", R.array.userReport) { index ->
            reportUser(userNo, listener, this, index)
        }
            .show()
    }

    fun blockFriend(userNo: Int, listener: FriendReportCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = UsersManager.blockFriend(userNo)
            result?.apply {
                listener.onResult(isSuccess)
            }
            if (result == null) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err))
            }
        }
    }

    fun unblockFriend(userNo: Int, listener: FriendReportCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = UsersManager.unblockFriend(userNo)
            result?.apply {
                listener.onResult(isSuccess)
            }
            if (result == null) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err))
            }
        }
    }

    /**
     * The manager is taken only for its context getter, and the call site passes this same
     * instance.
     */
    private fun reportUser(userNo: Int, listener: FriendReportCallback, manager: FriendListManager, index: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val body = HashMap<String, Any>()
            // Shifts the zero-based list index by 6 before sending. Picking the first entry of
            // R.array.userReport sends reason 6, and the third sends 8.
            body["reason"] = index + 6
            val result = UsersManager.reportUser(userNo, body)
            result?.apply {
                listener.onResult(isSuccess)
            }
            if (result == null) {
                listener.onErrorReceived(manager.context.getString(R.string.str_exception_network_err))
            }
        }
    }

    fun refresh() {
        // Waits 2000 ms off the main thread and then switches to Main to send the broadcast, so
        // refresh returns to its caller at once.
        CoroutineScope(Dispatchers.IO).launch {
            delay(2000)
            CoroutineScope(Dispatchers.Main).launch {
                val intent = Intent(FeedRefreshReceiver.FEED_REFRESH_ACTION).apply {
                    // setPackage limits delivery of the broadcast to receivers in this app's own
                    // package.
                    setPackage(CalvotoApplication.get().packageName)
                }
                CalvotoApplication.get().sendBroadcast(intent)
            }
        }
    }
}
