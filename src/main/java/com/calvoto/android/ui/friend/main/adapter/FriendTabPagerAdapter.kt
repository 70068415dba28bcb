/*
 * Supplies the friend screen's seven tab pages to a FragmentPagerAdapter, building each page
 * fragment on first request and reusing it afterwards. The title array sets both the page count
 * and the tab titles, so its order must match the position-to-fragment mapping in getItem.
 */
package com.calvoto.android.ui.friend.main.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.calvoto.android.ui.friend.main.fragment.FriendTabAvgDistanceFragment
import com.calvoto.android.ui.friend.main.fragment.FriendTabAvgGirFragment
import com.calvoto.android.ui.friend.main.fragment.FriendTabHandyFragment
import com.calvoto.android.ui.friend.main.fragment.FriendTabLongestFragment
import com.calvoto.android.ui.friend.main.fragment.FriendTabMainListFragment
import com.calvoto.android.ui.friend.main.fragment.FriendTabNearFragment
import com.calvoto.android.ui.friend.main.fragment.FriendTabRankScoreFragment

// behavior 1: only the current fragment is resumed
@SuppressLint("WrongConstant")
class FriendTabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

    private val tabTitles = arrayOf(
        "친구", "타수", "G핸디", "평균비거리", "평균GIR", "롱기", "니어"
    )
    val tabs get() = tabTitles

    /**
     * Keyed by page position, this holds each fragment once it is created, so repeated getItem
     * calls for a position return the same instance.
     */
    private val fragmentCache = mutableMapOf<Int, Fragment>()

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getItem(position: Int): Fragment {
        // Positions beyond the seven mapped ones fall back to the near tab fragment, cached under
        // their own key.
        return fragmentCache.getOrPut(position) {
            when (position) {
                0 -> FriendTabMainListFragment.newInstance()
                1 -> FriendTabRankScoreFragment.newInstance()
                2 -> FriendTabHandyFragment.newInstance()
                3 -> FriendTabAvgDistanceFragment.newInstance()
                4 -> FriendTabAvgGirFragment.newInstance()
                5 -> FriendTabLongestFragment.newInstance()
                6 -> FriendTabNearFragment.newInstance()
                else -> FriendTabNearFragment.newInstance()
            }
        }
    }

    /**
     * Indexes the title array directly, so a position outside 0 to 6 throws.
     */
    override fun getPageTitle(position: Int): String {
        return tabTitles[position]
    }
}
