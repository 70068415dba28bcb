/*
 * Shows the special-friend screen as an expandable list with group dividers, fed from
 * UsersManager's special friend list. The companion's invoke opens the screen. onCreate attaches
 * the adapter first, then a coroutine requests the list and subscribes to it, so every emitted
 * list has an adapter waiting to receive it.
 */
package com.calvoto.android.ui.friend.special

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.UsersManager
import com.calvoto.android.ui.base.BaseActivity
import com.calvoto.android.ui.friend.special.adapter.SpecialFriendListAdapter
import com.calvoto.android.ui.friend.view.GroupDividerDecoration
import com.calvoto.android.ui.view.ExpandableRecyclerView
import kotlinx.coroutines.launch

class SpecialFriendListActivity : BaseActivity() {

    companion object {
        /**
         * Lets callers write SpecialFriendListActivity(context); any exception from building or
         * starting the intent is caught and dropped, so the caller gets no failure signal.
         */
        operator fun invoke(context: Context) {
            try{
                val intent = Intent(context, SpecialFriendListActivity::class.java)
                context.startActivity(intent)
            }catch (e : Exception){
                // a failed start is ignored
            }

        }
    }

    override val layoutId = R.layout.activity_expandable_friendlist

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("스페셜 친구")
        findViewById<ExpandableRecyclerView>(ResourceIds.Id.rv).apply {
            addItemDecoration(GroupDividerDecoration())
            adapter = SpecialFriendListAdapter()
        }

        launch {
            UsersManager.getSpecailFriendList()
            // The observer is bound to this activity's lifecycle; on each emission the adapter is
            // looked up again and type-checked before receiving the new list.
            UsersManager.specialFriendList.observe(this@SpecialFriendListActivity, Observer {
                val adapter =
                    findViewById<ExpandableRecyclerView>(ResourceIds.Id.rv).adapter
                if (adapter is SpecialFriendListAdapter) {
                    adapter.updateItems(it)
                }
            })
        }

    }
}
