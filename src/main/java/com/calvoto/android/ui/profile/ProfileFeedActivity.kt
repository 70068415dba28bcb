/*
 * Shows a user's profile feed in a ViewPager and adds a second "like" page with tabs only when the
 * profile belongs to the logged-in user. onCreate inflates the layout, then initData reads the
 * user number and nickname extras, sets the toolbar title and, for a positive user number, builds
 * the pages in setupTabsAndPager. The adapter shares the mFragments list and updates it in place,
 * so the index lookups in onResume and the upload callback reach the attached fragments. The
 * floating button shows on the feed page and hides on the like page, and both the tab listener and
 * the page listener keep it in step.
 */
package com.calvoto.android.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.view.GVideoUploadActivity
import com.calvoto.android.feed.activity.FeedWriteActivity
import com.calvoto.android.manager.FeedManager
import com.calvoto.android.support.video.recoding.videoencoding.VideoEncodingManager
import com.calvoto.gzauthlib.Auth
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

class ProfileFeedActivity : GVideoUploadActivity(), VideoEncodingManager.UploadCallback {
    /**
     * TAB_FEED and TAB_LIKE are pager positions that match the order in which setupTabsAndPager
     * adds fragments: feed at 0, like at 1.
     */
    var TAB_FEED = 0
        private set

    val TAB_LIKE = 1
    private lateinit var mFragmentFeed: ProfileFeedFragment
    /**
     * This is the same ArrayList the pager adapter holds, so entries the adapter replaces are seen
     * here too.
     */
    val mFragments: ArrayList<ProfileTabFragment> by lazy {  arrayListOf() }  // 탭 페이지 프래그먼트

    //"좋아요" 탭 프래그먼트
    private val mFragmentLike: MyLikeFragment by lazy { MyLikeFragment() }

    private fun initData() {
        // A missing extra yields -1, which fails the userNo > 0 check below and leaves the screen
        // without pages.
        val userNo = if (intent.hasExtra(EXTRA_KEY_USER_NO)) {
            intent.extras!![EXTRA_KEY_USER_NO] as Int
        } else {
            -1
        }

        // The presence check uses the same key text as EXTRA_KEY_USER_NICK_NAME. Without the
        // extra, the title starts with "피드".
        val userNickName = if (intent.hasExtra("extra_usernickname")) {
            intent.extras!![EXTRA_KEY_USER_NICK_NAME] as String
        } else {
            "피드"
        }
        setToolbar(
            findViewById<Toolbar>(ResourceIds.Id.tool_bar),
            userNickName + getString(R.string.title_my_profile_feed),
            false
        )

        // For zero or negative numbers mFragments stays empty and the pager gets no adapter, which
        // is why onResume checks isNotEmpty.
        if (userNo > 0) {
            setupTabsAndPager(userNo)
        }
    }

    /**
     * Inflates the tab button layout as the tab's custom view and writes the fragment's
     * getTabTitle into its title view. If either view is absent, the title is left unset.
     */
    private fun createTab(fragment: ProfileTabFragment): TabLayout.Tab {
        return findViewById<TabLayout>(ResourceIds.Id.tabLayout)
            .newTab()
            .setCustomView(R.layout.chatlist_main_tab_btn)
            .also {
                it.customView?.findViewById<TextView>(R.id.chatlist_tab_text_title)?.text = fragment.getTabTitle()
            }
    }

    private fun setupTabsAndPager(userNo: Int) {
        // The feed fragment receives the profile's user number under the "extraUserNo" argument.
        mFragmentFeed = ProfileFeedFragment().also {
            it.arguments = Bundle().apply {
                putInt("extraUserNo", userNo)
            }
        }
        mFragments.add(mFragmentFeed)

        // Only the logged-in user's own profile gets the like page, the tabs and the tab listener.
        // For anyone else the collapsing tab area is hidden and the pager holds only the feed.
        if (Auth.getLoginUserInfo(context).userNo == userNo) {
            mFragments.add(mFragmentLike)

            mFragments.forEach { tabFragment ->
                val tab = createTab(tabFragment)
                findViewById<TabLayout>(ResourceIds.Id.tabLayout).addTab(tab)
            }
            findViewById<TabLayout>(ResourceIds.Id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // Reselecting a tab scrolls its page back to the top. The casts rely on index
                    // 0 holding the feed fragment and index 1 holding the like fragment.
                    when (tab!!.position) {
                        TAB_FEED -> {
                            (mFragments[tab.position] as ProfileFeedFragment).setScrollPositionTop()
                            findViewById<FloatingActionButton>(ResourceIds.Id.btn_float).show()
                        }

                        TAB_LIKE -> {
                            (mFragments[tab.position] as MyLikeFragment).setScrollPositionTop()
                            findViewById<FloatingActionButton>(ResourceIds.Id.btn_float).hide()
                        }
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A tap on a tab drives the pager with a smooth scroll, then updates the
                    // floating button for that page.
                    findViewById<ViewPager>(ResourceIds.Id.viewPager).setCurrentItem(tab?.position!!, true)
                    when (tab!!.position) {
                        TAB_FEED -> {
                            findViewById<FloatingActionButton>(ResourceIds.Id.btn_float).show()
                        }

                        TAB_LIKE -> {
                            findViewById<FloatingActionButton>(ResourceIds.Id.btn_float).hide()
                        }
                    }
                }
            })
        } else {
            findViewById<CollapsingToolbarLayout>(ResourceIds.Id.layout_collapsing_tab).visibility = View.GONE
        }


