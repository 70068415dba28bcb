/*
 * Shows a two-tab chat screen where a radio group and a ViewPager2 are kept in sync both ways.
 * Tapping a button sends an analytics event and pages the pager. Swiping fires pageChangeCallback,
 * which checks the matching button. The callback is attached in onResume and removed in onPause,
 * while initViews wires the listener and adapter once the view exists. doScrollToTop forwards to
 * the child fragment of the visible tab.
 */
package com.calvoto.android.connect.ui.main.chat

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.AppResources.layout2
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.main.IConnectMainFragment

class ConnectChatFragment : ConnectBaseFragment(), IConnectMainFragment
{
    override val layoutId = layout2.fragment_connect_chat
    override val hasOptionMenu = false

    // These indices are both adapter positions and the suffix of the pager's fragment tags, so
    // they must stay 0 and 1 to match getItemCount.
    val TAB_CHAT_LIST = 0
    val TAB_ROUND_HISTORY = 1

    private fun initViews() {
        requireView().findViewById<RadioGroup>(AppResources.id.radioGroup).setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int ->
            onSelectedTabItem(radioGroup, checkedId)
        }

        requireView().findViewById<ViewPager2>(AppResources.id.viewpager).let {
            // With only two pages, a limit of 2 keeps both tab fragments created while the other
            // tab is shown.
            it.offscreenPageLimit = 2
            it.adapter = PagerAdapter()
        }

    }

    // Any checked id other than the two tab buttons is ignored and leaves the pager where it is.
    fun onSelectedTabItem(radioGroup: RadioGroup, selectedId: Int) {
        when (selectedId) {
            AppResources.id.btnNetPlayList -> {
                ConnectService.sendAnalyticsEvent("Moim_Chat_Chat")
                requireView().findViewById<ViewPager2>(AppResources.id.viewpager).setCurrentItem(TAB_CHAT_LIST, true)
            }
            AppResources.id.btnNetPlayHistoryList -> {
                ConnectService.sendAnalyticsEvent("Moim_Chat_Round")
                requireView().findViewById<ViewPager2>(AppResources.id.viewpager).setCurrentItem(TAB_ROUND_HISTORY, true)
            }
        }
    }

    override fun doScrollToTop() {
        // runCatching swallows failures, such as requireView throwing when the fragment has no
        // view, so the call then does nothing.
        runCatching {
            when (requireView().findViewById<ViewPager2>(AppResources.id.viewpager).currentItem) {
                TAB_CHAT_LIST -> {
                    // FragmentStateAdapter tags each page fragment "f" plus its item id, which
                    // defaults to the position, so tab 0 is found as "f0"; a page not yet created
                    // yields null and nothing scrolls.
                    childFragmentManager.findFragmentByTag("f$TAB_CHAT_LIST") as? ConnectChatTabChatListFragment
                }
                TAB_ROUND_HISTORY -> {
                    childFragmentManager.findFragmentByTag("f$TAB_ROUND_HISTORY") as? ConnectChatTabRoundHistoryFragment
                }
                else -> null
            }?.also { it.doScrollToTop() }
        }
    }

    // Creates a new tab fragment for each request; doScrollToTop looks up the instances the pager
    // is showing by their pager tag.
    inner class PagerAdapter : FragmentStateAdapter(this) {

        /**
         * Positions therefore run only 0 and 1, so the else branch in createFragment is not
         * reached with this count.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                TAB_CHAT_LIST -> {
                    ConnectChatTabChatListFragment()
                }
                TAB_ROUND_HISTORY -> {
                    ConnectChatTabRoundHistoryFragment()
                }
                else -> {
                    ConnectChatTabChatListFragment()
                }
            }
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            when(position) {
                TAB_CHAT_LIST -> { AppResources.id.btnNetPlayList }
                TAB_ROUND_HISTORY -> { AppResources.id.btnNetPlayHistoryList }
                else -> null
            }?.let{
                // The listener is removed before check() so the programmatic check does not run
                // onSelectedTabItem, which would send an analytics event and set the current item
                // again.
                requireView().findViewById<RadioGroup>(AppResources.id.radioGroup).let { v ->
                    v.setOnCheckedChangeListener(null)  // update only
                    v.check(it)
                    // Reattaching restores the user-tap path once the button state matches the
                    // swiped page.
                    v.setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int ->
                        onSelectedTabItem(radioGroup, checkedId)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        runCatching {
            // The unregister is wrapped because the view may already be gone when the fragment
            // pauses.
            requireView().findViewById<ViewPager2>(AppResources.id.viewpager)?.unregisterOnPageChangeCallback(pageChangeCallback)
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().let { it.title = "채팅" }

        runCatching {
            // Removing first ensures the callback is registered only once, even if onResume runs
            // again without a matching onPause.
            requireView().findViewById<ViewPager2>(AppResources.id.viewpager)?.unregisterOnPageChangeCallback(pageChangeCallback)
        }

        requireView().findViewById<ViewPager2>(AppResources.id.viewpager).registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
