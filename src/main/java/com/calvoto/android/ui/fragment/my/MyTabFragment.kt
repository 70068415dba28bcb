/*
 * Builds the "MY" tab. It has a toolbar with a notification item and four sections inside a
 * pull-to-refresh layout: a header (profile, gift, coupon, mileage, membership, battle points),
 * plus shop, reservations and buy history. initView hands the logged-in user's number to the
 * fragment-scoped MyTabViewModel. It then registers view-lifecycle observers that push each
 * LiveData value into the matching child view. Sections open HybridActivity through one of four
 * result launchers picked by LaunchType, and each result reloads only that section's data. Badge
 * state and the agreement flag come from the activity-scoped ViewModelMain.
 */
package com.calvoto.android.ui.fragment.my

import analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.R
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.data.model.MyProfileMyStatus
import com.calvoto.android.data.model.MyTabGolpingBuyHistoryCountModel
import com.calvoto.android.data.model.MyTabMarketBuyHistoryCountModel
import com.calvoto.android.data.model.MyTabPlusShopBuyCountModel
import com.calvoto.android.data.model.MyTabPlusShopCongratulationCountModel
import com.calvoto.android.data.model.MyTabPlusShopReceivedGiftModel
import com.calvoto.android.data.model.MyTabReservationFieldCountModel
import com.calvoto.android.data.model.MyTabReservationFieldListModel
import com.calvoto.android.data.model.MyTabReservationScreenCountModel
import com.calvoto.android.data.model.MyTabReservationScreenListModel
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.main.activity.MainActivity
import com.calvoto.android.main.activity.NotificationActivity
import com.calvoto.android.manager.MainBadgeManager
import com.calvoto.android.profile.model.Battlezon
import com.calvoto.android.profile.response.myprofile.CouponResult
import com.calvoto.android.profile.response.myprofile.GiftResult
import com.calvoto.android.profile.response.myprofile.MilleageResult
import com.calvoto.android.profile.response.myprofile.ProfileResult
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.ui.fragment.BaseNotificationFragment
import com.calvoto.android.ui.view.AppStatusBarWrapLayout
import com.calvoto.android.util.extension.getIconToBaadgeDrawable
import com.calvoto.android.viewmodel.MyTabViewModel
import com.calvoto.android.viewmodel.ViewModelMain
import app.config.UrlConfig
import com.calvoto.gzauthlib.Auth
import com.calvoto.gzcomponentmodule.GRefreshLayout
import com.google.gson.JsonElement
import java.util.ArrayList

class MyTabFragment : BaseNotificationFragment(), SwipeRefreshLayout.OnRefreshListener, MainActivity.MainTabListener {

    /**
     * Picks which result launcher launchHybridActivity uses, and so which section's data is
     * reloaded when HybridActivity returns.
     */
    enum class LaunchType{
        CODE_LAUNCH_HEADER,
        CODE_LAUNCH_PLUS,
        CODE_LAUNCH_RESERVE,
        CODE_LAUNCH_BUY_HISTORY
    }
    /**
     * tabViewModel lives as long as this fragment, while mainViewModel is scoped to the hosting
     * activity, so its state is shared with anything else using that activity's view model.
     */
    private val tabViewModel: MyTabViewModel by viewModels()
    private val mainViewModel: ViewModelMain by activityViewModels()

    /**
     * Left empty, so update calls from BaseNotificationFragment have no effect in this tab.
     */
    override fun update(id: String, data: JsonElement?) {

    }

