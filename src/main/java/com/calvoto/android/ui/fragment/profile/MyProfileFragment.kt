/*
 * Builds a profile screen from a header, a two-page pager under a custom tab strip, and
 * pull-to-refresh, all filled from an activity-scoped MyProfileViewModel. initView obtains the
 * ViewModel and sets up the tabs and pager. It defers the pager adapter and every LiveData
 * observer until the first global layout, when the pager's height can be worked out. Each observer
 * pushes its data into one view found in the root view, and most then post a running load counter
 * whose observer may scroll to the five-game section for a scheme action. The profile emission
 * also triggers further ViewModel requests, the theme and the membership badge, and userNo and
 * mType reach the ViewModel only if they are set before initView runs.
 */
package com.calvoto.android.ui.fragment.profile

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.MyProfileBestScoreModel
import com.calvoto.android.data.model.MyProfileLatestFiveGameTransitionModel
import com.calvoto.android.data.model.MyProfileModel
import com.calvoto.android.data.model.MyProfileRoundCourseModel
import com.calvoto.android.data.model.MyProfileRoundMapModel
import com.calvoto.android.data.model.MyProfileScoreHistoryModel
import com.calvoto.android.data.model.MyProfileScreenLifeModel
import com.calvoto.android.data.model.MyProfileThemeModel
import com.calvoto.android.data.model.MyProfileTransitionModel
import com.calvoto.android.data.model.OthersProfileModel
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.support.PreferenceHelper
import com.calvoto.android.support.analytics.AnalyticsTracker
import com.calvoto.android.ui.fragment.BaseNotificationFragment
import com.calvoto.android.ui.profile.my.model.ProfileAbility
import com.calvoto.android.ui.view.myprofile.AbilityCompareView
import com.calvoto.android.ui.view.myprofile.AbilityTransitionView
import com.calvoto.android.ui.view.myprofile.BestScoreView
import com.calvoto.android.ui.view.myprofile.CustomNestedParentScrollView
import com.calvoto.android.ui.view.myprofile.HistoryScoreView
import com.calvoto.android.ui.view.myprofile.LatestFiveGaemTransitionView
import com.calvoto.android.ui.view.myprofile.MyProfileHeader
import com.calvoto.android.ui.view.myprofile.MyProfileMidTabLayout
import com.calvoto.android.ui.view.myprofile.RoundMapView
import com.calvoto.android.ui.view.myprofile.ScreenLifeView
import com.calvoto.android.viewmodel.MyProfileViewModel
import com.calvoto.gzcomponentmodule.ActivityStackApplication
import com.calvoto.gzcomponentmodule.GRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves as its own pull-to-refresh listener; initView registers this instance on the refresh
 * layout.
 */
