/*
 * Shows the friend-request screen. onCreate sets the title, gives the expandable list a group
 * divider and a RequestFriendListAdapter, then observes two LiveData values on
 * ViewModelRequestFriends and passes each new value to that adapter. The companion invoke lets
 * callers open the screen by writing RequestFriendListActivity(context).
 */
package com.calvoto.android.ui.friend.request

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.ui.base.BaseActivity
import com.calvoto.android.ui.friend.request.adapter.RequestFriendListAdapter
import com.calvoto.android.ui.friend.view.GroupDividerDecoration
import com.calvoto.android.ui.view.ExpandableRecyclerView
import com.calvoto.android.viewmodel.ViewModelRequestFriends

class RequestFriendListActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_request_friendlist
    /**
     * viewModels scopes the view model to this activity, so it is created on first access in
     * onCreate and kept across configuration changes.
     */
    private val requestViewModel by viewModels<ViewModelRequestFriends>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("친구요청")

        val rv = findViewById<ExpandableRecyclerView>(ResourceIds.id.rv)
        rv.addItemDecoration(GroupDividerDecoration())
        // The adapter must be set before the observers are registered, because each observer casts
        // rv's adapter to RequestFriendListAdapter, and a missing adapter would make that cast
        // throw.
        rv.adapter = RequestFriendListAdapter()
        // The activity is the lifecycle owner, so updates arrive only while it is started and stop
        // when it is destroyed.
        requestViewModel.allRequestFriends.observe(this, Observer {
            (findViewById<ExpandableRecyclerView>(ResourceIds.id.rv).adapter as RequestFriendListAdapter).updateRequestList(it)
        })

        requestViewModel.specialFriendCount.observe(this, Observer {
            (findViewById<ExpandableRecyclerView>(ResourceIds.id.rv).adapter as RequestFriendListAdapter).updateSpecialListSize(it)
        })
    }

    companion object {
        /**
         * with makes the context the receiver, so it both builds the Intent and calls
         * startActivity.
         */
        operator fun invoke(context: Context) {
            try {
                with(context) {
                    val intent = Intent(this, RequestFriendListActivity::class.java)
                    startActivity(intent)
                }
            } catch (e: Exception) {
            }
        }
    }
}