    override fun clearData() {

    }
    /**
     * Resolved from the application component on first access, which happens in initView when it
     * is passed to the view model.
     */
    private val apiService: RxApiService by lazy {
        CalvotoApplication.get().appComponent.rxApiService()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is not used; the inflated fragment_mytab layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater
            .inflate(R.layout.fragment_mytab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
    }

    private fun initToolbar(){
        requireView().findViewById<AppCompatTextView>(Id.toolbarTitle).text = "MY"
        requireView().findViewById<Toolbar>(Id.toolbar).inflateMenu(R.menu.menu_main_my)
        // Returns onMenuItemClick's result, which is true for every item, so all toolbar menu
        // clicks count as handled.
        requireView().findViewById<Toolbar>(Id.toolbar).setOnMenuItemClickListener {
            onMenuItemClick(it)
        }
    }

    override fun initView(){
        requireView().findViewById<GRefreshLayout>(Id.fragment_mytab_refresh_layout).setOnRefreshListener(this@MyTabFragment)
        val appbar = requireView().findViewById<AppStatusBarWrapLayout>(Id.appbarContainer)

        // Place the refresh indicator below the app bar, waiting for its layout if needed
        if (ViewCompat.isLaidOut(appbar) && !appbar.isLayoutRequested) {
            // The end offset is shifted down by the app bar height. For example, with an app bar
            // 120 px tall and an existing end offset of 64, the indicator now starts at 120 and
            // ends at 184.
            val base = requireView().findViewById<GRefreshLayout>(Id.fragment_mytab_refresh_layout).progressViewEndOffset
            requireView().findViewById<GRefreshLayout>(Id.fragment_mytab_refresh_layout).setProgressViewOffset(false, appbar.height, appbar.height + base)
        } else{
            appbar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // The listener removes itself first so the shift is applied once; if it
                    // stayed, every later layout pass would read the already shifted end offset
                    // and add the app bar height again.
                    view.removeOnLayoutChangeListener(this)
                    val base = requireView().findViewById<GRefreshLayout>(Id.fragment_mytab_refresh_layout).progressViewEndOffset
                    requireView().findViewById<GRefreshLayout>(Id.fragment_mytab_refresh_layout).setProgressViewOffset(false, view.height, view.height + base)
                }
            })
        }
        // Gives the view model the context, the API service (triggering the lazy lookup) and the
        // user number from Auth's login info, before any section registers its observers.
        tabViewModel.init(requireContext(), apiService, Auth.getLoginUserInfo(requireContext()).userNo)
        // The view model holds the same refresh layout that onRefresh sets to refreshing.
        tabViewModel.setRefreshLayout(requireView().findViewById<GRefreshLayout>(Id.fragment_mytab_refresh_layout))
        // Observers here use the view lifecycle as owner, so a recreated view does not add a
        // second set.
        mainViewModel.badgeCountLiveData.observe(viewLifecycleOwner, ::onBadgeCount)
        initHeader()
        initPlusShop()
        initReservation()
        initBuyHistory()
    }

    private fun onBadgeCount(data: MainBadgeManager.BadgeState){
        updateBadges(data)
    }

    /**
     * Shows the notification icon's badge when noticeOrMessage is set; if the icon yields no badge
     * drawable, the safe call skips it. The coupon badge on the header follows newCoupon.
     */
    private fun  updateBadges(badges: MainBadgeManager.BadgeState){
        val item = requireView().findViewById<Toolbar>(Id.toolbar).menu.findItem(R.id.menuItem_mainNoti)
        val notificationDrawable = item.getIconToBaadgeDrawable()
        (notificationDrawable)?.setVisibleBadge(badges.noticeOrMessage)
        requireView().findViewById<MyTabHeaderView>(Id.fragment_mytab_header).setCouponBadge(badges.newCoupon)
    }

    private fun onMenuItemClick(item: MenuItem): Boolean{
        val id = item.itemId
        when (id) {
            // runCatching swallows any exception from these steps, and a throw skips the rest: if
            // NotificationActivity.invoke throws, newBadgeRemark is not called.
            R.id.menuItem_mainNoti ->
                runCatching{
                    AnalyticsLogger.logEvent(requireContext(), AnalyticsEvents.MyPageEvents.MyInfoEvents.notification)
                    NotificationActivity.invoke(requireContext())
                    newBadgeRemark()
                }
        }
        return true
    }

    /**
     * The launchers are registered as property initializers because registerForActivityResult must
     * be called before the fragment is created.
     */
    private val plusShopLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        onPlusShopResult(it)
    }

    private val headerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        onHeaderResult(it)
    }

    private val reservationLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        onReservationResult(it)
    }
    private val buyHistoryLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        onBuyHistoryResult(it)
    }

    /**
     * The result code and data are ignored, so any return from HybridActivity, including a cancel,
     * reloads the buy-history data.
     */
    private fun onBuyHistoryResult(it: ActivityResult){
        tabViewModel.initBuyHistoryData()
    }

    private fun onHeaderResult(it: ActivityResult){
        tabViewModel.initHeaderData()
    }

    private fun onPlusShopResult(it: ActivityResult){
        tabViewModel.initPlusShopData()
    }

    private fun onReservationResult(it: ActivityResult){
        tabViewModel.initReservationData()
    }


    /**
     * The URL travels under the "extra_url" extra. For example, onPlusShopClick passes
     * CODE_LAUNCH_PLUS, so plusShopLauncher runs and its result reaches onPlusShopResult, which
     * calls initPlusShopData.
     */
    fun launchHybridActivity(url: String, type:LaunchType){
        val intent = Intent(context, HybridActivity::class.java)
        intent.putExtra("extra_url", url)
        when(type){
            LaunchType.CODE_LAUNCH_HEADER -> headerLauncher.launch(intent)
            LaunchType.CODE_LAUNCH_PLUS -> plusShopLauncher.launch(intent)
            LaunchType.CODE_LAUNCH_RESERVE -> reservationLauncher.launch(intent)
            LaunchType.CODE_LAUNCH_BUY_HISTORY -> buyHistoryLauncher.launch(intent)
        }
    }

    /**
     * Gives the header view this fragment, then binds six header LiveData streams. Each handler
     * below ignores null values.
     */
    private fun initHeader(){
        requireView().findViewById<MyTabHeaderView>(Id.fragment_mytab_header).setParent(this)
        tabViewModel.myTabHeaderProfile.observe(viewLifecycleOwner, ::onHeaderProfile)
        tabViewModel.myTabHeaderGiftCount.observe(viewLifecycleOwner, ::onGiftCount)
        tabViewModel.myTabHeaderCouponCount.observe(viewLifecycleOwner, ::onCouponCount)
        tabViewModel.myTabHeaderMileage.observe(viewLifecycleOwner, ::onMileage)
        tabViewModel.myTabHeaderUserStatus.observe(viewLifecycleOwner, ::onUserStatus)
        tabViewModel.myTabHeaderBattlePointData.observe(viewLifecycleOwner, ::onBattlePoint)
    }

    private fun onMileage(mileage: MilleageResult.MilleageEntity?){
        mileage?.let { entity ->
            requireView().findViewById<MyTabHeaderView>(Id.fragment_mytab_header).setMileage(entity.possibleMilleage)
        }
    }

    private fun onUserStatus(status: MyProfileMyStatus.UserStatus?){
        status?.let{ userStatus ->
            requireView().findViewById<MyTabHeaderView>(Id.fragment_mytab_header).gMemeberType(userStatus.membershipStatus.toString())
        }
    }

    private fun onBattlePoint(battlezon: Battlezon?){
        battlezon?.let { point ->
            requireView().findViewById<MyTabHeaderView>(Id.fragment_mytab_header).setBattlePoint(point.myCoin)
        }
    }

    /**
     * The header is updated only when both the entity and its profile are non-null.
     */
    private fun onHeaderProfile(result: ProfileResult.ProfileEntity?){
        result?.let { entity ->
            entity.profile?.let {
                requireView().findViewById<MyTabHeaderView>(Id.fragment_mytab_header).setProfile(requireContext(), it)
            }
        }
    }

    private fun onGiftCount(gift: GiftResult.GiftEntity?){
        gift?.let { giftEntity ->
            giftEntity.entity?.let {
                requireView().findViewById<MyTabHeaderView>(Id.fragment_mytab_header).setGiftCount(it.count)
            }
        }
    }

    private fun onCouponCount(coupon: CouponResult.CouponCount?){
        coupon?.let { couponCount ->
            requireView().findViewById<MyTabHeaderView>(Id.fragment_mytab_header).setCouponCount(couponCount.count)
        }
    }

    private fun initPlusShop(){
        requireView().findViewById<MyTabPlusShopView>(Id.fragment_mytab_plusshop).setParent(this)
        tabViewModel.myTabPlusReceivedGiftData.observe(viewLifecycleOwner, ::onPlusShopGift)
        tabViewModel.myTabPlusFriendCongratulationCount.observe(viewLifecycleOwner, ::onCongratulationCount)
        requireView().findViewById<LinearLayout>(Id.fragment_mytab_plusshop_allview).setOnClickListener(::onPlusShopClick)
    }

    /**
     * model must be non-null here, since !! throws on a null emission. A non-empty gift list goes
     * to the plus-shop view. An empty one makes the view model fetch the friend congratulation
     * count instead, which arrives through onCongratulationCount.
     */
    private fun onPlusShopGift(model: MyTabPlusShopReceivedGiftModel?){
        model!!.results?.result?.let {
            if (it.list.size > 0 ) {
                requireView().findViewById<MyTabPlusShopView>(Id.fragment_mytab_plusshop).setData(it)
            }else {
                tabViewModel.initPlusShopViewFriendCongratulationCount()
            }
        }
    }

    private fun onCongratulationCount(result: MyTabPlusShopCongratulationCountModel.Result?){
        // Requires a non-null result, since !! throws otherwise.
        requireView().findViewById<MyTabPlusShopView>(Id.fragment_mytab_plusshop).setCongratulationCount(result!!.count)
    }

    private fun onPlusShopClick(view: View){
        val url = UrlConfig.getSendPlusReceivedGift()
        launchHybridActivity(url, LaunchType.CODE_LAUNCH_PLUS)
    }


    private fun initReservation(){
        requireView().findViewById<MyTabReservationView>(Id.fragment_mytab_reservation).setParent(this)
        // The reservation view receives the agreement flag read from the activity-scoped view
        // model at setup time.
        requireView().findViewById<MyTabReservationView>(Id.fragment_mytab_reservation).setUserAgreedState(mainViewModel.prefCompainesAgreed)
        tabViewModel.myTabReservationScreenCount.observe(viewLifecycleOwner, ::onScreenCount)
        tabViewModel.myTabReservationScreenList.observe(viewLifecycleOwner, ::onScreenList)
        tabViewModel.myTabReservationFieldCount.observe(viewLifecycleOwner, ::onFieldCount)
        tabViewModel.myTabReservationFieldList.observe(viewLifecycleOwner, ::onFieldList)
        tabViewModel.myTabReservationTotalData.observe(viewLifecycleOwner, ::onReservationTotal)
    }

    private fun onScreenCount(result: MyTabReservationScreenCountModel.Result?){
        // The result must be non-null, but a null count is simply skipped.
        result!!.count?.let {
            requireView().findViewById<MyTabReservationView>(Id.fragment_mytab_reservation).setScreenCount(it)
        }
    }

    /**
     * Screen and field reservations are both appended to one combined list in the view model, one
     * entity at a time. After each batch the change notification is sent. The merged list is
     * rendered by onReservationTotal when myTabReservationTotalData emits.
     */
    private fun onScreenList(result: MyTabReservationScreenListModel.Result?){
        result?.entitys?.let { entitys ->
            for(entity in entitys){
                tabViewModel.setReserveTotalList(entity)
            }

            tabViewModel.reservationListDataChangeNotification()
        }

    }
    private fun onFieldCount(result: MyTabReservationFieldCountModel.Result?){
        result?.reserveCount?.let {
            requireView().findViewById<MyTabReservationView>(Id.fragment_mytab_reservation).setFieldCount(it)
        }
    }

    private fun onFieldList(data: MyTabReservationFieldListModel.Data?){
        data?.list?.let { list ->
            for(entity in list){
                tabViewModel.setReserveTotalList(entity)
            }

            tabViewModel.reservationListDataChangeNotification()
        }
    }

    /**
     * The star-projected list is handed to the reservation view unchanged.
     */
    private fun onReservationTotal(list: ArrayList<*>?){
        list?.let { reserveList ->
            requireView().findViewById<MyTabReservationView>(Id.fragment_mytab_reservation).setReserveListData(reserveList)
        }
    }

    private fun initBuyHistory(){
        requireView().findViewById<MyTabBuyHistory>(Id.fragment_mytab_buy_history).setParent(this)
        // Buy history receives the same agreement flag as the reservation section.
        requireView().findViewById<MyTabBuyHistory>(Id.fragment_mytab_buy_history).setUserAgreedState(mainViewModel.prefCompainesAgreed)
        tabViewModel.myTabPlusReceivedBuyCount.observe(viewLifecycleOwner, ::onPlusShopBuyCount)
        tabViewModel.myTabBuyHistoryGolpingCountData.observe(viewLifecycleOwner, ::onGolpingBuyCount)
        tabViewModel.myTabBuyHistoryMarketCountData.observe(viewLifecycleOwner, ::onMarketBuyCount)
    }

    private fun onPlusShopBuyCount(result: MyTabPlusShopBuyCountModel.Result?){
        // Requires a non-null result, since !! throws otherwise.
        requireView().findViewById<MyTabBuyHistory>(Id.fragment_mytab_buy_history).setPlusShopBuyCount(result!!.paymentCount)
    }

    private fun onGolpingBuyCount(result: MyTabGolpingBuyHistoryCountModel.Result?){
        result?.let {
            requireView().findViewById<MyTabBuyHistory>(Id.fragment_mytab_buy_history).setGolpingBuyCount(it)
        }
    }

    private fun onMarketBuyCount(result: MyTabMarketBuyHistoryCountModel.Result2?){
        result?.let {
            requireView().findViewById<MyTabBuyHistory>(Id.fragment_mytab_buy_history).setMarketBuyCount(it)
        }
    }

    override fun onMainTabReselected() {
        // runCatching covers calls made when the fragment has no view, where requireView throws
        // IllegalStateException, so a tab event then does nothing.
        runCatching {
            requireView().findViewById<NestedScrollView>(Id.scrollView).scrollTo(0,0)
        }
    }

    /**
     * Selecting the tab scrolls to the top in the same way as reselecting it.
     */
    override fun onMainTabSelected(){
        runCatching {
            requireView().findViewById<NestedScrollView>(Id.scrollView).scrollTo(0,0)
        }
    }

    override fun onRefresh() {
        // The reload is started first, then the indicator is turned on explicitly, so the spinner
        // also shows when onRefresh is called directly rather than by a swipe.
        tabViewModel.reload()
        requireView().findViewById<GRefreshLayout>(Id.fragment_mytab_refresh_layout).setRefreshing(true)
    }

    /**
     * Marks the new coupon as read in the activity-scoped view model; it is called after the
     * notification screen is opened.
     */
    fun newBadgeRemark(){
        mainViewModel.readMarkingNewCoupon()
    }

    override fun onResume(){
        super.onResume()
        // The page view is logged on every resume, including each return from HybridActivity.
        AnalyticsLogger.logPageView(context, AnalyticsEvents.MyPageEvents.page)
    }
}
