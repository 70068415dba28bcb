/*
 * Hosts a toolbar, a scrollable tab strip and a view pager of friend pages, with pull-to-refresh
 * that reloads the main friend list view model. On view creation it forwards the shared friend
 * list LiveData into the rank view model, places the refresh spinner below the app bar, and links
 * tabs to pager pages. Refresh is allowed only while the pager is not being swiped. The main
 * activity drives it through the tab selected and reselected callbacks, which return to the first
 * page and scroll the lists back to their top.
 */
package com.calvoto.android.ui.friend.main

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calvoto.android.R
import com.calvoto.android.data.UsersManager
import com.calvoto.android.main.activity.MainActivity
import com.calvoto.android.ui.base.BaseFragment
import com.calvoto.android.ui.friend.config.FriendManageConfigActivity
import com.calvoto.android.ui.friend.main.adapter.FriendTabPagerAdapter
import com.calvoto.android.ui.friend.search.SearchUsersActivity
import com.calvoto.android.util.extension.dpToPx
import com.calvoto.android.util.extension.registeCompositeDisposable
import com.calvoto.android.viewmodel.ViewModelMainFriendList
import com.calvoto.android.viewmodel.ViewModelRankFriendList
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.v4.view.pageScrollStateChanges
import kotlinx.android.synthetic.main.fragment_n_friendtab.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FriendRootTabFragment : BaseFragment(), MainActivity.MainTabListener {

    override val layoutId: Int = R.layout.fragment_n_friendtab

    override val hasOptionMenu: Boolean = false

    private val mainViewModel: ViewModelMainFriendList by activityViewModels()
    private val rankViewModel: ViewModelRankFriendList by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val friendList = UsersManager.friendList
        // Observation is tied to the activity's lifecycle rather than the fragment view's; every
        // list the LiveData emits is passed on to the rank view model.
        friendList.observe(requireActivity(), RankListObserver(rankViewModel))

        refreshLayout.setOnRefreshListener { onRefresh() }
        // The app bar height can only be trusted after a completed layout; read too early it would
        // be 0 and the spinner would appear behind the app bar. For example, a 120px app bar and
        // an end offset of 64 make the spinner travel from 120 to 184.
        if (ViewCompat.isLaidOut(appbarContainer) && !appbarContainer.isLayoutRequested) {
            val top = appbarContainer.height
            refreshLayout
                .setProgressViewOffset(false, top, top + refreshLayout.progressViewEndOffset)
        } else {
            appbarContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing itself first makes this a one-shot adjustment, so later layout
                    // changes of the app bar do not move the spinner again.
                    view.removeOnLayoutChangeListener(this)
                    refreshLayout.setProgressViewOffset(
                        false,
                        appbarContainer.height,
                        appbarContainer.height + refreshLayout.progressViewEndOffset
                    )
                }
            })
        }

        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        val pageChangeListener =
            TabPageChangeListener(this, tabLayout)

        val adapter = FriendTabPagerAdapter(childFragmentManager)
        viewPager.adapter = adapter
        // Keeping every page alive leaves all child views attached, which lets scrollListsToTop
        // find each page's list with findViewsWithText.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.currentItem = 0
        setupToolbar()
        // Runs after the adapter is set, because the tabs are created from the adapter's pages and
        // the tab count is zero before that.
        applyTabPadding()

        // A horizontal swipe between pages then cannot start a pull-down refresh at the same time.
        viewPager.pageScrollStateChanges()
            .subscribe { updateRefreshEnabled(it) }
            .registeCompositeDisposable(this)
    }

    private fun applyTabPadding() {
        val padding = 10.dpToPx()
        val tabCount = tabLayout.tabCount

        for (idx in 0 until tabCount) {
            tabLayout.getTabAt(idx)?.view?.setPadding(padding, 0, padding, 0)
        }
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // runCatching swallows any failure from logging or opening the screen, and true is
            // returned for every item, including unknown IDs.
            R.id.menuItem_mainSettingFriend -> runCatching {
                AnalyticsLogger.logEvent(requireContext(), "GolfFriend", "Setting")
                FriendManageConfigActivity(requireContext())
            }
            R.id.menuItem_mainSearchFriend -> runCatching {
                AnalyticsLogger.logEvent(requireContext(), "GolfFriend", "FindFriends")
                SearchUsersActivity(requireContext())
            }
        }

        return true
    }

    private fun updateRefreshEnabled(state: Int?) {
        // A null state is treated like a moving pager and disables refresh.
        refreshLayout.isEnabled = state != null && state == ViewPager.SCROLL_STATE_IDLE
    }

    private fun onRefresh() {
        // The spinner is stopped only after loadAll returns; if loadAll throws, the line below is
        // skipped.
        launch {
            mainViewModel.loadAll()
            refreshLayout.isRefreshing = false
        }
    }

    private fun scrollListsToTop() {
        runCatching {
            contentWrapLayout.appbarScrollTop()
            // RecyclerView의 스크롤을 top으로 이동
            val views = arrayListOf<View>()
            // Lists are found by a shared content description rather than by reference; matches
            // that are not RecyclerViews are skipped by the safe cast.
            viewPager.findViewsWithText(
                views,
                getString(R.string.description_recyclerview),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION
            )
            views.forEach {
                (it as? RecyclerView)?.scrollToPosition(0)
            }
        }
    }

    private fun setupToolbar() {
        toolbarTitle.text = "골프친구"
        toolbar.inflateMenu(R.menu.menu_main_friend)
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
    }

    private class TabPageChangeListener(
        private val fragment: FriendRootTabFragment,
        tabLayout: View
    ) :
        TabLayout.TabLayoutOnPageChangeListener(tabLayout as TabLayout) {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            when (position) {
                1 -> AnalyticsLogger.logEvent(fragment.activity, "Rank", "Score")
                2 -> AnalyticsLogger.logEvent(fragment.activity, "Rank", "GHandy")
                // 비거리
                3 -> AnalyticsLogger.logEvent(fragment.activity, "Rank", "DriveAvg")
                // GIR
                4 -> AnalyticsLogger.logEvent(fragment.activity, "Rank", "GIR")
                // 최장거리
                5 -> AnalyticsLogger.logEvent(fragment.activity, "Rank", "Longest")
                // 니어핀
                6 -> AnalyticsLogger.logEvent(fragment.activity, "Rank", "Nearest")
            }
        }
    }

    private class RankListObserver<T>(private val rankViewModel: ViewModelRankFriendList) :
        Observer<T> {
        @Suppress("UNCHECKED_CAST")
        override fun onChanged(t: T) {
            // The cast is unchecked: a value that is not a List fails with ClassCastException, and
            // the list elements are not checked at this point.
            rankViewModel.updateUsersList(t as List<Nothing>)
        }
    }

    override fun onMainTabReselected() = scrollListsToTop()

    override fun onMainTabSelected() {
        runCatching {
            // Passing false switches to the first page without a smooth scroll.
            viewPager.setCurrentItem(0, false)
            scrollListsToTop()
        }
    }

    fun selectTabIndex(index: Int) {
        launch {
            // The page switch happens 100 ms after the call. ViewPager clamps an out-of-range
            // index to the first or last page.
            delay(100L)
            viewPager.currentItem = index
        }
    }
}
