/*
 * Hosts the home screen: a toolbar showing the user's nickname, with notification and smart-login
 * buttons, above a ViewPager of HomeBaseFragment pages that is kept in step with a TabLayout.
 * Setup happens in two places. onViewCreated builds the toolbar and registers observers, while
 * initView wires the pager, tabs and appbar, and it attaches the adapter only once the appbar has
 * a measured height, so pages are created with padding values in dp. When the selected page's
 * webview scrolls, it drives the collapsible appbar, and the home page also moves a top gradient.
 * When the appbar scrolls, the other pages' webviews are scrolled to match. The appbar background
 * alpha comes from the home webview's scroll and from horizontal paging, and crossing alpha 140
 * flips isDarkTheme, which recolours the toolbar and tabs; gradient alpha and that flag are kept
 * in the saved-state bundle.
 */
package com.calvoto.android.ui.fragment.home

import analytics.AnalyticsLogger
import analytics.EventData
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.calvoto.android.R
import com.calvoto.android.data.model.MyProfileMyStatus
import com.calvoto.android.main.activity.MainActivity
import com.calvoto.android.main.activity.NotificationActivity
import com.calvoto.android.manager.MainBadgeManager
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.ui.fragment.BaseFragment2
import com.calvoto.android.ui.fragment.home.webview.HomeWebView
import com.calvoto.android.ui.golffriend.manager.MyInfoManager
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.ui.smartlogin.SmartLoginActivity
import com.calvoto.android.ui.view.AppStatusBarWrapLayout
import com.calvoto.android.util.extension.dpToPx
import com.calvoto.android.util.extension.getIconToBaadgeDrawable
import com.calvoto.android.util.extension.inflate
import com.calvoto.android.util.extension.pxToDp
import com.calvoto.android.viewmodel.ViewModelMain
import com.calvoto.gzauthlib.Auth
import com.calvoto.ultronmodule.util.Log
import com.google.android.material.tabs.TabLayout
import app.config.UrlConfig
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implementing MainActivity.MainTabListener lets the host activity send this fragment back to its
 * first page when the main bottom tab is selected or reselected.
 */
class HomeContainerFragment : BaseFragment2() , MainActivity.MainTabListener{

    /**
     * Scoped to the activity through activityViewModels, so login status, badge counts and
     * read-marking are shared with the host activity rather than owned by this fragment.
     */
    private val viewModel: ViewModelMain by activityViewModels()

    /**
     * Created on first read. Reading it also builds fragmentsLazy, which captures topPadding,
     * bottomPadding and topPaddingMin at that moment, so it must first be read after those fields
     * are measured in initView.
     */
    private val pagerAdapter: PagerAdapter by lazy {
        PagerAdapter(
            childFragmentManager,
            homeFragments
        )
    }
    /**
     * True means the appbar alpha is at least 140 and the first colour set is applied. It starts
     * true, so the initial setAppbarAlpha(0) in onViewCreated counts as a change and applies the
     * white set.
     */
    private var isDarkTheme: Boolean = true

    /**
     * The array size sets the page count and offscreenPageLimit. Positions must line up with the
     * ID_ constants, the urls array and the cases in logTabAnalytics.
     */
    private val tabTitles = arrayOf("홈", "스크린", "필드", "쇼핑", "미디어")

    val homeFragments: Array<HomeBaseFragment>
        get() = fragmentsLazy

    /**
     * For each position, reuses a HomeBaseFragment already held by childFragmentManager with the
     * same fragmentId, as after recreation. Otherwise it creates one with that position's url and
     * the current paddings. Being lazy, the array is built once per fragment instance.
     */
    private val fragmentsLazy by lazy {
        Array(tabTitles.size) { i ->
            findFragmentById(i)
                ?: HomeBaseFragment.newInstance(i, urls[i], topPadding, bottomPadding, topPaddingMin)
        }
    }

    private lateinit var mRootView : View

    /**
     * All three are in dp because they pass through pxToDp. For example, an appbar of 120 dp with
     * a 48 dp scroll range gives topPadding 120 and topPaddingMin 72. bottomPadding is the bottom
     * navigation height.
     */
    var topPadding = 0
    var bottomPadding = 0
    var topPaddingMin = 0