        val pagerAdapter = FeedPagerAdapter(
            context,
            supportFragmentManager,
            mFragments
        )
        findViewById<ViewPager>(ResourceIds.Id.viewPager).adapter = pagerAdapter
        // The offscreen limit equals the page count (1 or 2), so every page stays created while
        // swiping.
        findViewById<ViewPager>(ResourceIds.Id.viewPager).offscreenPageLimit = mFragments.size
        findViewById<ViewPager>(ResourceIds.Id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The button is toggled here as well, so swipes update it and not only tab taps.
            override fun onPageSelected(position: Int) {
                when (position) {
                    TAB_FEED -> {
                        findViewById<FloatingActionButton>(ResourceIds.Id.btn_float).show()
                    }

                    TAB_LIKE -> {
                        findViewById<FloatingActionButton>(ResourceIds.Id.btn_float).hide()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // This syncs in the other direction, moving the tab indicator when the pager is swiped. It
        // is added only when tabs were created.
        if (Auth.getLoginUserInfo(context).userNo == userNo) {
            findViewById<ViewPager>(ResourceIds.Id.viewPager).addOnPageChangeListener(
                TabPageChangeListener(
                    findViewById<TabLayout>(ResourceIds.Id.tabLayout)
                )
            )
        }

        findViewById<FloatingActionButton>(ResourceIds.Id.btn_float).setOnClickListener {
            FeedWriteActivity.invoke(context)
        }
    }

    /**
     * Serves the pages straight from the shared fragment list. The TAB_* fields here repeat the
     * activity's values.
     */
    private class FeedPagerAdapter(ctx: Context, fm: FragmentManager, private val fragments: ArrayList<ProfileTabFragment>) : FragmentPagerAdapter(
        fm
    ) {
        var TAB_FEED = 0
            private set
        val TAB_LIKE = 1
        val mFragments: ArrayList<ProfileTabFragment> = fragments

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            // super may hand back a fragment that the FragmentManager already holds, such as after
            // recreation. Writing it into the shared list keeps the activity's lookups on the
            // attached instance.
            mFragments[position] = fragment as ProfileTabFragment
            return fragment
        }

        override fun getCount(): Int {
            if (mFragments != null) {
                // Page count is the list size: 1 for another user's profile, 2 for the user's own.
                return mFragments.size
            }
            return 1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_feed)
        initData()
    }

    override fun onDestroy() {
        // Clears the FeedManager's profile target list before the activity is torn down.
        FeedManager.getInstance(context).removeProfileTargetList(context)
        super.onDestroy()
    }

    override fun onResume() {
        // mFragments is never null here; an empty list (no valid user number) skips the index 0
        // lookup.
        if (mFragments.isNotEmpty()) {
            (mFragments[TAB_FEED] as ProfileFeedFragment).checkNewData()
        }
        super.onResume()
    }

    override fun videoUploadSuccess() {
        // Refreshes the feed after an upload; the feed page is only present when
        // setupTabsAndPager ran.
        (mFragments[TAB_FEED] as ProfileFeedFragment).refreshData()
    }

    override fun videoUplaodFailed() {
    }

    companion object {
        const val EXTRA_KEY_USER_NO = "extra_userno"
        const val EXTRA_KEY_USER_NICK_NAME = "extra_usernickname"

        /**
         * Starts this screen with the user number and nickname under the two extra keys that
         * initData reads.
         */
        operator fun invoke(ctx: Context, userNo: Int, userNickName: String) {
            val intent = Intent(ctx, ProfileFeedActivity::class.java)
            intent.putExtra(EXTRA_KEY_USER_NO, userNo)
            intent.putExtra(EXTRA_KEY_USER_NICK_NAME, userNickName)
            ctx.startActivity(intent)
        }
    }
}
