/*
 * Shows a two-tab list screen whose content area holds one fragment at a time. onCreate inflates
 * the layout and binds views with ButterKnife. initViews then sets the toolbar, places the screen
 * fragment, builds the tabs, shows or hides the member logo from a stored preference and adds an
 * FAQ action button. Selecting a tab swaps a fresh fragment into the container and moves the bold
 * typeface to the selected label. Each onResume records a page view.
 */
package com.calvoto.android.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.analytics.AnalyticsTracker;
import com.google.android.material.tabs.TabLayout;

public class NasmoListActivity extends BaseActivity2 implements View.OnClickListener {

    @BindString(R.string.title_profile_nasmo)
    String mTitle;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.activity_nasmo_list_fr_container)
    FrameLayout mFrContainer;
    @BindView(R.id.activity_nasmo_list_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.activity_nasmo_list_g_memever)
    ImageView mGmemberLogo;
    /**
     * The fragments last created for each tab; each selection replaces them with new instances.
     */
    Fragment screenFragment;
    Fragment fieldFragment;

    public static void invoke(Context ctx) {
        Intent intent = new Intent(ctx, NasmoListActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Index 0 is styled bold from the start because it is the tab selected when the screen opens;
     * any other index gets the second label in normal weight.
     */
    private TabLayout.Tab createTab(int index) {
        TabLayout.Tab tab;
        tab = mTabLayout.newTab();
        LinearLayout tabLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.nasmo_list_tab_layout, null);
        TextView tabTextView = (TextView) tabLayout.findViewById(R.id.nasmo_list_tab_layout_text);
        // The custom view must be attached so the listeners can later find the text view through
        // tab.getCustomView().
        tab.setCustomView(tabLayout);
        if (index == 0) {
            tabTextView.setText("스크린");
            tabTextView.setTypeface(null, Typeface.BOLD);
        } else{
            tabTextView.setText("필드");
            tabTextView.setTypeface(null, Typeface.NORMAL);
        }
        return tab;
    }
    private void setupTabs() {

        mTabLayout.addTab(createTab(0));

        mTabLayout.addTab(createTab(1));

        // The listener is registered after both tabs exist, so no callback runs for the initial
        // selection; the first fragment comes from initView instead.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabTextView = (TextView) ((LinearLayout) tab.getCustomView()).findViewById(R.id.nasmo_list_tab_layout_text);
                tabTextView.setTypeface(null, Typeface.BOLD);

                // Each selection builds a new fragment and replaces the container, so the state of
                // the fragment being left is not kept; the tags screen and field name which one is
                // shown.
                if (tab.getPosition() == 0) {
                    screenFragment = new NasmoListScreenFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_nasmo_list_fr_container, screenFragment, "screen").commit();
                } else
                {
                    fieldFragment = new NasmoListFieldFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_nasmo_list_fr_container, fieldFragment, "field").commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTextView = (TextView) ((LinearLayout) tab.getCustomView()).findViewById(R.id.nasmo_list_tab_layout_text);
                tabTextView.setTypeface(null, Typeface.NORMAL);
            }

            // Reselecting the current tab does nothing, so the shown fragment is not rebuilt.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Runs before setupTabs so the container has content while no tab callback has fired yet.
     */
    private void initView() {
        screenFragment = new NasmoListScreenFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_nasmo_list_fr_container,screenFragment,"screen")
                .commit();
    }

    private void onFaqClick(View view) {
        HybridActivity.invokeWithBaseUrl(this, "/gzlanding/#/faq/nasmo");
    }

    private void initViews() {
        setToolbar(mToolbar, "", false);
        initView();
        setupTabs();
        gMemberStateSetting();
        // The FAQ button opens the nasmo FAQ page through the hybrid web activity, using a path
        // relative to its base URL.
        addActionBarButton(getContext().getResources().getString(R.string.str_setting_faq), (view)->onFaqClick(view));
    }

    /**
     * G_Member 상태 값을 확인하고 로고를 표시한다.
     */
    public void gMemberStateSetting() {
        // Read once during setup with a default of false, so a preference change shows only after
        // the activity is recreated.
        boolean gMemberState = PreferenceHelper.getBoolean(this, "pref_g_member", false);
        if (gMemberState == true) {
            mGmemberLogo.setVisibility(View.VISIBLE);
        }else{
            mGmemberLogo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nasmo_list);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen counts as another page view.
        AnalyticsTracker.trackPageView(this, "Nasmo");
    }
}