class MyProfileFragment : BaseNotificationFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned only in initView; reading it, or viewModel, any earlier throws because the property
     * is lateinit.
     */
    private lateinit var mViewModel: MyProfileViewModel

    val viewModel: MyProfileViewModel
        get() = mViewModel

    private lateinit var mRootView: View

    /**
     * Passed to the ViewModel's init and to the header; setting it after initView does not change
     * what init received.
     */
    var userNo: Int = 0
    var mType = ProfileType.Me

    /**
     * Compared in handleScrollToFiveGame; only "latestFiveGame" triggers the scroll.
     */
    var mSchemeActionScrollPosition = ""

    /**
     * Each apply method posts the current value and then increments it, so the first call after a
     * reset posts 0 and leaves this at 1.
     */
    private var loadCounter = 0
    /**
     * Observed in observeViewModel; each posted count is handed to handleScrollToFiveGame.
     */
    private var loadCounterData = MutableLiveData<Int>()

    /**
     * Built on first access, which happens when initView passes it to the ViewModel.
     */
    private val apiService: RxApiService by lazy {
        RxApiService.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_myprofile, container, false)
        return mRootView
    }

    /**
     * Callers need API 26 or later, as the annotation marks.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView() {
        requireView().findViewById<GRefreshLayout>(ResourceIds.Id.fragment_myprofile_refresh_layout).setOnRefreshListener(this)

        // The ViewModel is scoped to the activity that the application reports as current, so
        // anything else asking that activity for MyProfileViewModel gets this same instance; the
        // cast throws if that activity is not a FragmentActivity.
        val currentActivity = ActivityStackApplication.getCurrentActivity() as FragmentActivity
        // init returns the ViewModel itself, so the configured instance is what gets stored.
        mViewModel =
            ViewModelProviders.of(currentActivity).get(MyProfileViewModel::class.java).init(
                this.requireContext(),
                this.apiService,
                userNo,
                mType
            )

        // The ViewModel holds the same refresh layout that onRefresh sets spinning.
        mViewModel.setRefreshLayout(requireView().findViewById<GRefreshLayout>(ResourceIds.Id.fragment_myprofile_refresh_layout))

        // Both tabs are added before the pager listeners are wired, in the order of the TabTitle
        // values, so tab index and page index match.
        setupMidTabs()
        setupViewPager()

        // Starts the deep-link count from zero each time the view is set up.
        loadCounter = 0
    }

    override fun onRefresh() {
        // Reload is requested before the spinner is shown; the new data then arrives through the
        // observers registered in observeViewModel.
        mViewModel.reload()
        requireView().findViewById<GRefreshLayout>(ResourceIds.Id.fragment_myprofile_refresh_layout).setRefreshing(true)

    }

    override fun clearData() {

    }

    override fun update(id: String, data: JsonElement?) {}

    /**
     * Registers a one-shot layout listener for the sizing and adapter work, then sets the page
     * limit and both page-change listeners right away.
     */
    private fun setupViewPager() {
        // ✅ 1️⃣ 먼저 레이아웃이 완료된 후 높이 설정
        requireView().viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the body runs once; otherwise every later layout pass would
                // resize the pager, replace its adapter and register the observers again.
                requireView().viewTreeObserver.removeOnGlobalLayoutListener(this)

                // getLocalVisibleRect fills this rect with the part of the mid tab strip currently
                // on screen, in the strip's own coordinates.
                val headerRect = Rect()
                requireView().findViewById<MyProfileMidTabLayout>(ResourceIds.Id.fragment_myprofile_mid_tab)
                    .getLocalVisibleRect(headerRect)
                val totalHeight = requireView().height

                // ✅ 직접 컨테이너 레이아웃 높이 지정
                val layoutParams = requireView().findViewById<ViewPager>(ResourceIds.Id.fragment_myprofile_viewpager).layoutParams
                // The pager gets whatever height the root leaves beside the visible tab strip: a
                // 2000 px root with 150 px of strip visible gives a 1850 px pager.
                layoutParams.height = totalHeight - headerRect.height()

                // Built on childFragmentManager, so the page fragments become children of this
                // fragment and myScreenFragment and roundCourseFragment can find them.
                requireView().findViewById<ViewPager>(ResourceIds.Id.fragment_myprofile_viewpager).adapter =
                    ScreenPagerAdapter(childFragmentManager)
                // Observers start only after the adapter is set, so callbacks that look up page
                // fragments run no earlier than that.
                observeViewModel()

            }
        })

        // With only two pages, a limit of 2 keeps both page fragments attached once created, so
        // the child-manager lookups keep finding them.
        requireView().findViewById<ViewPager>(ResourceIds.Id.fragment_myprofile_viewpager).offscreenPageLimit = 2

        // Keeps the selected tab in step with swiping; setupMidTabs handles the other direction,
        // where tab taps move the pager.
        requireView().findViewById<ViewPager>(ResourceIds.Id.fragment_myprofile_viewpager)
            .addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<MyProfileMidTabLayout>(ResourceIds.Id.fragment_myprofile_mid_tab)))
        requireView().findViewById<ViewPager>(ResourceIds.Id.fragment_myprofile_viewpager).addOnPageChangeListener(PageChangeListener())
    }

    /**
     * A page brought into view starts at its top: the my-screen page is scrolled back to 0.
     */
    internal inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            if (position == TabTitle.myScreen.value) {
                (myScreenFragment() as? MyProfileScreenFragment)?.setScrollPositionY(0)
            }
        }
    }

    /**
     * Two fixed pages whose positions match the TabTitle values: 0 is the my-screen page, and any
     * other position is the round-course page.
     */
    internal inner class ScreenPagerAdapter(frManager: FragmentManager) :
        FragmentPagerAdapter(frManager) {
        override fun getCount(): Int {
            return 2
        }

        /**
         * Reuses a page fragment of the same class already held by this fragment's child fragment
         * manager, so a new instance is created only when none is found.
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> myScreenFragment() ?: MyProfileScreenFragment()
                else -> roundCourseFragment() ?: RoundCourseFragment()
            }
        }

        /**
         * Adds nothing to the superclass; the object returned is whatever FragmentPagerAdapter
         * finds or creates for the position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            return fragment
        }
    }


    /**
     * Every observer here is bound to this fragment's lifecycle and routes one ViewModel stream to
     * its apply method; the theme stream is observed separately, from applyProfileInfo.
     */
    private fun observeViewModel() {
        mViewModel.myProfileData.observe(this) { it ->
            applyProfileInfo(it)
        }
        mViewModel.myAbilityTransition.observe(this) { transition ->
            applyAbilityTransition(transition)
        }
        mViewModel.myScreenLife.observe(this) {
            applyScreenLife(it)
        }
        mViewModel.dataMyRecentFiveGame.observe(this) {
            applyRecentFiveGame(it)
        }
        mViewModel.myGameAbilityFiveGraph.observe(this) {
            applyGameAbility(it)
        }
        mViewModel.myGameBestScore.observe(this) {
            applyBestScore(it)
        }
        mViewModel.myGameScoreHistory.observe(this) {
            applyScoreHistory(it)
        }
        mViewModel.myGameRoundMap.observe(this) {
            applyRoundMap(it)
        }
        mViewModel.myFiveGameTransition.observe(this) {
            applyFiveGameTransition(it)
        }
        mViewModel.myRoundCourse.observe(this){
            applyRoundCourse(it)
        }
        // The counter stream is observed last and feeds the deep-link scroll check.
        loadCounterData.observe(this){
            handleScrollToFiveGame(it)
        }
    }

    /**
     * Like most apply methods below, it skips the view update on null data but still posts the
     * counter, in the catch block too, so each emission adds one count whether it succeeds, is
     * empty or throws.
     */
    private fun applyAbilityTransition(transition: MyProfileTransitionModel.Entity?) {
        try{
            transition?.let {
                requireView().findViewById<AbilityTransitionView>(ResourceIds.Id.fragment_myprofile_my_ability_grade_layout).initGameAbilityTransition(transition)
            }
            // Posts the old value: with loadCounter at 3, observers receive 3 and the field
            // becomes 4.
            loadCounterData.postValue(loadCounter++)
        }
        catch (e : Throwable){
            loadCounterData.postValue(loadCounter++)
            e.printStackTrace()
        }
    }

    /**
     * Fills the header and schedules the membership update, then asks the ViewModel for dependent
     * data and the theme. A null profile skips the header, then the non-null assertion throws into
     * the catch, so the later steps are skipped but the counter is still posted.
     */
    private fun applyProfileInfo(profile: MyProfileModel.MyInfo.Entity?){
        // 프로필 데이터 로드
        // 프로필 스테이터스 로드 케이스 이후로 분기처리
        try{
            profile?.let { newProfile ->

                val profileHeader = requireView().findViewById<MyProfileHeader>(ResourceIds.Id.fragment_myprofile_header)
                profileHeader.initSettingProfileHeaderData(newProfile, userNo)

                // Runs 100 ms later on the looper of the calling thread, the main thread when
                // called from an observer; until then the exception view and the badge keep their
                // previous state.
                Handler().postDelayed({
                    updateMembershipState(newProfile, newProfile)

                },100)
            }

            // 정보 갱신 호출
            mViewModel.dataLoad(profile!!)

            // A null gradeCode throws here into the catch, which leaves the progress bar visible
            // and requests no theme.
            mViewModel.myGameAbilityData(profile.gradeCode!!)

            // Reached only with a non-null profile, since the assertions above would have thrown
            // otherwise.
            profile.also { profile ->
                requireView().findViewById<ProgressBar>(ResourceIds.Id.fragment_myprofile_progressbar).visibility = View.GONE
                mViewModel.myProfileThemeModel()

                // The theme callback captures this profile, so the theme is stored on, and drawn
                // from, the profile of this emission.
                mViewModel.myProfileTheme.observe(this) { it ->
                    applyProfileTheme(profile, it)
                }

            }
            loadCounterData.postValue(loadCounter++)
        }
        catch (e : Throwable){
            e.printStackTrace()
            loadCounterData.postValue(loadCounter++)
        }

    }

    /**
     * Status is read from profile and membership from newProfile; applyProfileInfo passes the same
     * object for both. Any exception here is swallowed with no count and no log.
     */
    private fun updateMembershipState(profile: MyProfileModel.MyInfo.Entity, newProfile: MyProfileModel.MyInfo.Entity){
        try{
            // Status 2 (FiveGameUnder) shows the my-screen page's exception view and every other
            // status hides it; nothing happens while that page does not yet exist.
            if(profile.profileStatus == MyProfileFragment.ProfileStatus.FiveGameUnder.value){
                if(myScreenFragment() != null){
                    (myScreenFragment() as MyProfileScreenFragment).exceptionViewShowState(true)
                }
            }
            else{
                if(myScreenFragment() != null){
                    (myScreenFragment() as MyProfileScreenFragment).exceptionViewShowState(false)
                }
            }

            // Only "y" or "Y" counts as a member; null or any other value stores false and hides
            // the badge.
            if(newProfile.membershipYn.equals("y") || newProfile.membershipYn.equals("Y")){
                // 멤버
                PreferenceHelper.putBoolean(requireContext(), "pref_g_member", true)

                requireView().findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_img_g_memeber).visibility = View.VISIBLE
            }
            else{
                PreferenceHelper.putBoolean(requireContext(), "pref_g_member", false)
                requireView().findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_img_g_memeber).visibility = View.GONE
            }
        }
        catch (e : Throwable){

        }
    }

    private fun applyProfileTheme(profile: MyProfileModel.MyInfo.Entity, data: MyProfileThemeModel.Entity?){
        // Needs both a theme and its itemCode; otherwise the header keeps its current look.
        if(data != null && data.itemCode != null){
            // Stores the theme on the profile before gradeSetting reads that profile to restyle
            // the header and its background layout.
            profile.themeData.setData(data)
            val profileHeader = requireView().findViewById<MyProfileHeader>(ResourceIds.Id.fragment_myprofile_header)
            val profileBg = requireView().findViewById<LinearLayout>(ResourceIds.Id.fragment_myprofile_header_profile_bg)
            profileHeader.gradeSetting(profile, profileBg)
        }
    }

    /**
     * Gives the full-game list to the screen-life view; a non-empty list also sets up both year
     * selectors and requests best scores for the year of its last entry.
     */
    private fun applyScreenLife(data: ArrayList<MyProfileScreenLifeModel.Entity>?){
        try {
            data?.let {
                val screenLifeView = requireView().findViewById<ScreenLifeView>(ResourceIds.Id.fragment_myprofile_myscreen_screenlife)
                screenLifeView.setDataAllGame(it)

                if(data.isNotEmpty()){
                    val historyScoreView = requireView().findViewById<HistoryScoreView>(ResourceIds.Id.fragment_myprofile_myscreen_history)
                    historyScoreView.settingYearData()
                    var bestScoreView = requireView().findViewById<BestScoreView>(ResourceIds.Id.fragment_myprofile_myscreen_best_score)
                    bestScoreView.settingYearData()
                    // Takes the last element, so with three entries the third entry's year is
                    // used; a null year throws into the catch, which still posts the counter.
                    val year = data[data.lastIndex].year
                    mViewModel.myGameBestScore(year!!)
                }

            }

            loadCounterData.postValue(loadCounter++)
        }
        catch (e : Throwable){
            loadCounterData.postValue(loadCounter++)
            e.printStackTrace()
        }

    }

    /**
     * Gives the recent-game list to the same screen-life view that applyScreenLife fills with the
     * full-game list.
     */
    private fun applyRecentFiveGame(data: ArrayList<OthersProfileModel.FiveGameRecent.FiveGameRecentData>?){
        try{
            data?.let {
                val screenLifeView = requireView().findViewById<ScreenLifeView>(ResourceIds.Id.fragment_myprofile_myscreen_screenlife)
                screenLifeView.setDataRecentGame(it)
            }
            loadCounterData.postValue(loadCounter++)
        }
        catch (e : Throwable){
            loadCounterData.postValue(loadCounter++)
            e.printStackTrace()
        }

    }

    /**
     * Draws the ability graph comparing myRecord with targetRecord for the current profile type.
     */
    private fun applyGameAbility(data: ProfileAbility?){
        try{
            data?.let {
                val abilityCompareView = requireView().findViewById<AbilityCompareView>(ResourceIds.Id.fragment_myprofile_myscreen_abilityCompare)

                abilityCompareView.initGameAbilityFiveGraph(data.myRecord, data.targetRecord, mType)
            }
            // The count is posted 500 ms later from an IO-dispatcher coroutine; postValue may be
            // called off the main thread, and observers still receive the value on the main
            // thread.
            CoroutineScope(Dispatchers.IO).launch {
                delay(500)
                loadCounterData.postValue(loadCounter++)

            }
        }
        catch (e : Throwable){
            loadCounterData.postValue(loadCounter++)
            e.printStackTrace()
        }
    }

    /**
     * Fills the best-score view; applyScreenLife requests this stream for the chosen year.
     */
    private fun applyBestScore(data: MyProfileBestScoreModel.Entity?){
        try {
            data?.let {
                val bestScoreView = requireView().findViewById<BestScoreView>(ResourceIds.Id.fragment_myprofile_myscreen_best_score)
                bestScoreView.setData(data)
            }
            loadCounterData.postValue(loadCounter++)
        }
        catch (e : Throwable){
            loadCounterData.postValue(loadCounter++)
            e.printStackTrace()
        }
    }

    /**
     * Fills the score-history view, whose year selector applyScreenLife prepares.
     */
    private fun applyScoreHistory(data: MyProfileScoreHistoryModel.Entity?){
        try{
            data?.let {
                val historyScoreView = requireView().findViewById<HistoryScoreView>(ResourceIds.Id.fragment_myprofile_myscreen_history)
                historyScoreView.setData(data)
            }
            loadCounterData.postValue(loadCounter++)
        }
        catch (e : Throwable){
            loadCounterData.postValue(loadCounter++)
            e.printStackTrace()
        }
    }

    /**
     * Fills the round-map view; null data only posts the counter.
     */
    private fun applyRoundMap(data: MyProfileRoundMapModel.Entity?){
        try{
            data?.let {
                val roundMapView = requireView().findViewById<RoundMapView>(ResourceIds.Id.fragment_myprofile_myscreen_round_map)
                roundMapView.setData(data)
            }
            loadCounterData.postValue(loadCounter++)
        }
        catch (e : Throwable){
            loadCounterData.postValue(loadCounter++)
            e.printStackTrace()
        }
    }

    /**
     * Fills the latest-five-game view, the section that the deep-link scroll aims at.
     */
    private fun applyFiveGameTransition(data: MyProfileLatestFiveGameTransitionModel.Result?){
        try{
            data?.let {
                val fiveGameView =
                    requireView().findViewById<LatestFiveGaemTransitionView>(ResourceIds.Id.fragment_myprofile_myscreen_fivegame)
                fiveGameView.setData(data)
            }
            loadCounterData.postValue(loadCounter++)
        }
        catch (e : Throwable){
            loadCounterData.postValue(loadCounter++)
            e.printStackTrace()
        }
    }

    /**
     * Posts no counter, so round-course emissions never move the deep-link count.
     */
    private fun applyRoundCourse(data: ArrayList<MyProfileRoundCourseModel.Entity>?){
        data?.let {
            try{
                // m 모델 확인 데이터 있으면 뿌리기
                var fragment = roundCourseFragment()
                // Acts only when the round-course page exists and a profile value is present;
                // otherwise the list is dropped.
                if (fragment != null && fragment is RoundCourseFragment) {
                    // With round type "round" and status FiveGameUnder the list is not shown; in
                    // every other case it goes to the page's setData.
                    mViewModel.myProfileData.value?.let { profile ->
                        if(mViewModel.mRoundType == "round"){
                            if(profile.profileStatus == ProfileStatus.FiveGameUnder.value){
                                (fragment as RoundCourseFragment).noRoundFilterSelected()
                                // Switches to page 1, the round-course page, and the return skips
                                // setData for this emission.
                                requireView().findViewById<ViewPager>(ResourceIds.Id.fragment_myprofile_viewpager).setCurrentItem(1)
                                return
                            }
                        }
                        (fragment as RoundCourseFragment).setData(data)
                    }
                }
            }
            catch (e : Throwable){
                e.printStackTrace()
            }
        }
    }

    /**
     * Scrolls only when the posted count equals 8 and the scheme action is "latestFiveGame";
     * because each count is posted before the increment, 8 is the value of the ninth post since
     * initView reset the counter.
     */
    private fun handleScrollToFiveGame(loadCount: Int?) {
        // 딥링크 액션 스크롤
        if(loadCount != null && loadCount == 8
            && mSchemeActionScrollPosition.isNotEmpty()
            && mSchemeActionScrollPosition == "latestFiveGame"){
            // Scrolls the root scroll view 5000 px down from its current position, not to an
            // absolute offset.
            requireView().findViewById<CustomNestedParentScrollView>(ResourceIds.Id.fragment_myprofile_root_scrollView).scrollBy(0,5000)
            CoroutineScope(Dispatchers.IO).launch {
                GlobalScope.launch {
                }
            }
        }
    }


    /**
     * Its single value is passed to the ViewModel's init and to the ability graph.
     */
    enum class ProfileType {
        Me
    }

    /**
     * value is compared with the profile's integer profileStatus; only FiveGameUnder is checked in
     * this class.
     */
    enum class ProfileStatus(val value: Int) {
        Normal(0),
        Private(1),
        FiveGameUnder(2)
    }

    /**
     * value doubles as the pager position; PageChangeListener compares the selected position
     * against myScreen.
     */
    enum class TabTitle(val value: Int) {
        myScreen(0),
        roundCourse(1)
    }

    /**
     * Records a "Profile" page view on each resume, then refreshes once if the ability view's flag
     * is set.
     */
    override fun onResume() {
        super.onResume()

        AnalyticsTracker.trackPageView(context, "Profile")

        if(requireView().findViewById<AbilityTransitionView>(ResourceIds.Id.fragment_myprofile_my_ability_grade_layout).myAuthCallState){
            // The flag is cleared before refreshing, so a later resume refreshes again only if the
            // flag is set anew.
            requireView().findViewById<AbilityTransitionView>(ResourceIds.Id.fragment_myprofile_my_ability_grade_layout).myAuthCallState = false

            onRefresh()

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setupMidTabs() {
        requireView().findViewById<MyProfileMidTabLayout>(ResourceIds.Id.fragment_myprofile_mid_tab).addTab(createMidTab(TabTitle.myScreen))
        requireView().findViewById<MyProfileMidTabLayout>(ResourceIds.Id.fragment_myprofile_mid_tab).addTab(createMidTab(TabTitle.roundCourse))

        // Tab selection moves the pager while reselect and unselect do nothing; tab!! assumes the
        // strip always passes a tab.
        requireView().findViewById<MyProfileMidTabLayout>(ResourceIds.Id.fragment_myprofile_mid_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                requireView().findViewById<ViewPager>(ResourceIds.Id.fragment_myprofile_viewpager).currentItem = tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Inflates a separate custom view for each tab and sets its title from the TabTitle; the else
     * branch has no remaining constant to match.
     */
    private fun createMidTab(position: TabTitle): TabLayout.Tab {
        val tab = requireView().findViewById<MyProfileMidTabLayout>(ResourceIds.Id.fragment_myprofile_mid_tab).newTab()
        // Inflated with no parent, so the view is not attached anywhere until setCustomView places
        // it in the tab.
        val customTabView = this.layoutInflater.inflate(R.layout.my_profile_mid_tab_layout, null)
        val titleView = (customTabView as LinearLayout)
            .findViewById<TextView>(R.id.my_profile_mid_tab_title)

        tab.setCustomView(customTabView)

        when(position){
            TabTitle.myScreen -> {
                titleView.text = "나의스크린"
            }
            TabTitle.roundCourse -> {
                titleView.text = "라운드코스"
            }
            else -> {

            }
        }
        return tab
    }

    /**
     * Makes the view visible at alpha 0, then fades it to full opacity over 300 ms; setting alpha
     * in the same step keeps it from showing fully opaque first.
     */
    private fun showWithFadeIn(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 0f

        view.animate()
            .alpha(1f)
            .setDuration(300)
            .start()
    }

    // 프래그먼트 중복 생성 방지 함수
    fun myScreenFragment(): Fragment? {
        // Searches this fragment's child manager, because the pager adapter is built on the
        // child manager. Returns the first match, or null.
        val fragmentManager = childFragmentManager

        val fragments = fragmentManager.fragments

        var fragment: Fragment? = null
        for (i in 0 until fragments.size) {
            val frag = fragments.get(i)
            if (frag is MyProfileScreenFragment) {
                fragment = frag
                break
            }
        }
        return fragment
    }

    /**
     * Same search as myScreenFragment, for RoundCourseFragment; it returns null until the pager
     * has created that page.
     */
    fun roundCourseFragment(): Fragment? {
        val fragmentManager = childFragmentManager

        val fragments = fragmentManager.fragments

        var fragment: Fragment? = null
        for (i in 0 until fragments.size) {
            val frag = fragments.get(i)
            if (frag is RoundCourseFragment) {
                fragment = frag
                break
            }
        }
        return fragment
    }
}
