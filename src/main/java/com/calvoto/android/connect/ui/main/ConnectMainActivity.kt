/*
 * Hosts the main screen as four tab fragments in a swipe-disabled ViewPager2 that is driven only
 * by the bottom navigation bar, with a floating button that opens a dialog for choosing what to
 * create. Tab selection maps menu ids to page indices 0–3, sends an analytics event and switches
 * the page. Reselecting a tab asks that tab's fragment to scroll to the top. On each resume, any
 * pending last-week winner info held by ConnectService is shown once as a comment dialog and then
 * cleared, unless the user opted out for that round.
 */
package com.calvoto.android.connect.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.model.ConnectMaintenanceConfig
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.creation.ConnectCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectMoimCreateActivity
import com.calvoto.android.connect.ui.main.chat.ConnectChatFragment
import com.calvoto.android.connect.ui.main.home.ConnectHomeFragment
import com.calvoto.android.connect.ui.main.home.view.DialogWinnerWriteComment
import com.calvoto.android.connect.ui.main.more.ConnectMoreFragment
import com.calvoto.android.connect.ui.main.search.ConnectSearchFragment
import com.calvoto.android.connect.ui.maintenance.ConnectMaintenanceActivity
import com.calvoto.android.connect.ui.views.dialog.NewConnectSelectDialog
import com.calvoto.android.connect.ui.views.dialog.UserInfoAgreementAcceptDialog
import com.calvoto.android.connect.viewmodel.ViewModelConnectMain
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class ConnectMainActivity : ConnectBaseActivity() {

    /**
     * The tab constants match the pager positions used by PagerAdapter, getFragment and the
     * navigation handlers, so all four mappings must change together.
     */
    companion object {
        const val CONNECT_MAIN_TAB_HOME = 0
        const val CONNECT_MAIN_TAB_SEARCH = 1
        const val CONNECT_MAIN_TAB_CHAT = 2
        const val CONNECT_MAIN_TAB_MORE = 3

        fun newIntent(context: Context): Intent {
            return Intent(context, ConnectMainActivity::class.java).apply {
                // SINGLE_TOP with CLEAR_TOP brings an existing instance of this activity to the
                // front and removes the activities above it, instead of stacking a new copy.
                flags = flags + Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
    }

    override val layoutId: Int = AppResources.Layout2.activity_connect_main

    /* ----------------------------- Fragments -----------------------------*/
    private val homeFragment: ConnectHomeFragment by lazy { supportFragmentManager.findFragmentByTag("f0") as? ConnectHomeFragment ?: ConnectHomeFragment() }
    /**
     * FragmentStateAdapter tags its pages "f" plus the item id, so after the activity is recreated
     * these lookups reuse the restored fragment and only create a new one when none is found.
     */
    private val searchFragment: ConnectSearchFragment by lazy { supportFragmentManager.findFragmentByTag("f1") as? ConnectSearchFragment ?: ConnectSearchFragment() }
    private val chatFragment: ConnectChatFragment by lazy { supportFragmentManager.findFragmentByTag("f2") as? ConnectChatFragment ?: ConnectChatFragment() }
    private val moreFragment: ConnectMoreFragment by lazy { supportFragmentManager.findFragmentByTag("f3") as? ConnectMoreFragment ?: ConnectMoreFragment() }


    /**
     * Used only by the winner-comment flow, for the forbidden-word check and the registration
     * call.
     */
    val viewModel: ViewModelConnectMain by viewModels()

    /* ----------------------------- ActivityResultLauncher -------------------------*/
    val resultLocationStatus = activityResult(::onLocationChangeResult)

    /**
     * Returns the same lazily built fragment objects that getFragment returns, so a tab's fragment
     * can be reached from outside the pager; positions outside 0–3 fall back to home.
     */
    inner class PagerAdapter() : FragmentStateAdapter(this@ConnectMainActivity) {
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> homeFragment
                1 -> searchFragment
                2 -> chatFragment
                3 -> moreFragment
                else -> homeFragment
            }
        }

        override fun getItemCount(): Int {
            return 4
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With an offscreen limit of 4, all four pages stay alive. User input is disabled, so
        // pages change only through the bottom navigation.
        findViewById<ViewPager2>(AppResources.Id.viewpager).run {
            offscreenPageLimit = 4
            adapter = PagerAdapter()
            isUserInputEnabled = false

        }

        findViewById<BottomNavigationView>(AppResources.Id.bottomNavView).run {
            // A null tint list keeps the icons' own colors instead of a single tint.
            itemIconTintList = null
            setOnNavigationItemSelectedListener(::onNavigationItemSelected)
            setOnNavigationItemReselectedListener(::onNavigationItemReselected)
        }

        findViewById<FloatingActionButton>(AppResources.Id.btnCreateConnect).setClipToOutline(true)
        // Ignore repeated taps within 500 ms
        findViewById<FloatingActionButton>(AppResources.Id.btnCreateConnect).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    ConnectService.sendAnalyticsEvent("Make")
                    NewConnectSelectDialog().run {

                        isMoimRound = false
                        // Item codes other than these three do nothing.
                        onViewClicked = { it ->
                            when (it) {
                                NewConnectSelectDialog.CREATE_ITEM_ROUND_NETPLY -> launchNewRoundNetply()
                                NewConnectSelectDialog.CREATE_ITEM_ROUND_GLF -> launchNewRoundGlf()
                                NewConnectSelectDialog.CREATE_ITEM_MOIM -> launchNewMoim()
                            }
                        }
                        show(supportFragmentManager, NewConnectSelectDialog::class.java.name)
                    }
                }.registeComposite(this)

    }

    /**
     * This check runs on every resume, so winner info that is set while another screen is open
     * shows up when the user returns here.
     */
    override fun onResume() {
        super.onResume()

        if (hasLastWeekWinnerInfo() == true) {
            showWinnerCommentWriteDialog()
        }
    }

    /**
     * The maintenance screen is started before the base handling runs; when the config is not in
     * maintenance, only the base handling runs.
     */
    override fun onUpdateMaintenance(config: ConnectMaintenanceConfig) {
        if (config.isMaintenance) {
            startActivity(ConnectMaintenanceActivity.newIntent(this))
        }
        super.onUpdateMaintenance(config)
    }

    /**
     * The index follows the tab constants, and unknown ids go to home. Page changes skip the
     * animation. Returning true lets the bar mark the item as selected.
     */
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        val index = when (item.itemId) {
            AppResources.Id.btnConnectHome -> {
                ConnectService.sendAnalyticsEvent("Main")
                0
            }
            AppResources.Id.btnConnectSearch -> {
                ConnectService.sendAnalyticsEvent("Search")
                1
            }
            AppResources.Id.btnConnectChat -> {
                ConnectService.sendAnalyticsEvent("Chat")
                2
            }
            AppResources.Id.btnConnectMore -> {
                ConnectService.sendAnalyticsEvent("Setting")
                3
            }
            else -> 0
        }

        findViewById<ViewPager2>(AppResources.Id.viewpager).setCurrentItem(index, false)


        return true
    }

    /**
     * Does not switch pages. It only asks the current tab's fragment to scroll to the top, and
     * fragments that do not implement IConnectMainFragment ignore it.
     */
    private fun onNavigationItemReselected(item: MenuItem) {
        val index = when (item.itemId) {
            AppResources.Id.btnConnectHome -> 0
            AppResources.Id.btnConnectSearch -> 1
            AppResources.Id.btnConnectChat -> 2
            AppResources.Id.btnConnectMore -> 3
            else -> 0

        }

        (getFragment(index) as? IConnectMainFragment)?.doScrollToTop()

    }

    /**
     * Setting the selected id fires onNavigationItemSelected, so setCurrentTab(2) picks
     * btnConnectChat, sends the "Chat" event and moves the pager to page 2. An unknown index
     * selects home.
     */
    fun setCurrentTab(index: Int) {
        findViewById<BottomNavigationView>(AppResources.Id.bottomNavView)
        .setSelectedItemId(when (index) {
            CONNECT_MAIN_TAB_HOME -> AppResources.Id.btnConnectHome
            CONNECT_MAIN_TAB_SEARCH -> AppResources.Id.btnConnectSearch
            CONNECT_MAIN_TAB_CHAT -> AppResources.Id.btnConnectChat
            CONNECT_MAIN_TAB_MORE -> AppResources.Id.btnConnectMore
            else -> AppResources.Id.btnConnectHome
        })
    }

    internal fun onClickSettingLocation() {
        val intent = ConnectService.applicationProvider.intentForWebActivity(ConnectUrls.URL_CONNECT_SETTING_LOCAL)
        resultLocationStatus.launch(intent)
    }

    /**
     * The result code is ignored, so the config is reloaded whether the user saved a change or
     * backed out.
     */
    private fun onLocationChangeResult(activityResult: ActivityResult) {
        launch {
            ConnectService.reloadConnectConfig()
        }
    }

    /**
     * A non-null agreeDate counts as prior consent. Otherwise the coroutine suspends until the
     * agreement dialog reports agree or decline, and the creation screen opens only on agree.
     */
    private fun launchNewMoim() {
        launch {
            val agreeDate = ConnectService.config.value?.policy?.agreeDate
            var startCreate = false

            if (agreeDate != null) {
                startCreate = true
            } else {
                startCreate = suspendCoroutine { continuation ->
                    UserInfoAgreementAcceptDialog().show(supportFragmentManager) { agree ->
                        continuation.resume(agree)
                    }
                }
            }

            if (startCreate) {
                startActivity(ConnectMoimCreateActivity.newIntent(this@ConnectMainActivity))
            }
        }
    }

    private fun launchNewRoundNetply() {
        startActivity(ConnectCreateActivity.newIntent(this))
    }

    private fun launchNewRoundGlf() {
        ConnectService.openConnectInWebPage(this, ConnectUrls.urlGlfNewOpen())
    }

    /* ----------------------------- 위너 코멘트 -----------------------------*/
    private fun hasLastWeekWinnerInfo(): Boolean {
        return ConnectService.lastWeekWinnerInfo != null
    }

    /**
     * When the user has opted out for this round, the return exits the whole method, so
     * lastWeekWinnerInfo is not cleared and later resumes repeat this check without showing
     * anything. In every other case the dialog is shown and the info is cleared, so it appears
     * only once.
     */
    private fun showWinnerCommentWriteDialog() {
        ConnectService.lastWeekWinnerInfo?.let { res ->
            if (ConnectService.pref.roundSettingNoForDontShowDialog == res.roundSettingNo) {
                return
            }

            DialogWinnerWriteComment(loginUserNo(), res,
                onConfirmCallback = { dialog, comment ->
                    onClickWinnerCommentWriting(dialog, res.roundSettingNo, comment)
                }, onDontMoreShow = {
                putDontShowWinnerCommentDialog(res.roundSettingNo)
            }).run {
                show(supportFragmentManager)
            }
        }
        ConnectService.lastWeekWinnerInfo = null
    }

    /**
     * Only one round number is stored, so opting out for a new round replaces the previous
     * opt-out.
     */
    private fun putDontShowWinnerCommentDialog(roundSettingNo: Int) {
        ConnectService.pref.roundSettingNoForDontShowDialog = roundSettingNo
    }

    /**
     * Both checks throw so that one failure path handles them; any exception from the view model
     * calls also ends up in onFailure. The progress indicator is hidden on failure so the user can
     * edit and retry.
     */
    private fun onClickWinnerCommentWriting(dialog: DialogWinnerWriteComment, roundSettingNo: Int, comment: String) = launch {
        dialog.showProgress()
        runCatching {
            if (!viewModel.forbiddenCheck(comment)) {
                throw Exception("사용할 수 없는 문구가 포함되어 있습니다")
            }
            if (!viewModel.registWinnerComment(roundSettingNo, comment)) {
                throw Exception("등록하지 못했습니다.\n다시 시도해 주세요")
            }
        }.onSuccess {
            dialog.dismiss()
            // Storing the round after a successful post keeps the dialog from being offered again
            // for the same round.
            putDontShowWinnerCommentDialog(roundSettingNo)
            showToast("등록 되었습니다.")
        }.onFailure { e ->
            e.message?.let { showToast(it) }
            dialog.hideProgress()
        }
    }
    /**
     * Any index outside the constants resolves to the pager's current page, for example -1 with
     * page 1 showing returns searchFragment.
     */
    fun getFragment(index: Int): Fragment {
        return when (index) {
            CONNECT_MAIN_TAB_HOME -> homeFragment
            CONNECT_MAIN_TAB_SEARCH -> searchFragment
            CONNECT_MAIN_TAB_CHAT -> chatFragment
            CONNECT_MAIN_TAB_MORE -> moreFragment
            else -> findViewById<ViewPager2>(AppResources.Id.viewpager).currentItem.let { getFragment(it) }
        }
    }
}
