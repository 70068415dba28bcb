/*
 * Shows celebration entries as Friend items in an ExpandableRecyclerView. onCreate installs the
 * adapter, then in a coroutine asks UsersManager to load celebrations and observes
 * UsersManager.celebrationList. Each value reaches CelebrationListObserver, which calls back
 * listUpdate to push the list into the adapter.
 */
package com.calvoto.android.ui.friend.celebration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.ui.base.BaseActivity
import com.calvoto.android.ui.friend.celebration.adapter.CelebrationListAdapter
import com.calvoto.android.ui.view.ExpandableRecyclerView
import kotlinx.coroutines.launch

class CelebrationListActivity :BaseActivity() {
    companion object {
        /**
         * Lets callers start the screen with CelebrationListActivity(context); any exception from
         * startActivity is swallowed, so a failed start shows nothing.
         */
        operator fun invoke(context: Context) {
            try {
                context.startActivity(Intent(context, CelebrationListActivity::class.java))
            } catch (exception: Exception) {
            }
        }
    }

    override val layoutId: Int = R.layout.activity_expandable_friendlist


    /**
     * Looks the list up again on each call; the as? cast makes it do nothing if the adapter is not
     * a CelebrationListAdapter.
     */
    fun listUpdate(list: List<Friend>) {
        launch {
            (findViewById<ExpandableRecyclerView>(R.id.rv).adapter as? CelebrationListAdapter)?.updateItems(list)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "축하해요"
        findViewById<ExpandableRecyclerView>(R.id.rv).adapter = CelebrationListAdapter()
        // The observer is registered only after getCelebrations() returns in this coroutine;
        // LiveData then delivers its current value once the activity is at least started.
        launch {
            UsersManager.getCelebrations()
            UsersManager.celebrationList.observe(this@CelebrationListActivity, CelebrationListObserver(this@CelebrationListActivity))
        }
    }
}
