/*
 * Shows notice, service and banner data from AllServiceViewModel in a two-column grid under a
 * transparent app bar that fades in as the list scrolls. onViewCreated first runs BaseFragment2's
 * initView hook, which wires the RecyclerView, the refresh layout and the LiveData observers, and
 * then sets up the toolbar and calls viewModel.init. A scroll listener keeps a running offset in
 * overallScroll that drives the bar's alpha, the toolbar's title color and menu, and the top
 * gradient's position, and tab selection resets that offset. Pull to refresh runs viewModel.reload
 * in lifecycleScope before hiding the spinner.
 */
package com.calvoto.android.ui.fragment.allservice

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.main.activity.MainActivity
import com.calvoto.android.profile.settings.SettingActivity
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.ui.fragment.BaseFragment2
import com.calvoto.android.ui.fragment.allservice.adapter.AllServiceAdapter
import com.calvoto.android.ui.view.AppStatusBarWrapLayout
import com.calvoto.gzcomponentmodule.GRefreshLayout
import analytics.AnalyticsLogger
import kotlinx.coroutines.launch

class AllServiceFragment : BaseFragment2(), SwipeRefreshLayout.OnRefreshListener,
    MainActivity.MainTabListener {
    /**
     * 인스턴스 변수 생성
     */
    private val viewModel: AllServiceViewModel by viewModels()
    private lateinit var context: Context

    /**
     * 전역 변수 생성
     */
    val adapter =
        AllServiceAdapter()
    /**
     * Sum of every dy seen by the scroll listener, which is the list's vertical offset in pixels
     * since the last reset; it is set back to 0 on tab selection.
     */
    var overallScroll = 0

    /**
     * Records which toolbar variant is inflated, so updateToolbarStyle swaps menus only when the
     * threshold is crossed and not on every scroll event.
     */
    private var isToolbarDark = false

    /**
     * 메서드
     */
    private fun onMenuItemClicked(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItem_mainSettingApp -> {
                // runCatching swallows any failure from logging or from starting the settings
                // screen, and the click still counts as handled because true is returned.
                runCatching {
                    AnalyticsLogger.logEvent(
                        getContext(),
                        AnalyticsEvents.AllMenuEvents.MenuEvents.setting
                    )

                    SettingActivity.invoke(requireContext())
                }
            }
        }
        return true
    }


    private fun updateToolbarStyle(alpha: Int) {
        // 0xd2 is 210 out of 255. Once the bar is that opaque the dark title and menu are used, so
        // alpha 220 switches to dark and alpha 100 switches back to white.
        if (alpha >= 0xd2) {
            if (!isToolbarDark) {
                requireView().findViewById<AppCompatTextView>(ResourceIds.Id.toolbarTitle).setTextColor(Color.parseColor("#333333"))
                requireView().findViewById<Toolbar>(ResourceIds.Id.toolbar).menu.clear()
                requireView().findViewById<Toolbar>(ResourceIds.Id.toolbar).inflateMenu(R.menu.menu_main_allservice)
                isToolbarDark = true
            }
        } else {
            if (isToolbarDark) {
                requireView().findViewById<AppCompatTextView>(ResourceIds.Id.toolbarTitle).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<Toolbar>(ResourceIds.Id.toolbar).menu.clear()
                requireView().findViewById<Toolbar>(ResourceIds.Id.toolbar).inflateMenu(R.menu.menu_main_allservice_white)
                isToolbarDark = false
            }
        }
    }

    /**
     * Applies the white title and white menu, which match isToolbarDark's initial false, and
     * routes menu clicks to onMenuItemClicked.
     */
    private fun setupToolbar() {
        requireView().findViewById<AppCompatTextView>(ResourceIds.Id.toolbarTitle).text =
            getString(R.string.allservice_title)
        requireView().findViewById<AppCompatTextView>(
            ResourceIds.Id.toolbarTitle
        ).setTextColor(Color.parseColor("#ffffff"))
        requireView().findViewById<Toolbar>(
            ResourceIds.Id.toolbar
        ).inflateMenu(R.menu.menu_main_allservice_white)

        requireView().findViewById<Toolbar>(ResourceIds.Id.toolbar).setOnMenuItemClickListener {
            return@setOnMenuItemClickListener onMenuItemClicked(it)
        }
    }

    override fun initView() {
        /**
         * 레이아웃 설정
         */
        requireView().findViewById<AppStatusBarWrapLayout>(ResourceIds.Id.appbarContainer)
            .apply {
                // mutate gives this view its own drawable state, so setting alpha to 0 does not
                // change other views that share the same background drawable.
                val background =
                    (requireView().findViewById<AppStatusBarWrapLayout>(
                        ResourceIds.Id.appbarContainer
                    ).background.mutate())
                background.alpha = 0x00
                setBackground(background)
            }

        adapter.apply {
            (GridLayoutManager(requireContext(), 2)).apply {
                // TYPE_ITEM_INAPP items take one of the two columns, and every other view type
                // spans the full row.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        when (adapter.getItemViewType(position)) {
                            AllServiceAdapter.TYPE_ITEM_INAPP -> 1
                            else -> 2
                        }
                }
                (requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                    false
                requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_view).layoutManager =
                    this
                requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_view).adapter =
                    this@AllServiceFragment.adapter
            }
        }

        requireView().findViewById<GRefreshLayout>(ResourceIds.Id.fragment_allservice_refresh_layout)
            .apply {
                setOnRefreshListener(this@AllServiceFragment)
            }

        val appbar = requireView().findViewById<AppStatusBarWrapLayout>(ResourceIds.Id.appbarContainer)
        // If the app bar already has a height, the refresh spinner's start and end offsets are
        // moved below it now; otherwise this waits for the first layout. For example, a bar height
        // of 150 and an end offset of 64 give a spinner range from 150 to 214.
        if (ViewCompat.isLaidOut(appbar) && !appbar.isLayoutRequested) {
            val progressViewEndOffset =
                requireView().findViewById<GRefreshLayout>(ResourceIds.Id.fragment_allservice_refresh_layout).progressViewEndOffset
            requireView().findViewById<GRefreshLayout>(ResourceIds.Id.fragment_allservice_refresh_layout)
                .setProgressViewOffset(
                    false,
                    appbar.height,
                    appbar.height + progressViewEndOffset
                )
        } else {
            appbar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed on the first call, so the offset is applied once and not added again
                    // on later layouts.
                    v.removeOnLayoutChangeListener(this)
                    val progressViewEndOffset =
                        requireView().findViewById<GRefreshLayout>(ResourceIds.Id.fragment_allservice_refresh_layout)
                            .progressViewEndOffset
                    requireView().findViewById<GRefreshLayout>(ResourceIds.Id.fragment_allservice_refresh_layout)
                        .setProgressViewOffset(
                            false,
                            v.height,
                            v.height + progressViewEndOffset
                        )
                }
            })
        }

        /**
         * viewModel 관찰 설정 -> data를 adapter에 넣어주는 기능
         */
        viewModel.noticeData.observe(this) { page ->
            adapter.setNoticeData(page)
        }
        viewModel.allServiceData.observe(this) { page ->
            adapter.setAllServiceData(page)
        }
        viewModel.bannerData.observe(this) { page ->
            adapter.setBannerItem(page)
        }

        /**
         * recyclerView scroll 설정
         */
        requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // dy is positive when scrolling down, so the sum grows as content moves off
                    // the top.
                    overallScroll += dy
                    // The fade completes over half the app bar height. For example, a bar height
                    // of 200 gives a trigger of 100; an overallScroll of 50 gives fraction 0.5 and
                    // alpha 127, and any scroll beyond 100 stays at 255.
                    val triggerHeight =
                        requireView().findViewById<AppStatusBarWrapLayout>(
                            ResourceIds.Id.appbarContainer
                        ).height / 2
                    val effectiveScroll =
                        if (overallScroll > triggerHeight) triggerHeight else overallScroll
                    val fraction = effectiveScroll.toFloat() / triggerHeight
                    requireView().findViewById<AppStatusBarWrapLayout>(ResourceIds.Id.appbarContainer).background.setAlpha(
                        (255 * fraction).toInt()
                    )
                    updateToolbarStyle((255 * fraction).toInt())

                    // Moves the gradient image up by the full scroll offset, so it scrolls
                    // together with the content.
                    requireView().findViewById<ImageView>(ResourceIds.Id.bg_top_gra)
                        .translationY = overallScroll * -1f

                }
            })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the attached context; requireContext succeeds here because super.onAttach has
        // already run.
        this.context = requireContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_all_service, container, false)

    override fun clearData() {

    }

    override fun onMainTabReselected() {
        //페이지 초기화
        runCatching {
            // Zeroed together with the jump to the top, so later dy values are summed from the new
            // top position.
            overallScroll = 0
            requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_view)
                .scrollToPosition(0)
        }
    }

    override fun onMainTabSelected() {
        // Same reset as onMainTabReselected.
        runCatching {
            overallScroll = 0
            requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_view)
                .scrollToPosition(0)
        }
    }

    override fun onRefresh() {
        requireView().findViewById<GRefreshLayout>(ResourceIds.Id.fragment_allservice_refresh_layout)
            .isRefreshing = true
        // lifecycleScope is tied to the fragment rather than to its view, which is why the later
        // lookup goes through the nullable view.
        lifecycleScope.launch {
            viewModel.reload()
            // Runs after reload returns; skipped if the view was destroyed in the meantime.
            view?.findViewById<GRefreshLayout>(ResourceIds.Id.fragment_allservice_refresh_layout)?.isRefreshing =
                false
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen view on every resume, including returns from SettingActivity.
        AnalyticsLogger.logScreen(getContext(), AnalyticsEvents.AllMenuEvents.page)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        // Runs after initView has attached the observers, so data that init posts reaches the
        // adapter.
        viewModel.init()
    }
}