    /**
     * Looks the pager up on every access, and throws through requireView when the fragment has no
     * view.
     */
    val viewPager: ViewPager
        get() = requireView().findViewById(R.id.home_container_viewpager)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mRootView = inflater.inflate(R.layout.fragment_home_container,container, false)
        // Enables this fragment's options menu callbacks; the toolbar menu itself is inflated
        // directly in initToolbarMenu.
        setHasOptionsMenu(true)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These calls run before super.onViewCreated and before the observers and setAppbarAlpha
        // below, because applyThemeColors and updateNoticeBadge look up the menu items and
        // smart-login views that these two calls create.
        initTitle()
        initToolbarMenu()
        super.onViewCreated(view, savedInstanceState)

        // Restores an opaque appbar (255) if the saved theme flag was true. With no bundle or a
        // false flag it starts fully transparent (0).
        setAppbarAlpha(
            if (savedInstanceState?.getBoolean(SAVED_STATE_BUNDLE_KEY_EXTRA_TITLE_THEME, false) == true) 255 else 0
        )

        // Observers are bound to viewLifecycleOwner, so their callbacks, which all call
        // requireView, stop when the view is destroyed.
        viewModel.loginUserStatus.observe(viewLifecycleOwner, ::onUserStatusChanged)
        viewModel.badgeCountLiveData.observe(viewLifecycleOwner, ::updateNoticeBadge)

        // The nickname from MyInfoManager replaces the initial title that initTitle read from
        // Auth.
        MyInfoManager.getInstance(requireContext()).myInfoViewModel.myUserNickName.observe(viewLifecycleOwner) {
            setNickname(it)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        savedInstanceState?.run {
            // -1 is the sentinel for no saved value, which leaves the gradient image's layout
            // alpha untouched.
            val alpha = getFloat(SAVED_STATE_BUNDLE_KEY_EXTRA_BG_ALPHA, -1f)
            if (alpha != -1f) {
                requireView().findViewById<ImageView>(R.id.bgTopGra).alpha = alpha
            }
        }
    }

