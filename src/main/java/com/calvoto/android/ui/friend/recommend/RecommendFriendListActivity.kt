/*
 * Opens a screen that lists recommended friends in an expandable list. onCreate sets the title and
 * attaches a GroupDividerDecoration and a RecommendFriendListAdapter to rv. It then launches a
 * coroutine that loads recommendations from UsersManager and passes them to showRecommendFriends,
 * which hands them to that same adapter. The companion's invoke lets callers start the screen as
 * RecommendFriendListActivity(context).
 */
package com.calvoto.android.ui.friend.recommend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.ui.base.BaseActivity
import com.calvoto.android.ui.friend.recommend.adapter.RecommendFriendListAdapter
import com.calvoto.android.ui.friend.view.GroupDividerDecoration
import com.calvoto.android.ui.view.ExpandableRecyclerView
import kotlinx.coroutines.launch

class RecommendFriendListActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_expandable_friendlist

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "추천 친구"

        findViewById<ExpandableRecyclerView>(R.id.rv).apply {
            addItemDecoration(GroupDividerDecoration())
            adapter = RecommendFriendListAdapter()
        }

        launch {
            showRecommendFriends(UsersManager.getRecommendFriends())
        }
    }

    private fun showRecommendFriends(loadedRecommendData: List<Friend>?) {
        (findViewById<ExpandableRecyclerView>(R.id.rv).adapter as RecommendFriendListAdapter).apply {
            updateItems(loadedRecommendData)
        }
    }

    companion object {
        operator fun invoke(context: Context) {
            try {
                val intent = Intent(context, RecommendFriendListActivity::class.java)
                context.startActivity(intent)
            } catch (e: Exception) {
                // A failure to open the screen is ignored.
            }
        }
    }
}
