/*
 * Hosts a three-page notification screen: a TabLayout with custom tab views drives a ViewPager
 * whose pages are the notice, normal and special chat-list fragments, kept in the fragments map by
 * tab index. initViews must run after the views are bound. It builds or reuses the fragments, adds
 * the tabs, links tab and pager both ways, and opens the tab chosen by the launch extra.
 * currentFragment tracks the visible page so onResume can refresh it, and two LiveData observers
 * from ViewModelNotification toggle the new-message badges on the normal and special tabs.
 */
package com.calvoto.android.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.main.fragment.ChatListNormalFragment;
import com.calvoto.android.main.fragment.ChatListNotiFragment;
import com.calvoto.android.main.fragment.ChatListSpecialFragment;
import com.calvoto.android.main.model.Notification;
import com.calvoto.android.viewmodel.ViewModelNotification;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

public class NotificationActivity extends BaseActivity2 {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tabLayout)
    public TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindString(R.string.title_notification)
    String mTitle;

    /**
     * Keyed by the tab constants below and filled in initViews before the adapter is created, so
     * getItem and the tab listener read the same instances.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();
    private TabPagerAdapter pagerAdapter;
    /**
     * The page last shown, set at start-up and on each tab selection; onResume refreshes only this
     * one.
     */
    private Fragment currentFragment;

    public static final int REQ_CODE_DETAIL = 0;
    public static final int REQ_CODE_WRITE = 2;
    public static final int RES_CODE_REMOVE = 1;

    /**
     * Carries a one-based tab number; initViews subtracts one to get the tab index.
     */
    public static final String EXTRA_KEY_DIV = "extra_div";

    private Fragment notiFragment, normalFragment, specialFragment;
    private final int tabCount = 3;

    private final int tabNoti = 0;
    private final int tabNormal = 1;
    private final int tabSpecial = 2;

    private int initialTab = tabNoti;

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);

        // After a recreation the fragment manager has already restored the pager's fragments, so
        // they are looked up and reused; a new instance is made only when none is found.
        notiFragment = findPagerFragment(tabNoti);
        if (notiFragment == null) notiFragment = new ChatListNotiFragment();
        normalFragment = findPagerFragment(tabNormal);
        if (normalFragment == null) normalFragment = new ChatListNormalFragment();
        specialFragment = findPagerFragment(tabSpecial);
        if (specialFragment == null) specialFragment = new ChatListSpecialFragment();

        fragments.put(tabNoti, notiFragment);
        fragments.put(tabNormal, normalFragment);
        fragments.put(tabSpecial, specialFragment);

        for (int i=0; i<tabCount; i++) {
            TabLayout.Tab tab = createTab(i);
            mTabLayout.addTab(tab);
        }

        // Registered after the tabs are added, so the selection TabLayout makes for the first
        // added tab is not delivered here while the pages do not exist yet.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab, then tells that page it is now shown; each
                // cast below holds because the map stores exactly that fragment type under that
                // key.
                mViewPager.setCurrentItem(tab.getPosition(), true);

                switch (tab.getPosition()){
                    case tabNoti:
                        ((ChatListNotiFragment)fragments.get(tab.getPosition())).OnFragmentResume();
                        break;
                    case tabNormal:
                        ((ChatListNormalFragment)fragments.get(tab.getPosition())).OnFragmentResume();
                        break;
                    case tabSpecial:
                        ((ChatListSpecialFragment)fragments.get(tab.getPosition())).OnFragmentResume();
                        break;
                }

                currentFragment = fragments.get(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit of three with only three pages keeps every page's view built, so the fragments
        // in the map stay live while other tabs are shown.
        mViewPager.setOffscreenPageLimit(tabCount);
        // Swiping the pager selects the matching tab, which in turn runs onTabSelected above.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        // Example: invokeWithDiv(context, 3) gives initialTab 2, the special tab; without the
        // extra the notice tab at index 0 stays.
        if (getIntent().hasExtra(EXTRA_KEY_DIV)) {
            initialTab = getIntent().getIntExtra(EXTRA_KEY_DIV, 1) - 1;
        }

        switch (initialTab){
            case tabNoti:
                currentFragment = notiFragment;
                break;
            case tabNormal:
                currentFragment = normalFragment;
                break;
            case tabSpecial:
                currentFragment = specialFragment;
                break;
        }
        mViewPager.setCurrentItem(initialTab);
    }

    private Fragment findPagerFragment(int position) {
        // FragmentPagerAdapter tags each page it adds with "android:switcher:", the pager id and
        // the position, so this rebuilds that tag; mViewPager must already be bound.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        context.startActivity(intent);
    }

    /**
     * div is one-based: 1 opens the notice tab, 2 the normal tab, 3 the special tab.
     */
    public static void invokeWithDiv(Context context, int div) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(EXTRA_KEY_DIV, div);
        context.startActivity(intent);
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // The map is filled before setAdapter, so this lookup normally succeeds; the switch
            // falls back to the same fields.
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                switch (position){
                    case tabNoti:
                        fragment = notiFragment;
                        break;
                    case tabNormal:
                        fragment = normalFragment;
                        break;
                    case tabSpecial:
                        fragment = specialFragment;
                        break;
                }
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return tabCount;
        }
    }

    private TabLayout.Tab createTab(int tabIndex)  {
        TabLayout.Tab tab = mTabLayout.newTab();

        // Each tab gets its own inflated layout holding a title and a badge view that the update
        // methods below show or hide; the local mTitle here is this tab's TextView, not the
        // toolbar title field.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.chatlist_main_tab_btn, null);
        TextView mTitle = (TextView) linearLayout.findViewById(R.id.chatlist_tab_text_title);

        tab.setCustomView(linearLayout);

        switch (tabIndex) {
            case tabNoti:
                mTitle.setText(getString(R.string.str_chat_tab_noti));
                break;
            case tabNormal:
                mTitle.setText(getString(R.string.str_chat_tab_normal));
                break;
            case tabSpecial:
                mTitle.setText(getString(R.string.str_chat_tab_special));
                break;
        }
        return tab;
    }

    private ViewModelNotification viewModel;

    /**
     * Both observers run on the main thread through LiveData and only while this activity's
     * lifecycle is active.
     */
    Observer<Boolean> badgeNormalObserver = b1 -> {
        updateNormalBadge(b1);
    };

    Observer<Boolean> badgeSpecialObserver = b1 -> {
        updateSpecialBadge(b1);
    };



    /**
     * true shows the normal tab's badge and false hides it; a null value, a missing tab or a
     * missing custom view throws inside the try, and the badge is then left as it was.
     */
    private void updateNormalBadge(Boolean bol){
        try {
            mTabLayout.getTabAt(tabNormal).getCustomView().findViewById(R.id.chatlist_tab_badge_new).setVisibility(bol ? View.VISIBLE : View.GONE);
        }catch (Exception e){

        }
    }

    /**
     * Same as updateNormalBadge, for the special tab.
     */
    private void updateSpecialBadge(Boolean bol){
        try {
            mTabLayout.getTabAt(tabSpecial).getCustomView().findViewById(R.id.chatlist_tab_badge_new).setVisibility(bol ? View.VISIBLE : View.GONE);
        }catch (Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        // initViews needs the views that ButterKnife.bind has just filled, so these three calls
        // must stay in this order.
        initViews();

        //ui 업데이트 용도의 Livedata
        viewModel = ViewModelProviders.of(this).get(ViewModelNotification.class);
        // With this activity as lifecycle owner, the observers are removed when it is destroyed.
        viewModel.getLiveDataBadgeMessage().observe(this,badgeNormalObserver);
        viewModel.getLiveDataBadgeSpecial().observe(this,badgeSpecialObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the page currently shown, also after returning from a screen opened from it.
        if(currentFragment instanceof ChatListNotiFragment){
            ((ChatListNotiFragment)currentFragment).OnFragmentResume();
        }else if(currentFragment instanceof ChatListNormalFragment){
            ((ChatListNormalFragment)currentFragment).OnFragmentResume();
        }else if(currentFragment instanceof ChatListSpecialFragment){
            ((ChatListSpecialFragment)currentFragment).OnFragmentResume();
        }

        // Asks the view model to reload both badge flags each time the screen comes back to the
        // front; the tabs change only through the observers set in onCreate.
        viewModel.refreshBadgeMessage();
        viewModel.refreshBadgeSpeical();
    }

    /**
     * Callback handed to MessageListAdapter, which passes it on to the message-deletion call.
     */
    public interface OnNotificationChangeListener {
        void onRemoveAll();

        void onRemoved(int pos);

        void onReadAll();
    }

    public interface OnItemDeleteListener {
        void onItemDelete(Notification notification);
    }
}
