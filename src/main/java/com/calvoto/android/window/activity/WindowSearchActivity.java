/*
 * Search screen with two tabs, tags and people, each a fragment in a ViewPager kept in step with a
 * TabLayout. Every edit to the search field cancels any pending Timer. A non-empty result
 * schedules requestTags after 300 ms, so only the last edit in a quick burst reaches the server.
 * requestTags passes 10 and the keyword to the tag search API and ignores answers for text no
 * longer in the field. It gives the tag fragment the returned list and the keyword, and the person
 * fragment the keyword alone. An empty field makes both fragments show their recent searches
 * instead.
 */
package com.calvoto.android.window.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.fileupload.Util.LogUtil;
import com.calvoto.android.window.fragment.WindowSearchPersonFragment;
import com.calvoto.android.window.fragment.WindowSearchTagsFragment;
import com.calvoto.android.window.model.FeedTag;
import com.calvoto.android.window.response.FeedTagResult;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import search.SearchPersonItem;

public class WindowSearchActivity extends BaseActivity2 {

    private final String TAG = "WindowSearchActivity";
    /**
     * Pause in milliseconds between the last edit and the request. Each edit restarts it.
     */
    private final int SEARCH_DELAY_MS = 300;

    /**
     * Must match the cases handled in createTab and the adapter's getItem.
     */
    private static final int TAB_COUNT = 2;

    /**
     * 태그검색
     */
    private final int TAB_TAGS_INDEX = 0;

    /**
     * 사람검색
     */
    private final int TAB_PERSON_INDEX = 1;

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindString(R.string.title_window_search) String mTitle;
    @BindView(R.id.tabLayout) TabLayout mTabLayout;
    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.edit_search) EditText mEtSearch;
    @BindView(R.id.btn_clear) Button mBtnClear;
    @BindView(R.id.layout_progress) RelativeLayout mLayoutProgress;
    private WindowSearchPagerAdapter pagerAdapter;

    private MobileApiService feedApi;

    private List<FeedTag> tagList;
    private List<SearchPersonItem> personList;
    private boolean isSearching;

    /**
     * Starts the screen with no extras. The search field begins empty.
     */
    public static void invoke(final Context ctx) {
        Intent intent = new Intent(ctx, WindowSearchActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_search);
        ButterKnife.bind(this);
        // Built before initViews, because the text watcher's scheduled task calls requestTags,
        // which uses feedApi.
        feedApi = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        isSearching = false;

        setToolbar(mToolbar, mTitle, false);

        // Tabs are added in index order, so each tab's position equals its TAB_*_INDEX and the
        // matching pager page.
        for (int i = 0; i < TAB_COUNT; i++) {
            TabLayout.Tab tab = createTab(i);
            mTabLayout.addTab(tab);
        }

        // A tab tap moves the pager. The page-change listener added below moves the tab on a
        // swipe, so the two always follow each other.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        pagerAdapter = new WindowSearchPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cancelling on every change means a search scheduled for older text never fires.
                // The replacement Timer is created in afterTextChanged.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            }

            /**
             * 키를 누를떄 바로 API를 전송하는게 아니라 Timer를 이용해 딜레이를 걸어서 전송한다.
             */
            @Override public void afterTextChanged(final Editable editable) {
                // Hides any progress left from a previous search. The empty-text branch returns
                // before any Timer is created, so no request is pending afterwards.
                mLayoutProgress.setVisibility(View.GONE);
                if (editable.toString().length() == 0) {
                    tagFragment().showRecentSearchData();
                    personalFragment().showRecentSearchData();
                    mLayoutProgress.setVisibility(View.GONE);
                    return;
                }

                // A new Timer for each non-empty edit. Its task runs on the timer's own thread, so
                // the progress view is shown through handler, which was created with the activity
                // on the main thread.
                searchTimer = new Timer();
                searchTimer.schedule(new TimerTask() {
                    @Override public void run() {
                        LogUtil.e(TAG, "requestDelayState");
                        // Only enqueues the call. The response or failure callback hides the
                        // progress view shown just after.
                        requestTags(editable.toString());
                        handler.post(new Runnable() {
                            @Override public void run() {
                                mLayoutProgress.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, SEARCH_DELAY_MS);
            }
        });

        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // The empty text goes through the watcher's empty branch, so clearing also brings
                // back recent searches.
                mEtSearch.setText("");
            }
        });
    }

    public class WindowSearchPagerAdapter extends FragmentPagerAdapter {
        private Map<Integer, Fragment> fragments = new HashMap<>();

        public WindowSearchPagerAdapter(final Context context, final FragmentManager fM) {
            super(fM);
        }

        /**
         * Returns a new tags or person fragment for position 0 or 1 and null for any other
         * position. FragmentPagerAdapter calls this only when it has no fragment for that page
         * yet.
         */
        @Override public Fragment getItem(final int position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
            switch (position) {
                case TAB_TAGS_INDEX:
                    fragment = new WindowSearchTagsFragment();
                    break;

                case TAB_PERSON_INDEX:
                    fragment = new WindowSearchPersonFragment();
                    break;

                default:
                    break;
            }

            return fragment;
        }

        @Override public int getCount() {
            return TAB_COUNT;
        }
    }

    private TabLayout.Tab createTab(int index) {
        TabLayout.Tab tab = mTabLayout.newTab();
        switch (index) {
            case TAB_TAGS_INDEX:
                tab.setText(R.string.str_search_tab_tags);
                break;

            case TAB_PERSON_INDEX:
                tab.setText(R.string.str_search_tab_person);
                break;

            default:
                break;
        }

        return tab;
    }

    Timer searchTimer;
    private Handler handler = new Handler();

    /**
     * Sends one tag search for keyword, and its callbacks update both fragments and hide the
     * progress view.
     */
    private void requestTags(final String keyword) {


        Call<FeedTagResult> call = feedApi.windowSearchTag(10, keyword);
        call.enqueue(new Callback<FeedTagResult>() {
            @Override
            public void onResponse(Call<FeedTagResult> call, Response<FeedTagResult> response) {
                // An answer for a keyword that is no longer in the field is stale and ignored.
                if (!keyword.equals(mEtSearch.getText().toString())) return;
                // Reset first, so a response with no tags leaves tagList empty rather than holding
                // the previous search.
                tagList = new ArrayList<>();
                // A missing body or an empty list sends an empty list to the tag fragment, which
                // clears any earlier results it shows.
                if (response.body() != null && response.body().results.result.feedTagList != null && response.body().results.result.feedTagList.size() > 0) {
                    tagList = response.body().results.result.feedTagList;
                    tagFragment().onTextChanged(tagList, keyword);
                } else {
                    tagFragment().onTextChanged(new ArrayList<FeedTag>(), keyword);
                }
                // runOnUiThread runs the hide at once if already on the UI thread and posts it
                // otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutProgress.setVisibility(View.GONE);
                    }
                });

                // The person fragment gets only the keyword, after the tag fragment has been
                // updated.
                personalFragment().onTextChanged(keyword);
            }

            @Override
            public void onFailure(Call<FeedTagResult> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutProgress.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Relies on the fragment manager listing the pager's fragments in tab order. It must be called
     * only once both pages are attached, or get throws IndexOutOfBoundsException.
     */
    public WindowSearchPersonFragment personalFragment() {
        return (WindowSearchPersonFragment) getSupportFragmentManager().getFragments().get(TAB_PERSON_INDEX);
    }

    public WindowSearchTagsFragment tagFragment() {
        return (WindowSearchTagsFragment) getSupportFragmentManager().getFragments().get(TAB_TAGS_INDEX);
    }
}
