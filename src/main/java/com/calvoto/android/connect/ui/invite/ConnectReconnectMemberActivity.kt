/*
 * Subclass of the invite-member screen that shows the all-check group and treats every friend as
 * selectable. On confirm, it returns the chosen friends to the caller as an OK result and
 * finishes.
 */
package com.calvoto.android.connect.ui.invite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes

class ConnectReconnectMemberActivity : ConnectInviteMemberActivity() {

	companion object {
		const val KEY_LIST = "key_list"
		const val RESULT_LIST = "result_list"

		/**
		 * Puts the given list into the launch intent as an extra under KEY_LIST.
		 */
		fun newIntent(context: Context, list: ArrayList<FriendInfoRes>): Intent {
			return Intent(context, ConnectReconnectMemberActivity::class.java).apply {
				putExtra(KEY_LIST, list)
			}
		}
	}

	override val titleText: String = "멤버 선택"

	override fun onCreateView(savedInstanceState: Bundle?) {
		super.onCreateView(savedInstanceState)

		findViewById<Group>(R.id.groupAllCheck).visibility = View.VISIBLE
	}

	override fun setResult(list: List<FriendInfoRes>) {
		val intent = Intent().apply {
			// The list is copied into an ArrayList so it can be carried in the result Intent under
			// RESULT_LIST.
			putExtra(RESULT_LIST, ArrayList(list))
		}

		setResult(Activity.RESULT_OK, intent)
		finish()
	}

	/**
	 * Returning true enables every row, so select-all and the check icons cover the whole list.
	 */
	override fun adapterItemEnableFilter(item: FriendInfoRes): Boolean {
		return true
	}
}