    private fun initTitle() {
        requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle).apply {
            // Shows the nickname of the login info from Auth, or an empty title when there is no
            // login info, until the nickname observer delivers a value.
            text = Auth.getLoginUserInfo(requireContext())?.nickName
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            setTextColor(Color.parseColor("#121212"))
            typeface = ResourcesCompat.getFont(requireContext(), R.font.spoqa_bold)
            setOnClickListener(::onTitleClick)
        }
    }

    private fun initToolbarMenu() {
        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            inflateMenu(R.menu.menu_main_home)
            setOnMenuItemClickListener(::onMenuItemClick)

            // Menu 아이템의 아이콘을 개별적으로 설정할 수 있도록 Icon을 재생성함.
            menu.run {
                for (index in 0 until size()) {
                    getItem(index).apply {
                        icon = icon.mutate()
                    }
                }
            }
        }

        // The inflated smart-login button view gets the click listener; applyThemeColors later
        // switches between its lottie and image children.
        requireView().findViewById<LinearLayout>(R.id.toolbarExtraMenuContainer).run {
            inflate(R.layout.view_btn_smartlogin, true).apply {
                setOnClickListener(::onSmartLoginClick)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The gradient alpha is read back in onViewStateRestored and the theme flag in
        // onViewCreated.
        requireView().findViewById<ImageView>(R.id.bgTopGra).run {
            outState.putFloat(SAVED_STATE_BUNDLE_KEY_EXTRA_BG_ALPHA, alpha)
        }

        outState.run {
            putBoolean(SAVED_STATE_BUNDLE_KEY_EXTRA_TITLE_THEME, isDarkTheme)
        }
    }

    override fun onMainTabSelected() {
        // runCatching swallows the exception requireView throws if the host calls this while the
        // view is gone. The page jump is not animated.
        runCatching {
            requireView().findViewById<ViewPager>(R.id.home_container_viewpager).setCurrentItem(0, false)
            setScrollPositionTop()
        }
    }

    override fun onMainTabReselected() {
        runCatching {
            // Same as onMainTabSelected but with an animated page change.
            requireView().findViewById<ViewPager>(R.id.home_container_viewpager).setCurrentItem(0, true)
            setScrollPositionTop()
        }
    }

    /**
     * Finds descendants whose content description equals description_homewebview and scrolls each
     * HomeWebView among them to the top. Because offscreenPageLimit keeps every page attached,
     * this reaches all pages, not only the visible one.
     */
    private fun setScrollPositionTop() {
        runCatching {
            val views = arrayListOf<View>()
            requireView().findViewById<ViewPager>(R.id.home_container_viewpager).findViewsWithText(
                views,
                getString(R.string.description_homewebview),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION
            )
            views.forEach { (it as? HomeWebView)?.scrollTo(0, 0) }
        }
    }

    private fun setNickname(nickname: String?) {
        requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle).text = nickname
    }

    /**
     * badges.noticeOrMessage toggles the badge on the notification icon. If the extension returns
     * no badge drawable, the safe call skips it.
     */
    private fun updateNoticeBadge(badges: MainBadgeManager.BadgeState) {
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .menu
            .findItem(R.id.menuItem_mainNoti)
            .getIconToBaadgeDrawable()
            ?.setVisibleBadge(badges.noticeOrMessage)
    }

    /**
     * Members get a leading icon plus the trailing arrow; others get only the arrow. The new
     * drawables start at level 0, so applyThemeColors is called to reapply the level that matches
     * the current theme.
     */
    private fun updateTitleDrawables(isGMembershop: Boolean) {
        if (isGMembershop) {
            requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.d_ico_tit_mem,
                    0,
                    R.drawable.d_ico_tit_arrow,
                    0
                )
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_ico_tit_arrow, 0)
        }

        applyThemeColors()
    }

    private fun onUserStatusChanged(userStatus: MyProfileMyStatus.UserStatus) {
        updateTitleDrawables(userStatus.isMembershipUser)
    }

    /**
     * Logs the header profile event on every click, then passes the user number to
     * ProfileTargetActivity only when it is positive. Missing login info makes the !! throw, which
     * runCatching absorbs, so the click then does nothing further.
     */
    private fun onTitleClick(v: View) {
        AnalyticsLogger.logEvent(
            requireContext(),
            AnalyticsEvents.NavigationEvents.HeaderEvents.profile
        )
        runCatching {
            Auth.getLoginUserInfo(requireContext())!!.userNo!!.takeIf { it > 0 }?.let {
                ProfileTargetActivity(
                    requireContext(),
                    it
                )
            }
        }
    }

    /**
     * Only the notification item has an action: it opens NotificationActivity and then marks
     * notices and messages read. Returning true consumes every item click, including unhandled
     * ones.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItem_mainNoti -> {
                NotificationActivity.invoke(requireContext())
                viewModel.readMarkingNoticeOrMessage()
            }
        }
        return true
    }

    override fun initView() {
        // A ColorDrawable background is mutated so setAppbarAlpha changes only this instance's
        // alpha. Any other background type makes this assignment store null.
        requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer).run {
            background = background.let { it as? ColorDrawable }?.mutate()
        }

        requireView().findViewById<ViewPager>(R.id.home_container_viewpager).run {
            // Keeps all five pages alive. setScrollPositionTop and the appbar listener below
            // scroll webviews of pages that are not selected.
            offscreenPageLimit = tabTitles.size
            // Pager-to-tab sync goes through this listener; tab-to-pager sync goes through the
            // OnTabSelectedListener below.
            addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.homeTabLayout)))
            // The pager's horizontal scrollX grows as pages are swiped, and onPageScrolled turns
            // that into gradient and appbar alpha.
            setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                this@HomeContainerFragment.onPageScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        }

        requireView().findViewById<TabLayout>(R.id.homeTabLayout).run {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    requireView().findViewById<ViewPager>(R.id.home_container_viewpager).apply {
                        // The adapter is null until the appbar is measured. Adding the first tab
                        // auto-selects it, and this check stops that early selection from moving
                        // the pager or logging analytics.
                        if (adapter != null) {
                            currentItem = tab.position
                            logTabAnalytics(tab.position)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            // Each tab gets 10 dp of horizontal padding on both sides.
            val itemPaddingH = 10.dpToPx()
            tabTitles.forEachIndexed { i, title ->
                val tab = newTab()
                tab.setText(title)
                tab_set@ with(tab) {
                    this.view.setPadding(itemPaddingH, 0, itemPaddingH, 0)
                }
                addTab(tab, i)
            }
        }

        requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer).run {
            this@HomeContainerFragment.requireView().findViewById<ViewPager>(R.id.home_container_viewpager)
                .also { vp ->
                    if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
                        topPadding = this.height.pxToDp()
                        // The minimum top padding is the appbar height less its total scroll
                        // range, with both converted from px to dp.
                        topPaddingMin = topPadding - this.getTotalAppbarScrollRange().pxToDp()
                        bottomPadding = resources.getDimensionPixelSize(R.dimen.size_main_bottom_navigation_height).pxToDp()
                        vp.adapter = pagerAdapter.apply {
                            // Each page reports its webview scroll to onWebviewScrollChanged,
                            // which drives the appbar and gradient.
                            fragments.forEach {
                                it.setOnWebviewScrollChangeListener(this@HomeContainerFragment::onWebviewScrollChanged)
                            }
                        }
                    } else {
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                            ) {
                                // Removing the listener first makes this a one-time setup, so the
                                // adapter is not reassigned on later layouts.
                                v.removeOnLayoutChangeListener(this)
                                topPadding = this@run.height.pxToDp()
                                topPaddingMin = topPadding - this@run.getTotalAppbarScrollRange().pxToDp()
                                bottomPadding = resources.getDimensionPixelSize(R.dimen.size_main_bottom_navigation_height).pxToDp()
                                vp.adapter = pagerAdapter.apply {
                                    fragments.forEach {
                                        it.setOnWebviewScrollChangeListener(this@HomeContainerFragment::onWebviewScrollChanged)
                                    }
                                }
                            }
                        })
                    }
                }
        }

        requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer)
            .setOnAppStatusBarScrollListener(object : AppStatusBarWrapLayout.OnAppStatusBarScrollListener{
                override fun onAppbarScrolled(
                    appbarScrollY: Float,
                    appbarOldScrollY: Float
                ) {
                    // Mirrors appbar movement into every page except the selected one, so a page
                    // shows the same offset when the user switches to it. View access is confined
                    // to the Main dispatcher.
                    lifecycleScope.launch(Dispatchers.Default) {
                        // toInt truncates the float delta. For example, an appbar moving from 20.0
                        // to 50.7 gives a delta of 30.
                        val scrollDelta = (appbarScrollY - appbarOldScrollY).toInt()
                        homeFragments.forEach {homeFragment->
                            launch(Dispatchers.Main) {
                                if(requireView().findViewById<TabLayout>(R.id.homeTabLayout).selectedTabPosition != homeFragment.fragmentId){
                                    homeFragment.webview.run {
                                        // Negative results clamp to 0. For example, scrollY 10
                                        // with delta -30 gives -20, which is scrolled to 0.
                                        val offset = (scrollY + scrollDelta).let {
                                            if (it < 0) 0 else it
                                        }
                                        scrollTo(0, offset)
                                    }
                                }

                            }
                        }

                    }
                }
            })
    }

    /**
     * M is 0.6 of the screen width and offset is scrollX measured from the first page's left edge.
     * Gradient alpha is 1 - |((M - offset)^2 - M^2) / M^2|, falling from 1 at offset 0 to 0 at M.
     * For a width of 1000, M is 600, and offset 300 gives 1 - 0.75 = 0.25.
     */
    private fun onPageScrolled(
        v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        val screenWidth = resources.displayMetrics.widthPixels.toFloat()

        val offset = (scrollX - pagerAdapter.viewpagerHorizontalOffset).toFloat()
        val maxOffset = screenWidth * 0.6f
        val gradientAlpha = if (maxOffset > offset) {
            val maxOffsetSquared = maxOffset * maxOffset
            val value = maxOffset - offset
            1 - ((value * value - maxOffsetSquared) / maxOffsetSquared).absoluteValue
        } else {
            0f
        }

        requireView().findViewById<ImageView>(R.id.bgTopGra).alpha = gradientAlpha

        // Interpolates linearly from the home-page alpha at offset 0 up to 255 at M. With a home
        // alpha of 100 and offset 300 of 600, t is 0.5 and the result is 100 + 155 * 0.5 = 177. A
        // null home alpha counts as 0.
        val appbarAlpha = if (maxOffset > offset) {
            val t = offset.toFloat() / maxOffset
            val a = calcToolbarAlpha() ?: 0
            (a + (255 - a) * t).toInt()
        } else 255

        setAppbarAlpha(appbarAlpha)
    }

    internal fun onWebviewScrollChanged(
        fragment: HomeBaseFragment, v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        // Only the home page moves the top gradient, shifting it up by exactly its webview scroll.
        if (fragment.fragmentId == ID_HOME) {
            requireView().findViewById<ImageView>(R.id.bgTopGra).run {
                translationY = -1f * scrollY
            }
        }

        // Events from pages that are not selected are ignored here; those pages follow the appbar
        // through the appbar scroll listener instead.
        if(fragment.fragmentId == requireView().findViewById<TabLayout>(R.id.homeTabLayout).selectedTabPosition ) {
            val appbarScrollAmount = requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer).getAppbarScrollY()
            val scrollAmount = scrollY - oldScrollY
            // Scrolling down adds the full delta to the appbar scroll. Scrolling up only pulls the
            // appbar back once the page's scrollY falls below the appbar scroll. For example, with
            // the appbar at 40, going from 100 to 90 changes nothing, while dropping to 30 sets it
            // to 30.
            if(scrollAmount>0) {
                requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer).setAppbarScrollY(requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer).getAppbarScrollY() + scrollAmount)
            } else if(scrollY<requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer).getAppbarScrollY()) {
                requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer).setAppbarScrollY(scrollY.toFloat())
            }
            Log.d("old : ${appbarScrollAmount}, scrollBy = ${scrollAmount}, Appbar Scroll y = ${requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer).getAppbarScrollY()}")
            // Only the home page's webview drives a gradual alpha; every other page forces an
            // opaque appbar. A null result leaves the current alpha unchanged.
            val appbarAlpha = if (v == homeFragments[0].webview) calcToolbarAlpha() else 255
            appbarAlpha?.run { setAppbarAlpha(this) }

        }
    }

    // Alpha follows the home webview's scroll and is opaque once it passes the toolbar height.
    private fun calcToolbarAlpha(): Int? = runCatching {
        // runCatching makes this return null if the first page's webview or the view is not
        // available. For example, with a toolbar height of 112 px, a scrollY of 56 gives 127.
        val scrollY = homeFragments[0].webview.scrollY
        val headerHeight = requireView().findViewById<Toolbar>(R.id.toolbar).height

        val appbarAlpha = if (scrollY >= headerHeight) 255
        else if (scrollY > 0) {
            val t = scrollY.toFloat() / headerHeight
            (255f * t).toInt()
        } else 0

        appbarAlpha
    }.getOrNull()

    /**
     * Matches on fragmentId rather than a tag, so fragments the manager restores after recreation
     * are reused by fragmentsLazy.
     */
    private fun findFragmentById(fragmentId: Int): HomeBaseFragment? =
        childFragmentManager.fragments
            .filterIsInstance<HomeBaseFragment>()
            .firstOrNull { it.fragmentId == fragmentId }

    private fun onSmartLoginClick(v: View) {
        AnalyticsLogger.logEvent(
            requireContext(),
            AnalyticsEvents.NavigationEvents.HeaderEvents.screenLogin
        )
        startActivity(Intent(requireContext(), SmartLoginActivity::class.java))
    }

    private fun applyThemeColors() {
        // Opaque appbar: the first colour set, the static smart-login image instead of the lottie,
        // and compound drawable level 0. The else branch uses the white set, the lottie and level
        // 1.
        if (isDarkTheme) {
            requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle).run {
                setTextColor(Color.parseColor("#121212"))
                val drawables = compoundDrawables
                for (drawable in drawables) {
                    // Level 0 or 1 lets level-based title drawables change their appearance with
                    // the theme; updateTitleDrawables re-runs this after replacing them.
                    drawable?.run { level = 0 }
                }
            }
            requireView().findViewById<LottieAnimationView>(R.id.btnSmartLogin_lottie).run {
                visibility = View.GONE
            }
            requireView().findViewById<AppCompatImageView>(R.id.btnSmartLogin_image).run {
                visibility = View.VISIBLE
            }



            requireView().findViewById<Toolbar>(R.id.toolbar).run {
                val items = menu
                items.run {
                    for (index in 0 until size()) {
                        getItem(index).apply {
                            // Tinting affects only this menu's icons because initToolbarMenu
                            // mutated each icon.
                            icon.setTint(Color.parseColor("#121212"))
                        }
                    }
                }
            }

            requireView().findViewById<TabLayout>(R.id.homeTabLayout).run {
                this.setTabTextColors(Color.parseColor("#D0D0D0"), Color.parseColor("#121212"))
                this.setSelectedTabIndicatorColor(Color.parseColor("#121212"))
            }

        } else {
            requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle).run {
                setTextColor(Color.parseColor("#ffffff"))
                val drawables = compoundDrawables
                for (drawable in drawables) {
                    drawable?.run { level = 1 }
                }
            }

            requireView().findViewById<LottieAnimationView>(R.id.btnSmartLogin_lottie).run {
                visibility = View.VISIBLE
            }
            requireView().findViewById<AppCompatImageView>(R.id.btnSmartLogin_image).run {
                visibility = View.GONE
            }

            requireView().findViewById<Toolbar>(R.id.toolbar).run {
                val items = menu
                items.run {
                    for (index in 0 until size()) {
                        getItem(index).apply {
                            icon.setTint(Color.WHITE)
                        }
                    }
                }
            }

            requireView().findViewById<TabLayout>(R.id.homeTabLayout).run {
                this.setTabTextColors(Color.parseColor("#a6ffffff"), Color.parseColor("#ffffff"))
                this.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"))
            }
        }
    }

    /**
     * Alpha is in the 0 to 255 range. Colours and the status bar mode are touched only when the
     * side of the 140 threshold changes, so repeated scroll events don't recolour views. For
     * example, 139 selects the white set and 140 selects the first set.
     */
    private fun setAppbarAlpha(alpha: Int) {
        requireView().findViewById<AppStatusBarWrapLayout>(R.id.appbarContainer).background.run {
            this.alpha = alpha
        }
        if (alpha >= 140) {
            if (!isDarkTheme) {
                isDarkTheme = true
                applyThemeColors()
                (requireActivity() as? MainActivity)?.setStatusBarLightMode(false)
            }
        } else {
            if (isDarkTheme) {
                isDarkTheme = false
                applyThemeColors()
                (requireActivity() as? MainActivity)?.setStatusBarLightMode(true)
            }
        }
    }

    private fun logTabAnalytics(tabPos: Int) {
        // Positions outside 0 to 4 log nothing.
        val eventData: EventData? = when (tabPos) {
            0 -> AnalyticsEvents.NavigationEvents.HeaderEvents.home
            1 -> AnalyticsEvents.NavigationEvents.HeaderEvents.screen
            2 -> AnalyticsEvents.NavigationEvents.HeaderEvents.field
            3 -> AnalyticsEvents.NavigationEvents.HeaderEvents.shopping
            4 -> AnalyticsEvents.NavigationEvents.HeaderEvents.media
            else -> null
        }

        if (eventData != null) {
            AnalyticsLogger.logEvent(requireContext(), eventData)
        }
    }

    /**
     * Selects the tab after a 100 ms delay on the main thread. Selection goes through
     * onTabSelected, which moves the pager and logs analytics once the adapter is attached. An
     * index with no tab does nothing.
     */
    fun selectTabIndex(index: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            delay(100)
            CoroutineScope(Dispatchers.Main).launch {
                requireView().findViewById<TabLayout>(R.id.homeTabLayout).getTabAt(index)?.select()
            }
        }
    }

    // Behavior 1: only the current page's fragment is resumed.
    inner class PagerAdapter(fm: FragmentManager, val fragments: Array<HomeBaseFragment>) : FragmentStatePagerAdapter(fm, 1) {

        /**
         * Captured once, at first read, from the first page view's left edge. It is 0 if that page
         * has no view at that moment.
         */
        private val viewpagerHorizontalOffsetLazy by lazy {
            fragments[0].view?.left ?: 0
        }

        /**
         * Returns the pre-built fragments rather than creating new ones, so pages always match
         * fragmentsLazy's ids, urls and paddings.
         */
        override fun getItem(position: Int): Fragment = fragments[position]
        override fun getCount(): Int = fragments.size

        val viewpagerHorizontalOffset get() = viewpagerHorizontalOffsetLazy
    }

    override fun clearData() {
    }

    companion object {

        const val SAVED_STATE_BUNDLE_KEY_EXTRA_TITLE_THEME =
            "SAVED_STATE_BUNDLE_KEY_EXTRA_TITLE_THEME"

        const val SAVED_STATE_BUNDLE_KEY_EXTRA_BG_ALPHA =
            "SAVED_STATE_BUNDLE_KEY_EXTRA_BG_ALPHA"

        /**
         * These ids equal tab positions; fragmentId is compared directly with selectedTabPosition
         * and used to index urls.
         */
        const val ID_HOME = 0
        const val ID_SCREEN = 1
        const val ID_FIELD = 2
        const val ID_SHOPPING = 3
        const val ID_MEDIA = 4

        /**
         * The order must follow tabTitles, because fragmentsLazy indexes this array by tab
         * position.
         */
        private val homeUrls = arrayOf(
            "https://${UrlConfig.DOMAIN}/appmain/#/home",
            "https://${UrlConfig.DOMAIN}/appmain/#/screen",
            "https://${UrlConfig.DOMAIN}/appmain/#/field",
            "https://${UrlConfig.DOMAIN}/appmain/#/shopping",
            "https://${UrlConfig.DOMAIN}/appmain/#/media",
        )

        val urls get() = homeUrls
    }
}
