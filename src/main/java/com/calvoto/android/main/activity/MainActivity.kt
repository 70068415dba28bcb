/*
 * Runs the app's main screen: a five-page ViewPager2 with swiping turned off, driven by a bottom
 * TabLayout whose custom tab views show an icon, a title and a badge dot. MainPagerAdapter builds
 * one fragment per page and records it in a position map. The activity uses that map to send
 * activity results, deep-link sub-tab choices, tab reselect callbacks and upload refreshes to the
 * right fragment. Badge state flows from ViewModelMain's LiveData into updateTabBadges, and a
 * broadcast receiver registered in onCreate and unregistered in onDestroy asks for refreshes. Back
 * presses use a pending handler message as a two-second exit-confirmation window.
 */
package com.calvoto.android.main.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.calvoto.android.IntentManager
import com.calvoto.android.R
import com.calvoto.android.common.view.GVideoUploadActivity
import com.calvoto.android.data.EventPopupDataManager
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.preference.PrefScoreCardList
import com.calvoto.android.main.fragment.FeedFragment
import com.calvoto.android.manager.MainBadgeManager
import com.calvoto.android.support.PreferenceHelper
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.support.video.recoding.videoencoding.VideoEncodingManager
import com.calvoto.android.ui.event.AgreementEventPushDialog
import com.calvoto.android.ui.event.MainEventPopupDialog
import com.calvoto.android.ui.fragment.allservice.AllServiceFragment
import com.calvoto.android.ui.fragment.home.HomeContainerFragment
import com.calvoto.android.ui.fragment.my.MyTabFragment
import com.calvoto.android.ui.friend.main.FriendRootTabFragment
import com.calvoto.android.ui.golffriend.manager.MyInfoManager
import com.calvoto.android.util.extension.setChildPaddingContentLayoutBottomPadding
import com.calvoto.android.util.extension.setStatusBarTransparent
import com.calvoto.android.viewmodel.ViewModelMain
import com.calvoto.android.viewmodel.ViewModelRankFriendList
import com.calvoto.gzauthlib.Auth
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import analytics.AnalyticsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : GVideoUploadActivity(), VideoEncodingManager.UploadCallback {
    companion object {
        /**
         * REQ_CODE_FEED is the request code onActivityResult checks before forwarding a result to
         * the feed page.
         */
        const val REQ_CODE_FEED = 1
        const val REQ_CODE_RANK = 2
        const val REQ_CODE_PROFILE = 3
        const val REQ_CODE_WINDOW = 4
        const val REQ_CODE_RANK_MAIN = 5

        /**
         * These indices are ViewPager2 page positions, indices into tabIconResIds and tabTitles,
         * and keys of MainPagerAdapter.fragments, so their order must match those arrays.
         */
        const val TAB_HOME = 0
        const val TAB_GOLF_FRIEND = 1
        const val TAB_FEED = 2
        const val TAB_MYTAB = 3
        const val TAB_ALL_SERVICE = 4
    }

    /**
     * Tab fragments implement this to hear about bottom-tab taps; the listener in initViews checks
     * for it with an is-test and skips fragments that don't implement it.
     */
    interface MainTabListener {
        fun onMainTabReselected()
        fun onMainTabSelected()
    }

    /**
     * Indexed by tab position in setupTabView, so it needs one drawable per tab, in TAB_ order.
     */
    private val tabIconResIds = intArrayOf(R.drawable.selector_bg_tab_home,R.drawable.selector_bg_tab_friend,
        R.drawable.selector_bg_tab_feed,R.drawable.selector_bg_tab_my,R.drawable.selector_bg_tab_menu)

    private val tabTitles = arrayOf("홈", "골프친구", "피드", "MY", "전체메뉴")
    /**
     * Serves as both the adapter's page count and the offscreen page limit. Extra titles would add
     * pages that createFragment's else branch fills with HomeContainerFragment.
     */
    private val tabCount = tabTitles.size
    /**
     * Only hasMessages(0) is ever checked and no messages are handled. A pending message 0 marks
     * the two-second window in onBackPressed during which a second press exits.
     */
    var finishHandler: Handler = Handler()

    /**
     * Lazy, so it is built on first use in initViews, after super.onCreate, and its init block can
     * see any fragments the fragment manager has already restored.
     */
    val mAdapter by lazy { MainPagerAdapter() }

    val viewModelRankFriend: ViewModelRankFriendList by viewModels()
    val viewModelMain: ViewModelMain by viewModels()


    /**
     * Inflates with a null parent, so the root's layout params are not applied. Clipping is turned
     * off and padding set to zero, so the custom view fills the tab and may draw past its bounds.
     */
    private fun setupTabView(tab: TabLayout.Tab, position: Int) {
        val tabView = layoutInflater.inflate(R.layout.activity_main_tab_btn, null)
        val tabImage = tabView.findViewById<ImageView>(R.id.activity_main_tab_btn_image)
        val tabText = tabView.findViewById<TextView>(R.id.activity_main_tab_btn_text)

        tab.customView = tabView
        tab.view.clipChildren = false
        tab.view.setPadding(0, 0, 0, 0)

        tabImage.setImageResource(tabIconResIds[position])
        tabText.text = tabTitles[position]
    }

    /**
     * TabLayoutMediator calls this once per position whenever it (re)builds the tabs.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        setupTabView(tab, position)
    }


    /**
     * Requires the home page to be recorded in the adapter map, because a missing entry makes the
     * cast throw.
     */
    fun homeFragment() =
        mAdapter.getFragment(TAB_HOME) as HomeContainerFragment


    /**
     * Only REQ_CODE_FEED results are forwarded, and only to a FeedFragment among the recorded
     * pages, after which the pager jumps to the feed page. Every other code reaches super only.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        for (fragment in mAdapter.fragments.values) {
            if (fragment is FeedFragment) {
                if (requestCode == REQ_CODE_FEED) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                    if (findViewById<ViewPager2>(R.id.viewPager) != null) {
                        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(TAB_FEED)
                    }
                }
            }
        }
    }

    /**
     * For example, on the home page with the inner pager at 0, the first press shows a toast and
     * posts message 0 for 2000 ms. A second press within that time finds it pending and calls
     * super. If the inner pager is elsewhere, it returns to inner page 0. On any other top tab, it
     * jumps to home without animation.
     */
    override fun onBackPressed() {

        if (!finishHandler.hasMessages(0)) {

            if (findViewById<ViewPager2>(R.id.viewPager).currentItem == TAB_HOME) {

                if (homeFragment().viewPager.currentItem == 0) {
                    Toast.makeText(this, getString(R.string.str_toast_backpressed), Toast.LENGTH_SHORT).show()
                    finishHandler.sendEmptyMessageDelayed(0, 2000)
                } else {
                    homeFragment().viewPager.setCurrentItem(0, true)
                }

            }
            else {

                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(TAB_HOME, false)
            }

        }
        else {
            super.onBackPressed()
        }

    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Makes the decor view recompute its outline for the new configuration.
        this.window.decorView.invalidateOutline()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        setStatusBarTransparent()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val layout = findViewById<CoordinatorLayout>(R.id.main_root_layout)

        // Gives the root's content child bottom padding equal to the bottom navigation height, so
        // content sits above the tab bar.
        layout.setChildPaddingContentLayoutBottomPadding(resources.getDimensionPixelSize(R.dimen.size_main_bottom_navigation_height))


        // Observed with the activity as owner, so updates stop once it is destroyed. Each emission
        // redraws the three badge dots.
        viewModelMain.badgeCountLiveData.observe(this) { badges ->

            updateTabBadges(badges)

        }


        PreferenceHelper.putBoolean(this, "isMaingpageFirstLoad", false)

        MyInfoManager.getInstance(getContext()).userNickName =
            Auth.getLoginUserInfo(this).nickName

        UsersManager.initData()

        PrefScoreCardList.holeInOnePopupCloseActionFlag = false

        // Must run before showStartupPopups and before anything that reads mAdapter, since it
        // attaches the adapter and the tabs.
        initViews()

        // On recreation, clears the launch intent's data so showStartupPopups, which parses
        // getIntent(), does not act on the same URI again.
        if (savedInstanceState != null) {
            intent.setData(null)
        }
        showStartupPopups()

        registerReceiver(refreshReceiver, IntentFilter("com.calvoto.broadcast.action.onforeground"))

    }


    /**
     * Precedence: if IntentManager.intentParse returns true, nothing else shows. If both
     * preference flags are false, only the agreement dialog shows. Only when at least one flag is
     * true is the event popup considered, e.g. isShowAgreement false with pref_evnet_notice true.
     */
    private fun showStartupPopups() {
        if (IntentManager.intentParse(this, getIntent(), false)) {
            return
        }
        if (!PreferenceHelper.getBoolean(getContext(), "isShowAgreement", false) && !PreferenceHelper.getBoolean(
                getContext(), "pref_evnet_notice", false
            )
        ) {
            AgreementEventPushDialog(getContext()).show()
            return
        }
        showEventPopupIfNeeded()
    }

    /**
     * Returns true only for an intent whose URI host contains "main" and whose "view" parameter
     * names one of the five pages. Example: view=friend&tab=score selects page 1, then friend
     * sub-tab 1. Any throwable is printed and yields false, so onNewIntent falls back to
     * showStartupPopups.
     */
    private fun handleDeepLink(intent: Intent?): Boolean {
        try {
            if (intent == null) {
                return false
            }
            val uri = intent.data ?: return false
            val host = uri.host ?: return false
            // A substring test, so any host containing "main" passes.
            if (!host.contains("main")) {
                return false
            }

            val view = uri.getQueryParameter("view") ?: return false

            // An unknown view value falls out of the when and returns false.
            when (view) {
                "home" -> {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(TAB_HOME, false)
                    uri.getQueryParameter("tab")?.let { selectHomeSubTab(it) }
                    return true
                }
                "friend" -> {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(TAB_GOLF_FRIEND, false)
                    uri.getQueryParameter("tab")?.let { selectFriendSubTab(it) }
                    return true
                }
                "feed" -> {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(TAB_FEED, false)
                    handleFeedFilter(uri)
                    return true
                }
                "my" -> {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(TAB_MYTAB, false)
                    return true
                }
                "allservice" -> {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(TAB_ALL_SERVICE, false)
                    return true
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        return false

    }

    private fun selectHomeSubTab(tab: String) {
        // Names match case-insensitively, so "Screen" gives 1. Unknown names give -1 and nothing
        // happens.
        val tabIndex = when (tab.lowercase()) {
            "main" -> 0
            "screen" -> 1
            "field" -> 2
            "shopping" -> 3
            "media" -> 4
            else -> -1
        }
        if (tabIndex != -1) {
            try {
                // If the home page isn't recorded yet, the lookup returns null, the is-check fails
                // and the call is skipped.
                val tabFragment = mAdapter.getFragment(TAB_HOME)
                if (tabFragment is HomeContainerFragment) {
                    tabFragment.selectTabIndex(tabIndex)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun selectFriendSubTab(tab: String) {
        // Same scheme as selectHomeSubTab, e.g. "AvgGir" gives 4, but exceptions here are
        // swallowed without a trace.
        val tabIndex = when (tab.lowercase()) {
            "main" -> 0
            "score" -> 1
            "ghandy" -> 2
            "avgdistance" -> 3
            "avggir" -> 4
            else -> -1
        }
        if (tabIndex != -1) {
            try {
                val tabFragment = mAdapter.getFragment(TAB_GOLF_FRIEND)
                if (tabFragment is FriendRootTabFragment) {
                    tabFragment.selectTabIndex(tabIndex)
                }
            } catch (e: Exception) { }
        }
    }

    private fun handleFeedFilter(uri: Uri) {
        // Only "bestnasmo", ignoring case, acts. The filter runs 500 ms later on this thread's
        // looper rather than right after the page switch. If the feed page still isn't recorded by
        // then, nothing happens.
        uri.getQueryParameter("filter")?.let { filter ->
            if (filter.equals("bestnasmo", true)) {
                Handler().postDelayed({ triggerBestNasmoFilter(this@MainActivity) }, 500L)

            }
        }
    }

    private fun triggerBestNasmoFilter(activity: MainActivity) {
        val feedFragment = activity.mAdapter.getFragment(TAB_FEED)
        if (feedFragment is FeedFragment) {
            feedFragment.BestNasmoFilterClick()
        }
    }

    /**
     * Other code calls this to ask for a badge refresh; the results come back through the
     * badgeCountLiveData observer in onCreate.
     */
    fun updateBadge(){
        viewModelMain.badgeRefreshAll()
    }


    /**
     * Each dot lives inside the custom view set by setupTabView, so tabs without one are skipped.
     * The home and feed tabs are never updated here. noticeOrMessage lights both the MY and
     * all-service dots.
     */
    private fun updateTabBadges(badges: MainBadgeManager.BadgeState) {

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)

        // 골프친구 탭
        val tabFriend = tabLayout.getTabAt(TAB_GOLF_FRIEND)
        tabFriend?.customView?.let {
            it.findViewById<ImageView>(R.id.main_tab_badge_new).visibility =
                if (badges.friendReceivedJoin) View.VISIBLE else View.GONE
        }

        // MY 탭 (쿠폰 or 메시지)
        val tabMy = tabLayout.getTabAt(TAB_MYTAB)
        tabMy?.customView?.let {
            it.findViewById<ImageView>(R.id.main_tab_badge_new).visibility =
                if (badges.newCoupon || badges.noticeOrMessage) View.VISIBLE else View.GONE
        }

        // 전체서비스 탭
        val tabAll = tabLayout.getTabAt(TAB_ALL_SERVICE)
        tabAll?.customView?.let {
            it.findViewById<ImageView>(R.id.main_tab_badge_new).visibility =
                if (badges.newService || badges.noticeOrMessage) View.VISIBLE else View.GONE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Errors are ignored, for example the IllegalArgumentException Android throws for a
        // receiver that was never registered.
        try {
            unregisterReceiver(refreshReceiver)
        } catch (ignore: Throwable) {
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A handled deep link suppresses the startup popups; otherwise the same popup flow as
        // onCreate runs.
        if (!handleDeepLink(intent)) {
            showStartupPopups()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        // Copies the stored ranking preference into the view model on every resume, before
        // super.onResume.
        viewModelRankFriend.isRankPublic.value = PreferenceHelper.getBoolean(this, "pref_ranking", false)
        super.onResume()
    }


    /**
     * The light-status-bar flag gives dark icons. whiteTone true clears it and false sets it.
     * Example: with the flag set and whiteTone true, xor removes it. When the flag is already in
     * the wanted state, the current value is written back unchanged.
     */
    fun setStatusBarLightMode(whiteTone: Boolean) {
        var flags = window.decorView.systemUiVisibility
        flags = if (whiteTone) {
            if (flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                flags xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility
            }
        } else {
            if (flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                window.decorView.systemUiVisibility
            } else {
                flags xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        window.decorView.systemUiVisibility = flags
    }

    /**
     * Inner, so it can reach supportFragmentManager and the activity's tabCount.
     */
    inner class MainPagerAdapter() : FragmentStateAdapter(this@MainActivity) {

        /**
         * Maps page position to fragment. It is filled by init for restored fragments and by
         * createFragment for new ones; the shown code only adds or overwrites entries.
         */
        internal val fragments = mutableMapOf<Int, Fragment>()

        // OS 복구로 재생성된 Fragment를 위치별 맵에 재등록
        init {
            // FragmentStateAdapter restores its own fragments without calling createFragment, so
            // this re-keys them by type. Only top-level fragments are listed, and if two share a
            // type, the later one wins.
            supportFragmentManager.fragments.forEach { fragment ->
                val position = when (fragment) {
                    is HomeContainerFragment -> TAB_HOME
                    is FriendRootTabFragment -> TAB_GOLF_FRIEND
                    is FeedFragment -> TAB_FEED
                    is MyTabFragment -> TAB_MYTAB
                    is AllServiceFragment -> TAB_ALL_SERVICE
                    else -> null
                }
                if (position != null) {
                    fragments[position] = fragment
                }
            }
        }

        /**
         * Any position not matched, including TAB_HOME, falls to the else branch and gets a
         * HomeContainerFragment.
         */
        override fun createFragment(position: Int): Fragment {
            val fragment: Fragment = when (position) {
                TAB_FEED -> FeedFragment().also {
                    fragments[position] = it
                }
                TAB_MYTAB -> MyTabFragment().also {
                    fragments[position] = it
                }
                TAB_GOLF_FRIEND -> FriendRootTabFragment().also {
                    fragments[position] = it
                }
                TAB_ALL_SERVICE -> AllServiceFragment().also {
                    fragments[position] = it
                }
                else -> HomeContainerFragment().also {
                    fragments[position] = it
                }
            }
            return fragment
        }

        fun getFragment(position: Int): Fragment? {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return tabCount
        }


    }


    /**
     * onReceive runs on the main thread and refreshes both badges and the login user status.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModelMain.badgeRefreshAll()
            viewModelMain.refreshLoginUserStatus()
        }
    }


    private fun initViews() {

        // With the limit at least the page count, pages are kept instead of being dropped when off
        // screen. With user input off, only tab taps or setCurrentItem change pages.
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = tabCount
        findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.viewPager).adapter = mAdapter

        // autoRefresh true rebuilds the tabs when adapter data changes; smoothScroll false makes
        // tab taps jump pages without animation.
        TabLayoutMediator(
            findViewById(R.id.tabLayout),
            findViewById(R.id.viewPager),
            true,
            false,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    configureTab(tab, position)
                }
            }
        ).attach()

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                val fragment = mAdapter.getFragment(tab.position)
                if (fragment is MainTabListener) {
                    fragment.onMainTabReselected()
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only the home tab gets whiteTone true, clearing the light status bar flag.
                setStatusBarLightMode(tab.position == TAB_HOME)
                val fragment = mAdapter.getFragment(tab.position)
                if (fragment is MainTabListener) {
                    fragment.onMainTabSelected()
                }
                // Opening the all-service tab marks its new services as read, which feeds back
                // into that tab's badge.
                if (tab.position == TAB_ALL_SERVICE) viewModelMain.readMarkingNewService()

                sendTabAnalytics(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

    }


    private fun showEventPopupIfNeeded(){
        val eventPopupDataManager = EventPopupDataManager

        // Stops early when the do-not-show-today check is set; otherwise the popup is shown from
        // loadItems' callback.
        if (eventPopupDataManager.isTodayDoNotShow()){
            return
        }

        eventPopupDataManager.loadItems {
            showEventPopup()
        }
    }

    // 첫 이벤트 이미지를 미리 불러온 뒤 팝업 표시
    private fun showEventPopup() {
        val eventPopupDataManager = EventPopupDataManager

        // Shows a popup only when canEventPopupDialog is true and getItems returns a list. The
        // first item's 90 by 93 thumbnail is requested on an IO coroutine before the dialog is
        // shown.
        if (eventPopupDataManager.canEventPopupDialog()) {
            eventPopupDataManager.getItems()?.let { list ->
                this@MainActivity.lifecycleScope.launch(Dispatchers.IO) {
                    Glide.with(this@MainActivity)
                        .load(list.first().getThumbnailImageUrl(90, 93))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(false)
                        .priority(Priority.HIGH)
                        .preload()
                    // A child of the lifecycle-scoped coroutine, so it is cancelled if the
                    // activity is destroyed first.
                    launch(Dispatchers.Main) {
                        MainEventPopupDialog().show(this@MainActivity, list)
                    }
                }
            }
        }
        // Runs right after the coroutine is launched, without waiting for it, and also when no
        // popup is shown.
        eventPopupDataManager.destory()
    }



    private fun sendTabAnalytics(tabPos : Int) {
        // Positions outside the five tabs map to null and log nothing.
        val event = when (tabPos) {
            TAB_HOME -> AnalyticsEvents.NavigationEvents.NavigationBarEvents.home
            TAB_GOLF_FRIEND -> AnalyticsEvents.NavigationEvents.NavigationBarEvents.golfFriend
            TAB_FEED -> AnalyticsEvents.NavigationEvents.NavigationBarEvents.feed
            TAB_MYTAB -> AnalyticsEvents.NavigationEvents.NavigationBarEvents.my
            TAB_ALL_SERVICE -> AnalyticsEvents.NavigationEvents.NavigationBarEvents.allmenu
            else -> null
        }
        event?.let { AnalyticsLogger.logEvent(this@MainActivity, it) }
    }


    override fun videoUplaodFailed() {

    }

    override fun videoUploadSuccess() {
        (mAdapter.getFragment(TAB_FEED) as? FeedFragment)?.getFeedAllList()

    }



}
