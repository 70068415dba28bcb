/*
 * Hosts two chat-list pages, normal and special, in a ViewPager paired with a TabLayout. initViews
 * creates both fragments once and stores them by tab index in fragments, and the pager adapter
 * serves them from there. Selecting a tab moves the pager, calls OnFragmentResume on that tab's
 * fragment and records it as currentFragment, and onResume calls OnFragmentResume on
 * currentFragment again. The optional extra_div extra picks the starting tab, and the toolbar's
 * plus button opens ChatFriendSelectActivity for a result.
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
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.main.fragment.ChatListNormalFragment;
import com.calvoto.android.main.fragment.ChatListSpecialFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

public class ChatListActivity extends BaseActivity2 {

    public interface ChatListActionListener {
        void onReadAll();
        void onRemoveAll();
        void onRemoved(int position);
    }



    public static final String EXTRA_KEY_DIV = "extra_div";

    public static final int REQ_CODE_DETAIL = 0;
    public static final int RES_CODE_REMOVE = 1;



    public static final int REQ_CODE_WRITE = 2;
    /**
     * These final fields have constant initializers, so they are constant expressions and can
     * serve as case labels in the switches below; removing final would stop the switches
     * compiling.
     */
    private final int tabCount = 2;
    private final int normalTabIndex = 0;
    private final int specialTabIndex = 1;
    /**
     * Index of the page shown first; it stays 0 unless the launching intent carries extra_div.
     */
    private int initialTabIndex = normalTabIndex;



    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.tabLayout)
    public TabLayout mTabLayout;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;


    @BindString(R.string.title_chat_list)
    String mTitle;



    /**
     * Maps tab index to page fragment. It is filled in initViews and read by the tab listener and
     * the pager adapter.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();
    private ChatPagerAdapter pagerAdapter;
    /**
     * Fragment that onResume refreshes. It is set from initialTabIndex and then updated on each
     * tab selection.
     */
    private Fragment currentFragment;
    private Fragment normalFragment;
    private Fragment specialFragment;




    public static void invoke(Context ctx) {
        Intent intent = new Intent(ctx, ChatListActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * div is 1-based: 1 opens the normal tab and 2 opens the special tab.
     */
    public static void invokeWithDiv(Context ctx, int div) {
        Intent intent = new Intent(ctx, ChatListActivity.class);
        intent.putExtra(EXTRA_KEY_DIV, div);
        ctx.startActivity(intent);
    }

    /**
     * 상단 탭을 생성하는 함수
     * @return TabLayout.Tab : 탭버튼을 붙인 탭을 반환한다.
     */
    private TabLayout.Tab createTabView(int tabIndex) {
        TabLayout.Tab tab = mTabLayout.newTab();

        LinearLayout tabBtn = (LinearLayout) getLayoutInflater().inflate(R.layout.chatlist_main_tab_btn, null);
        TextView txTabText = (TextView) tabBtn.findViewById(R.id.chatlist_tab_text_title);
        tab.setCustomView(tabBtn);

        switch (tabIndex) {
            case normalTabIndex:
                txTabText.setText(getString(R.string.str_chat_tab_normal));
                break;
            case specialTabIndex:
                txTabText.setText(getString((R.string.str_chat_tab_special)));
                break;
            default:
                break;
        }

        return tab;
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);

        addActionBarButton(R.drawable.btn_navi_plus_normal, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatFriendSelectActivity.invokeForResult(getContext(), ChatListActivity.RES_CODE_REMOVE);
            }
        });


        normalFragment = new ChatListNormalFragment();
        specialFragment = new ChatListSpecialFragment();

        fragments.put(normalTabIndex, normalFragment);
        fragments.put(specialTabIndex, specialFragment);

        // Tabs are added before the selection listener is registered, so TabLayout's automatic
        // selection of the first added tab does not trigger OnFragmentResume.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = createTabView(i);
            mTabLayout.addTab(tab);
        }


        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swipes reach this listener too, because the page-change listener added below
                // selects the matching tab.
                mViewPager.setCurrentItem(tab.getPosition(), true);
                switch (tab.getPosition()) {
                    case normalTabIndex :
                        ((ChatListNormalFragment) fragments.get(tab.getPosition())).OnFragmentResume();
                        break;
                    case specialTabIndex :
                        ((ChatListSpecialFragment) fragments.get(tab.getPosition())).OnFragmentResume();
                        break;
                    default:
                        break;
                }

                currentFragment = fragments.get(tab.getPosition());
            }

            @Override public void onTabReselected(TabLayout.Tab tab) { }

            @Override public void onTabUnselected(TabLayout.Tab tab) { }
        });




        pagerAdapter = new ChatPagerAdapter(ChatListActivity.this, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps both fragments alive off screen, so switching tabs
        // does not recreate them.
        mViewPager.setOffscreenPageLimit(tabCount);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));


        // extra_div 값은 1부터 시작하므로 탭 인덱스로 바꾼다.
        if (getIntent().hasExtra(EXTRA_KEY_DIV)) {
            // Example: an extra of 2 gives index 1, the special tab. The default of 1, giving
            // index 0, applies only when the extra is present but does not hold an int.
            initialTabIndex = getIntent().getIntExtra(EXTRA_KEY_DIV, 1) - 1;
        }

        // An index other than 0 or 1 leaves currentFragment unset, so onResume refreshes nothing
        // until a tab is selected.
        switch (initialTabIndex) {
            case normalTabIndex :
                currentFragment = normalFragment;
                break;
            case specialTabIndex :
                currentFragment = specialFragment;
                break;
            default:
                break;
        }
        mViewPager.setCurrentItem(initialTabIndex);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The instanceof checks pick the right cast and also skip the call while currentFragment
        // is null.
        if (currentFragment instanceof ChatListNormalFragment) {
            ((ChatListNormalFragment)currentFragment).OnFragmentResume();
        } else if (currentFragment instanceof ChatListSpecialFragment) {
            ((ChatListSpecialFragment)currentFragment).OnFragmentResume();
        }
    }

    private class ChatPagerAdapter extends FragmentPagerAdapter {

        public ChatPagerAdapter(Context ctx, FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the fragment stored for position. If the map lacks it, the matching field is
         * used instead, and any position other than 0 or 1 yields null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            frag = fragments.get(position);

            if (frag == null) {
                switch (position) {
                    case normalTabIndex :
                        frag = normalFragment;
                        break;
                    case specialTabIndex :
                        frag = specialFragment;
                        break;
                    default:
                        break;
                }
            }

            return frag;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
