/*
 * Shows the main feed either as a three-column card grid or as a vertical list, loaded page by
 * page from the mobile API with tab, sex and sort filters. onCreateView binds the views and
 * onViewCreated creates the FeedManager and API service, then starts loadCachedFeeds so a
 * serialized list from the cache directory can appear before the network answers. onResume runs
 * initViews, which wires the filters and listeners once and calls loadFeedPage. loadFeedPage
 * fetches the event list a single time, then sends the request to the card or linear loader. The
 * shared needsReload flag decides between replacing feedList with a first page and appending the
 * page after the nextFeedNo cursor, and refreshFeedViews rebuilds the adapter for the current
 * viewType on the UI thread.
 */
package com.calvoto.android.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvoto.android.R;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.component.GRecyclerView;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.feed.adapter.FeedListAdapter;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.response.FeedListResult;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.main.response.EventPopupResult;
import com.calvoto.android.manager.FeedManager;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.support.PreferenceHelper;
import com.calvoto.android.support.analytics.AnalyticsTracker;
import com.calvoto.android.ui.golffriend.manager.FriendListManager;
import com.calvoto.android.ui.view.AppStatusBarContentWrapLayout;
import com.calvoto.android.ui.view.AppStatusBarWrapLayout;
import com.calvoto.android.util.extension.DimensionKt;
import com.calvoto.android.window.activity.WindowSearchActivity;
import com.calvoto.android.window.adapter.FeedBannerAdapter;
import com.calvoto.gzauthlib.Auth;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.AnalyticsLogger;

import app.file.FileUtil;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MainActivity.MainTabListener so that selecting or reselecting this tab scrolls both
 * lists back to the top.
 */
public class FeedFragment extends Fragment implements MainActivity.MainTabListener {

    @BindView(R.id.appbarContainer)
    AppStatusBarWrapLayout appbarContainer;
    @BindView(R.id.contentWrapLayout)
    AppStatusBarContentWrapLayout contentWrapLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    AppCompatTextView toolbarTitle;

    /**
     * Two swipe containers exist, one around the grid and one around the list. showCardFeeds hides
     * the list container and showListFeeds hides the grid container, so only one is meant to be
     * visible at a time.
     */
    @BindView(R.id.refresh_layout2)
    SwipeRefreshLayout mGridRefreshLayout;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mLinearRefreshLayout;
    @BindView(R.id.layout_exception)
    LinearLayout mLayoutException;

    /**
     * GRecyclerView exposes setScrollVerticalVelocity, which the card path sets to 0.5 and the
     * list path sets to 0.6.
     */
    @BindView(R.id.grid_recycler_view)
    GRecyclerView mGridView;
    @BindView(R.id.recycler_view)
    GRecyclerView mRecyclerView;

    /**
     * The four top tabs are collected into filterLayouts in initViews, and their selected state
     * marks the active filterType.
     */
    @BindView(R.id.layout_all)
    RelativeLayout mLayoutAll;
    @BindView(R.id.layout_friend)
    RelativeLayout mLayoutFriend;
    @BindView(R.id.layout_best_nasmo)
    RelativeLayout mLayoutBestNasmo;
    @BindView(R.id.layout_field_nasmo)
    RelativeLayout mLayoutFieldNasmo;

    /**
     * Spinner positions map to the SEX_* and SORT_* constants in the listeners installed by
     * initViews.
     */
    @BindView(R.id.spinner_sex)
    Spinner spinnerSex;
    @BindView(R.id.spinner_sort)
    Spinner spinnerSort;

    @BindView(R.id.layout_view_filter) LinearLayout mLayoutViewFilter;

    @BindView(R.id.layout_sex)
    LinearLayout mLayoutSexFilter;
    @BindView(R.id.layout_sort)
    LinearLayout mLayoutSortFilter;

    /**
     * restoreViewType keeps the selected state of these icons in step with viewType.
     */
    @BindView(R.id.iv_view_filter_list) ImageView mIvListIcon;
    @BindView(R.id.iv_view_filter_image) ImageView mIvImageIcon;

    /**
     * The floating button opens FeedWriteActivity, and show*Feeds anchors it to whichever recycler
     * view is currently shown.
     */
    @BindView(R.id.btn_float)
    FloatingActionButton mFaButton;

    /**
     * Stays null until initViews finishes its one-time setup, so it also acts as that method's
     * run-once guard. onClickTopFilter does nothing while it is null.
     */
    private ArrayList<RelativeLayout> filterLayouts;

    //화면 스타일 및 데이터 중복 호출 방지
    private boolean needsReload = true;
    /**
     * restoreViewType normalises this value, so after the first restore it holds exactly "card" or
     * "list".
     */
    private String viewType = "card"; // list, card

    //데이터 요청
    private MobileApiService feedService;
    /**
     * Null means the event list has not been fetched yet. loadFeedPage refuses to request feeds
     * until it is non-null, and both outcomes of the fetch leave it non-null.
     */
    private List<EventPopupResult.EventPopupEntity> eventPopupList;
    /**
     * Holds the items currently rendered. It is replaced by a fresh list in loadFeedPage on reload
     * and by the filtered first page in the loaders, and show*Feeds passes it to a new adapter
     * each time it rebuilds.
     */
    private List<Feed> feedList;
    /**
     * Lets other code select the best-lesson tab as if it were tapped. Nothing happens if that tab
     * is already selected or initViews has not run.
     */
    public void BestNasmoFilterClick(){
        onClickTopFilter(mLayoutBestNasmo);
    }
    /**
     * Programmatic equivalent of tapping the friend tab, with the same guard as a real tap.
     */
    public void FriendFilterClick(){
        onClickTopFilter(mLayoutFriend);
    }

    /**
     * Any RESULT_OK, whatever the requestCode, triggers getFeedAllList. That resets the filters,
     * spinners and view type and reloads from the first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) getFeedAllList();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from onResume to pull in changes FeedManager recorded for the timeline while the user
     * was away. When needsReload is true a full load is coming anyway, so it returns early. If the
     * sizes match, it compares items position by position with equals, replaces those that differ,
     * and notifies the adapter of the current view type for the last differing index. For example,
     * with 30 items where only index 4 differs, item 4 is replaced and notifyItemChanged(4) is
     * sent. If the sizes differ, the list is swapped wholesale and the adapter is rebuilt.
     */
    public void checkNewData(){
        // needsReload 이면, 어차피 데이터 새로 받을거니까
        if (!needsReload) {

            // 수정한 사항 없으면, 돌아가
            if (!feedManager.isModified(getContext(), FeedManager.TYPE_TIMELINE)) return;

            // Prevents a NullPointerException on the size comparison when neither the cache nor
            // the network has filled the list yet.
            if (feedList == null) feedList = new ArrayList<>();
            List<Feed> newFeedList = feedManager.getModifiedFeedList(getContext(), FeedManager.TYPE_TIMELINE);
            if (feedList.size() == newFeedList.size()){
                int updateIndex = -1;
                Feed newFeed;
                for (int i = 0; i < feedList.size(); i++) {
                    Feed oldFeed = feedList.get(i);
                    newFeed = newFeedList.get(i);
                    if (!oldFeed.equals(newFeed)) {
                        feedList.set(i, newFeed);
                        updateIndex = i;
                    }
                }
                // -1 means every item was equal, so no adapter notification is needed.
                if (updateIndex != -1) {
                    if(viewType.equalsIgnoreCase("list")){
                        listAdapter.notifyItemChanged(updateIndex);
                    }else{
                        gridAdapter.notifyItemChanged(updateIndex);
                    }
                }
            } else {
                // needsReload must be set before refreshFeedViews because show*Feeds skip all work
                // while it is false. Passing true then clears it again once the adapter is
                // rebuilt. Any exception is printed rather than propagated.
                try {
                    if (feedList != null) feedList.clear();
                    if (listAdapter != null) listAdapter.notifyDataSetChanged();
                    if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
                    if (feedList != null) feedList.addAll(newFeedList);
                    needsReload = true;
                    refreshFeedViews(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the cache file on a worker thread and hands the result to the UI thread. It is applied
     * only while feedList is still null, so cached data never overwrites a list the network has
     * already delivered.
     */
    private void loadCachedFeeds() {

        //캐시데이터가 있을 경우에는 캐시데이터를 사용함.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the same file name loadCardFeedPage passes to FileUtil.writeCacheData.
                File cacheFile = new File(getContext().getCacheDir(), "feed_list.txt");
                HashMap<String, Object> feedCacheData = new HashMap<>();

                // A missing or zero-length file skips the cache entirely.
                if (cacheFile.exists() && cacheFile.length() != 0) {
                    Object feedListObject = FileUtil.readSerializedObject(getContext(), cacheFile);
                    if (feedListObject != null ) {
                        // The file's text is kept in cacheCompareKey and passed back to
                        // writeCacheData when the next unfiltered first page is cached.
                        cacheCompareKey = FileUtil.readString(cacheFile, "UTF-8");
                        feedCacheData.put("origin", feedListObject);
                        feedCacheData.put("compare", cacheCompareKey);
                        // The fragment may have detached during the file read, and without an
                        // activity there is no UI thread to post to.
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(feedList==null){
                                    feedList = new ArrayList<>();
                                    // This is an unchecked cast, so a stored object that is not an
                                    // ArrayList throws ClassCastException on the UI thread.
                                    feedList = (ArrayList<Feed>) feedListObject;
                                    feedManager.setFeedTimeLineList(getContext(), feedList);
                                    // This touches ImageView selection state on the UI thread.
                                    restoreViewType();
                                    // needsReload is set to true before the refresh.
                                    // showCardFeeds clears it only for fresh data, so the network
                                    // load that follows still replaces the cached list.
                                    needsReload = true;
                                    // Passing false keeps needsReload true after rendering the
                                    // cache.
                                    refreshFeedViews(false);
                                }
                            }
                        });
                    }
                }

            }
        }).start();


    }

    /**
     * Applies a FeedManager filter that depends on viewType: the list path uses
     * filterUndefinedFeedList and the card path uses filterUndefinedWindowFeedList. It runs on a
     * worker thread for the card first page.
     */
    private List<Feed> filterFeedList(List<Feed> rawList) {
        if(viewType.equalsIgnoreCase("list")){
            return  FeedManager.getInstance(getContext()).filterUndefinedFeedList(rawList);
        }else{
            return  FeedManager.getInstance(getContext()).filterUndefinedWindowFeedList(rawList);
        }
    }

    /**
     * Null until the first card render, and replaced on every card rebuild.
     */
    private FeedBannerAdapter gridAdapter;
    /**
     * Does nothing unless needsReload is set. When set, it clears the flag only for fresh network
     * data and builds a new FeedBannerAdapter over feedList and eventPopupList. An empty list
     * shows the exception layout and installs no paging listener, so nothing further is requested
     * from an empty grid.
     */
    private void showCardFeeds(boolean isFeedFreshData) {


        // The list container is hidden even when no rebuild happens, for example after an appended
        // page.
        mLinearRefreshLayout.setVisibility(View.GONE);
        if(needsReload){
            //항상 새로운 데이터를 가져오라는요청이 들어오면 호출
            if(isFeedFreshData) needsReload = false;
            if(feedList != null){

                gridAdapter = new FeedBannerAdapter(getContext(), feedList, eventPopupList);
                // GridLayoutManager extends LinearLayoutManager, which is why the cast in the
                // scroll listener below holds.
                int spanCount = 3; // 3 columns
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                mGridView.removeAllViews();
                mGridView.setScrollVerticalVelocity(0.5f);
                mGridView.setLayoutManager(layoutManager);
                mGridView.setAdapter(gridAdapter);
                if(feedList.size() > 0){
                    // On reaching the end, onLoadMore clears needsReload so loadFeedPage takes the
                    // append branch with the nextFeedNo cursor instead of reloading.
                    mGridView.setOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) layoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            // Triggered only when new data needs to be appended to the list
                            needsReload = false;
                            // Stored for appendFeedsToAdapter, which passes it as the first
                            // argument to addDataSet.
                            itemCount = totalItemsCount;
                            loadFeedPage();
                        }
                    });
                    mGridRefreshLayout.setVisibility(View.VISIBLE);
                    // Anchoring to the grid keeps the button attached to the list that is actually
                    // on screen.
                    CoordinatorLayout.LayoutParams p =
                            (CoordinatorLayout.LayoutParams) mFaButton.getLayoutParams();
                    p.setAnchorId(R.id.grid_recycler_view);
                    mFaButton.setLayoutParams(p);
                    mFaButton.show();
                    mLayoutException.setVisibility(View.GONE);
                }else{
                    mLayoutException.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Hands the host activity the progress layout from this fragment's view and asks it to attach
     * its click listeners. If the host is not a MainActivity, the cast fails and the exception is
     * printed.
     */
    private void setupProgressLayout(View contentView) {
        //setup progress
        try {
            MainActivity activity = (MainActivity) getActivity();
            activity.layoutProgressLinear = contentView.findViewById(R.id.layout_progressLinear);
            activity.initOnClickListener();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the feedList field and holds only the new page. The adapter for the
     * current viewType must already have been built by show*Feeds, otherwise the call dereferences
     * null.
     */
    private void appendFeedsToAdapter(List<Feed> feedList){
        if(viewType.equalsIgnoreCase("card")){
            gridAdapter.addDataSet(itemCount, feedList);
        }else{
            listAdapter.addDataSet(itemCount, feedList);
        }
    }

    /**
     * Null until the first list render. The three item-menu delete and report paths remove items
     * through this adapter.
     */
    private FeedListAdapter listAdapter;
    /**
     * Works like showCardFeeds but builds a FeedListAdapter that receives itemListener. For that
     * reason createItemListener must run first, and initViews calls it before loadFeedPage.
     */
    private void showListFeeds(boolean isFeedFreshData) {

        mGridRefreshLayout.setVisibility(View.GONE);

        if(needsReload){
            //항상 새로운 데이터를 가져오라는요청이 들어오면 호출
            if(isFeedFreshData) needsReload = false;

            if(feedList != null){
                LinearLayoutManager layoutManager =
                        new LinearLayoutManager(getContext());
                mRecyclerView.removeAllViews();
                mRecyclerView.setScrollVerticalVelocity(0.6f);
                listAdapter = new FeedListAdapter(getContext(), feedList, itemListener);
                mRecyclerView.setLayoutManager(layoutManager);

                mRecyclerView.setAdapter(listAdapter);
                if(feedList.size() > 0){
                    // Same paging contract as the grid: clear needsReload, record the item count,
                    // and request the next page.
                    mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            // Triggered only when new data needs to be appended to the list
                            needsReload = false;
                            itemCount = totalItemsCount;
                            loadFeedPage();
                        }
                    });
                    mLinearRefreshLayout.setVisibility(View.VISIBLE);
                    CoordinatorLayout.LayoutParams p =
                            (CoordinatorLayout.LayoutParams) mFaButton.getLayoutParams();
                    p.setAnchorId(R.id.recycler_view);
                    mFaButton.setLayoutParams(p);
                    mFaButton.show();
                    mLayoutException.setVisibility(View.GONE);
                }else{
                    mLayoutException.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * The cache reader and the card first-page loader call this from worker threads, so it posts
     * to the UI thread. It is a no-op once the fragment has no activity.
     */
    private void refreshFeedViews(boolean isFeedFreshData) {
        if(getActivity()==null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(viewType.equalsIgnoreCase("card")){
                    showCardFeeds(isFeedFreshData);
                }else{
                    showListFeeds(isFeedFreshData);
                }
            }
        });

    }

    /**
     * Reads the stored view type with "card" as the default and writes back a normalised value.
     * For example, a stored "LIST" is not "card", so it is rewritten as "list" and the list icon
     * is selected.
     */
    private void restoreViewType() {

        viewType = PreferenceHelper.getString(
                getContext(), "pref_feed_view_type", "card");

        if(viewType.equalsIgnoreCase("card")){
            PreferenceHelper.putString(getContext(), "pref_feed_view_type", "card");
            mIvListIcon.setSelected(false);
            mIvImageIcon.setSelected(true);
        }else{
            PreferenceHelper.putString(getContext(), "pref_feed_view_type", "list");
            mIvListIcon.setSelected(true);
            mIvImageIcon.setSelected(false);
        }
    }

    /**
     * Returns false for items it does not handle so the toolbar can process them further.
     */
    private boolean onToolbarMenuItemClick(MenuItem item) {

        if (handleSearchMenuItem(item)) return true;

        return false;
    }

    /**
     * Returns a boxed Boolean, which the caller unboxes. It opens the search screen only for the
     * feed search menu item.
     */
    private Boolean handleSearchMenuItem(MenuItem item) {

        if (item.getItemId() != R.id.menuItem_mainSearchFeed) return false;

        WindowSearchActivity.invoke(requireContext());
        return true;
    }

    /**
     * Ignores a tab that is already selected, and does nothing before initViews has built
     * filterLayouts. Otherwise it moves the selection, maps the tab to filterType (null for all),
     * logs analytics for the three non-all tabs, and reloads from the first page. The friend value
     * later routes the request to the linear endpoint.
     */
    @OnClick({R.id.layout_all, R.id.layout_friend, R.id.layout_best_nasmo, R.id.layout_field_nasmo})
    public void onClickTopFilter(View view) {

        if (!view.isSelected() && filterLayouts != null) {

            for (RelativeLayout layout : filterLayouts) {
                layout.setSelected(false);
            }
            view.setSelected(true);
            // Resets the filter so an id that matches no case falls back to the all feed.
            filterType = null;
            switch (view.getId()) {
                case R.id.layout_all:
                    filterType = null;
                    break;
                case R.id.layout_friend:
                    filterType = "friend";
                    AnalyticsLogger.logEvent(getContext(), "Feed", "GolfFriend");
                    break;
                case R.id.layout_best_nasmo:
                    filterType = "bestNasmo";
                    AnalyticsLogger.logEvent(getContext(), "Feed", "BestNasmo");
                    break;
                case R.id.layout_field_nasmo:
                    filterType = "fieldNasmo";
                    AnalyticsLogger.logEvent(getContext(), "Feed", "FieldNasmo");
                    break;
            }
            // Forces loadFeedPage to start a new list instead of appending.
            needsReload = true;
            loadFeedPage();
        }
    }

    /**
     * Stores the preference first because restoreViewType reads it back to update viewType and the
     * icons. A full reload follows even if list was already active.
     */
    @OnClick(R.id.iv_view_filter_list)
    public void onClickViewFilterList(View view) {
        PreferenceHelper.putString(getContext(), "pref_feed_view_type", "list");
        restoreViewType();
        needsReload = true;
        loadFeedPage();
    }

    /**
     * Same sequence as the list toggle, storing "card" instead.
     */
    @OnClick(R.id.iv_view_filter_image)
    public void onClickViewFilterImage(View view) {
        PreferenceHelper.putString(getContext(), "pref_feed_view_type", "card");
        restoreViewType();
        needsReload = true;
        loadFeedPage();
    }

    /**
     * Number of items requested per call, for both first pages and appended pages.
     */
    private final int PAGE_SIZE = 30;

    /**
     * Indices into the sexFilter spinner, matched against the selected position.
     */
    private final int SEX_ALL = 0;
    private final int SEX_MALE = 1;
    private final int SEX_FEMALE = 2;
    private int sexFilterPosition = 0;

    /**
     * Indices into the sortFilter spinner, mapped to the sortType strings sent to the API.
     */
    private final int SORT_RECENT = 0;
    private final int SORT_LIKE = 1;
    private final int SORT_COMMENT = 2;
    private int sortPosition = 0;

    private final String VIEW_CARD = "card";
    private final String VIEW_LIST = "list";

    /**
     * One of "recent", "like" or "comment", set by the sort spinner and reset by getFeedAllList.
     */
    private String sortType = "recent";
    /**
     * Either both null (all), or a "Y"/"N" pair where exactly one side is "Y".
     */
    private String maleFilter = null;
    private String femaleFilter = null;
    /**
     * Null means the all feed; otherwise "friend", "bestNasmo" or "fieldNasmo", set by the top
     * tabs.
     */
    private String filterType = null;
    /**
     * Assigned in onViewCreated, which runs before any path that reads it.
     */
    private    FeedManager feedManager;
    /**
     * Central entry for every load. A reload starts from a fresh empty list. On the first call the
     * event list is fetched and the method returns, and each callback calls it again with
     * eventPopupList now non-null, so the second pass proceeds to the feed request. The friend
     * filter uses the linear endpoint, and every other filter uses the card endpoint.
     */
    private void loadFeedPage(){
        if(needsReload){
            feedList = new ArrayList<>();
        }

        if(eventPopupList == null){

            feedService
                    .getAdList(Auth.getGZSessionID(getContext()), "android", "dotcom", "APP_ID_PLACEHOLDER", "7.0.1")
                    .enqueue(new Callback<EventPopupResult>() {
                @Override
                public void onResponse(Call<EventPopupResult> eventCall, Response<EventPopupResult> eventResponse) {
                    try {
                        // A missing level anywhere in the response body throws and is caught. The
                        // finally block guarantees a non-null list, so the recursive call below
                        // cannot loop back into another fetch. For example, a null body raises a
                        // NullPointerException, which is printed, the list becomes empty, and the
                        // feeds are still requested.
                        eventPopupList = eventResponse.body().results.result.entitys;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (eventPopupList == null) eventPopupList = new ArrayList<>();
                    }
                    // Re-enters with the event list now set. At this point it goes on to the card
                    // or linear loader.
                    loadFeedPage();


                }

                @Override
                public void onFailure(Call<EventPopupResult> feedCall, Throwable t) {
                    // A failed fetch is treated as an empty event list so the feed still loads.
                    eventPopupList = new ArrayList<>();
                    loadFeedPage();
                }
            });
            return;
        }

        // Comparison ignores case. Any other value, including null, goes to the card endpoint.
        if(filterType!=null && filterType.equalsIgnoreCase("friend")){
            loadLinearFeedPage();
        }else{
            loadCardFeedPage();
        }
    }

    /**
     * On a reload it requests the first page with a null cursor. Otherwise it appends the page
     * after nextFeedNo, and skips the request when the cursor is -1. First-page bodies are
     * processed on a new thread, which writes the cache, updates FeedManager, renders and sets the
     * cursor. Appended pages are filtered, added to FeedManager and to the current adapter on the
     * callback thread.
     */
    private void loadCardFeedPage() {

        if(needsReload){

            feedService.getFeedCardList(viewType, PAGE_SIZE, null, sortType, maleFilter, femaleFilter, filterType)
                    .enqueue(new Callback<FeedListResult>() {
                @Override
                @SuppressLint("CheckResult")
                public void onResponse(
                        Call<FeedListResult> call,
                        Response<FeedListResult> response) {
                    if(response.isSuccessful() && response.isSuccessful()){

                        //Start Cache Work
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(response.body().results.result.feedList != null && response.body().results.result.feedList.size() > 0){
                                    // Filtering may drop items, so the rendered list can be
                                    // shorter than PAGE_SIZE.
                                    feedList = filterFeedList(response.body().results.result.feedList);
                                    // Only the unfiltered all feed is written to the cache file
                                    // that loadCachedFeeds restores at startup.
                                    if(filterType == null){
                                        boolean writeSuccess = FileUtil.writeCacheData(
                                                getContext(), response.body().results.result.feedList,
                                                "feed_list.txt", cacheCompareKey);
                                        // FeedManager's timeline is replaced only when the cache
                                        // write reported success.
                                        if(writeSuccess){
                                            if(feedList != null && feedList.size() > 0)
                                            {
                                                feedManager.setFeedTimeLineList(getContext(), feedList);
                                            }
                                        }
                                    }else{
                                        if(feedList != null && feedList.size() > 0){
                                            feedManager.setFeedTimeLineList(getContext(), feedList);
                                        }
                                    }

                                    refreshFeedViews(true);
                                    // The cursor comes from the last raw item, not the filtered
                                    // list, so dropped items do not shift paging. For example, if
                                    // the 30 raw items end with feedNo 9000, the next append
                                    // request sends nextFeedNo 9000.
                                    nextFeedNo = response.body().results.result.feedList.get(response.body().results.result.feedList.size()-1).feedNo;

                                }else{
                                    // -1 marks the end of the data, and the append branch then
                                    // stops requesting.
                                    nextFeedNo = -1;
                                    feedList.clear();
                                    feedManager.setFeedTimeLineList(getContext(), feedList);
                                    refreshFeedViews(true);
                                }
                            }
                        }).start();

                    }

                    // Runs as soon as the worker thread starts, without waiting for it, and also
                    // runs for unsuccessful responses.
                    stopRefreshIndicators();
                }

                @Override
                public void onFailure(Call<FeedListResult> call, Throwable throwable) {
                    // On a reload, feedList is normally the empty list created by loadFeedPage, so
                    // this render shows the exception layout.
                    refreshFeedViews(true);
                    stopRefreshIndicators();
                }
            });
        }else{
            // -1 means there is no next page, so scrolling further sends nothing.
            if(nextFeedNo != -1){
                feedService.getFeedCardList(viewType, PAGE_SIZE, nextFeedNo, sortType, maleFilter, femaleFilter, filterType)
                        .enqueue(new Callback<FeedListResult>() {
                    @Override
                    public void onResponse(
                            Call<FeedListResult> call,
                            Response<FeedListResult> response) {
                        if(response.isSuccessful()){
                            if(response.body().results.result.feedList != null && response.body().results.result.feedList.size() > 0){

                                List<Feed> tmpList = new ArrayList<>();
                                // Like the first page, the cursor advances from the raw last item
                                // before filtering.
                                nextFeedNo = response.body().results.result.feedList.get(response.body().results.result.feedList.size()-1).feedNo;
                                tmpList = filterFeedList(response.body().results.result.feedList);

                                if(tmpList != null && tmpList.size() > 0){
                                    // Keeps FeedManager's timeline in step with what the adapter
                                    // shows.
                                    feedManager.addFeedTimeLineList(getContext(), tmpList);
                                    appendFeedsToAdapter(tmpList);
                                }
                            }else{
                                nextFeedNo = -1;
                            }
                            // needsReload is false on this path, so show*Feeds only adjusts
                            // visibility and leaves the adapter in place.
                            refreshFeedViews(true);
                        }

                        stopRefreshIndicators();
                    }

                    @Override
                    public void onFailure(Call<FeedListResult> call, Throwable throwable) {
                        // The cursor is unchanged on failure, so the next scroll to the end asks
                        // for the same page again.
                        stopRefreshIndicators();
                    }
                });

            }

        }
    }

    /**
     * Serves the friend tab through getFeedLinearList, which takes no filterType. Unlike the card
     * path, it processes the body on the callback thread and writes no cache. Its append branch
     * does not call refreshFeedViews.
     */
    private void loadLinearFeedPage() {

        //나의 골프 친구 피드 조회
        if(needsReload){

            feedService.getFeedLinearList(viewType, PAGE_SIZE, null, sortType, maleFilter, femaleFilter)
                    .enqueue(new Callback<FeedListResult>() {
                @Override
                public void onResponse(
                        Call<FeedListResult> call,
                        Response<FeedListResult> response) {
                    if(response.isSuccessful()){

                        if(response.body().results.result.feedList != null
                                && response.body().results.result.feedList.size() > 0){

                            // As on the card path, filtering may leave fewer items than were
                            // received.
                            feedList = filterFeedList(response.body().results.result.feedList);
                            if(feedList != null && feedList.size() > 0){
                                feedManager.setFeedTimeLineList(getContext(), feedList);
                            }

                            // Like the card path, the linear first page takes its cursor from
                            // the raw response before filtering.
                            nextFeedNo = response.body().results.result.feedList.get(response.body().results.result.feedList.size()-1).feedNo;
                        }else{
                            nextFeedNo = -1;
                        }

                        // Renders both the non-empty and the empty outcome. An empty feedList
                        // shows the exception layout.
                        refreshFeedViews(true);
                    }

                    stopRefreshIndicators();
                }

                @Override
                public void onFailure(Call<FeedListResult> call, Throwable throwable) {

                    // On failure the list created by loadFeedPage is rendered, so the exception
                    // layout appears.
                    refreshFeedViews(true);
                    stopRefreshIndicators();
                }
            });
        }else{
            // Appends only while a cursor exists, mirroring the card path.
            if(nextFeedNo != -1){
                feedService.getFeedLinearList(viewType, PAGE_SIZE, nextFeedNo, sortType, maleFilter, femaleFilter)
                        .enqueue(new Callback<FeedListResult>() {
                    @Override
                    public void onResponse(
                            Call<FeedListResult> call,
                            Response<FeedListResult> response) {
                        if(response.isSuccessful()){
                            if(response.body().results.result.feedList != null && response.body().results.result.feedList.size() > 0){

                                // The cursor again comes from the raw page before filtering.
                                nextFeedNo = response.body().results.result.feedList.get(response.body().results.result.feedList.size()-1).feedNo;
                                List<Feed> tmpList = new ArrayList<>();
                                tmpList = filterFeedList(response.body().results.result.feedList);

                                if(tmpList != null && tmpList.size() > 0){
                                    feedManager.addFeedTimeLineList(getContext(), tmpList);
                                    appendFeedsToAdapter(tmpList);
                                }
                            }else{
                                nextFeedNo = -1;
                            }
                        }

                        stopRefreshIndicators();
                    }

                    @Override
                    public void onFailure(Call<FeedListResult> call, Throwable throwable) {
                        stopRefreshIndicators();
                    }
                });

            }

        }
    }

    /**
     * Returns the feed to defaults: recent sort, no sex or tab filter, the all tab selected, both
     * spinners at position 0 without animation, and list view. It then loads from the first page.
     * It iterates filterLayouts directly, so initViews must already have run.
     */
    public void getFeedAllList(){

        needsReload = true;


        sortType = "recent";
        maleFilter = null;
        femaleFilter = null;
        filterType = null;

        for (RelativeLayout layout : filterLayouts) {
            layout.setSelected(false);
        }

        mLayoutAll.setSelected(true);

        spinnerSex.setSelection(0, false);
        spinnerSort.setSelection(0, false);

        PreferenceHelper.putString(
                getContext(), "pref_feed_view_type", "list");
        restoreViewType();
        loadFeedPage();
    }

    /**
     * Each step has its own try so a failure in one does not stop the others. Both recycler views
     * are scrolled to 0 whichever one is visible.
     */
    private void scrollListsToTop() {
        try {
            contentWrapLayout.appbarScrollTop();
        } catch (Exception ignored) {
        }
        try {
            mRecyclerView.scrollToPosition(0);
        } catch (Exception ignored) {
        }
        try {
            mGridView.scrollToPosition(0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reselecting the tab returns to the top.
     */
    @Override
    public void onMainTabReselected() {
        scrollListsToTop();
    }

    /**
     * Selecting the tab also returns to the top, with the same steps as reselecting.
     */
    @Override
    public void onMainTabSelected() {
        scrollListsToTop();
    }

    //Feed Cache Management

    private String cacheCompareKey = null;
    /**
     * Holds the feedNo of the last raw item of the latest page, or -1 when there is none. Swipe
     * refresh resets it before reloading.
     */
    private int nextFeedNo = -1;

    /**
     * Total item count reported by the paging listener, used as the first argument to addDataSet.
     */
    private int itemCount;

    /**
     * Set when an item's "more" menu opens, and read later by the three dialog listeners.
     */
    private Feed selectedFeed;

    /**
     * Callbacks handed to FeedListAdapter. Only the list adapter receives them; the grid adapter
     * is built without a listener.
     */
    public interface FeedItemListener {

        void onItemClickMore(Feed feed);

        void onItemClickLike(Feed feed);
    }

    private FeedItemListener itemListener;

    /**
     * The three dialog listeners are assigned in initViews after itemListener exists. itemListener
     * reads these fields when a tap happens, not when it is created, so it still picks them up.
     */
    private CommonListDialog.ItemClickListener moreMineListener;
    private CommonListDialog.ItemClickListener moreMineLessonListener;
    private CommonListDialog.ItemClickListener moreOtherListener;

    /**
     * Rebuilt on every initViews call. A list adapter built earlier keeps the instance it was
     * given.
     */
    private void createItemListener() {

        itemListener = new FeedItemListener() {

            @Override
            public void onItemClickMore(Feed feed) {
                selectedFeed = feed;

                CommonListDialog dialog;
                // Feeds whose userNo matches the logged-in user get an owner menu; all others get
                // the report menu.
                if (feed.userNo == Auth.getLoginUserInfo(getContext()).userNo) {
                    // The plain owner menu is used only when the lesson, best and ghost flags are
                    // all "N". Any "Y" switches to the menu with the lesson option.
                    if (feed.nasmoLessonYn.equalsIgnoreCase("N") && feed.nasmoBestYn.equalsIgnoreCase("N") && feed.ghostYn.equalsIgnoreCase("N")) {
                        dialog = new CommonListDialog(getContext(), null, R.array.feedListMoreMine, moreMineListener);
                    } else {
                        dialog = new CommonListDialog(getContext(), null, R.array.feedListMoreMineLesson, moreMineLessonListener);
                    }
                } else {
                    dialog = new CommonListDialog(getContext(), null, R.array.feedDetailMoreOther, moreOtherListener);
                }
                dialog.show();
            }

            @Override
            public void onItemClickLike(Feed feed) {
            }
        };
    }


    /**
     * The title and the menu with the search item are installed directly on the bound toolbar.
     */
    private void setupToolbar() {
        toolbarTitle.setText("피드");
        toolbar.inflateMenu(R.menu.menu_main_feed);
        toolbar.setOnMenuItemClickListener(this::onToolbarMenuItemClick);
    }


    /**
     * Called from network callbacks and delayed handlers, so any exception is printed rather than
     * allowed to propagate.
     */
    private void stopRefreshIndicators() {
        try {
            if (mGridRefreshLayout.isRefreshing()) mGridRefreshLayout.setRefreshing(false);
            if (mLinearRefreshLayout.isRefreshing()) mLinearRefreshLayout.setRefreshing(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Deselecting the all tab first lets onClickTopFilter pass its already-selected guard, which
     * forces a reload of the all feed.
     */
    public void refresh(){
        initViews();
        mLayoutAll.setSelected(false);
        onClickTopFilter(mLayoutAll);
    }

    /**
     * restoreViewType and createItemListener run on every call, while everything after the
     * filterLayouts check runs only the first time. That first pass ends with loadFeedPage, so the
     * first onResume starts the initial network load.
     */
    public void initViews() {
        restoreViewType();
        createItemListener();

        if (filterLayouts != null) return;

        if(viewType.equalsIgnoreCase("card")){
            mGridRefreshLayout.setVisibility(View.VISIBLE);
        }else{
            mLinearRefreshLayout.setVisibility(View.VISIBLE);
        }

        filterLayouts = new ArrayList<>();
        filterLayouts.add(mLayoutAll);
        filterLayouts.add(mLayoutFriend);
        filterLayouts.add(mLayoutBestNasmo);
        filterLayouts.add(mLayoutFieldNasmo);
        mLayoutAll.setSelected(true);

        ArrayAdapter<CharSequence> sexFilterAdapter = ArrayAdapter.createFromResource(getContext(), R.array.sexFilter, R.layout.view_feed_spinner);
        sexFilterAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerSex.setAdapter(sexFilterAdapter);
        // The selection is set before the listener is attached, without animation.
        spinnerSex.setSelection(0, false);
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner reports its initial selection too, and this comparison ignores an
                // unchanged position so no extra reload happens. Choosing position 1 sets
                // maleFilter "Y" and femaleFilter "N".
                if (sexFilterPosition != position) {
                    sexFilterPosition = position;
                    switch (position) {
                        case SEX_ALL:
                            maleFilter = null;
                            femaleFilter = null;
                            break;
                        case SEX_MALE:
                            maleFilter = "Y";
                            femaleFilter = "N";
                            break;
                        case SEX_FEMALE:
                            maleFilter = "N";
                            femaleFilter = "Y";
                            break;
                    }
                    needsReload = true;
                    loadFeedPage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<CharSequence> sortFilterAdapter = ArrayAdapter.createFromResource(getContext(), R.array.sortFilter, R.layout.view_feed_spinner);
        sortFilterAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerSort.setAdapter(sortFilterAdapter);
        spinnerSort.setSelection(0, false);
        spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same guard as the sex spinner. Choosing position 1 sends sortType "like".
                if (sortPosition != position) {
                    sortPosition = position;
                    switch (position) {
                        case SORT_RECENT:
                            sortType = "recent";
                            break;
                        case SORT_LIKE:
                            sortType = "like";
                            break;
                        case SORT_COMMENT:
                            sortType = "comment";
                            break;
                    }
                    needsReload = true;
                    loadFeedPage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tapping the surrounding row opens the spinner's dropdown.
        mLayoutSexFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerSex.performClick();
            }
        });

        mLayoutSortFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerSort.performClick();
            }
        });

        mFaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedWriteActivity.invoke(getContext());
            }
        });

        // A pull resets the cursor and reloads. The indicator is stopped after 5000 ms even if no
        // callback has stopped it by then.
        mLinearRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                needsReload = true;
                nextFeedNo = -1;
                loadFeedPage();
                // onRefresh runs on the UI thread, so this Handler posts back to the main looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRefreshIndicators();
                    }
                }, 5000);
            }
        });

        // Same behaviour for the grid container.
        mGridRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                needsReload = true;
                nextFeedNo = -1;
                loadFeedPage();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRefreshIndicators();
                    }
                }, 5000);
            }
        });

        // Handles the owner menu. The positions are indices into the dialog's item array.
        moreMineListener = new CommonListDialog.ItemClickListener() {

            private final int authPosition = 0;
            private final int editPosition = 1;
            private final int deletePosition = 2;

            @Override
            public void onClickPosition(int position) {
                switch (position) {
                    case authPosition:

                        // The result is reported through a toast only; the rendered list is not
                        // changed.
                        FeedManager.getInstance(getContext()).requestFeedAuthModify(getContext(), selectedFeed, new FeedManager.FeedResultListener() {
                            @Override
                            public void onErrorReceived(String errMsg) {
                                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResult(boolean isSuccess) {
                                if (isSuccess) {
                                    Toast.makeText(getContext(), R.string.str_feed_modify_auth_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        break;
                    case editPosition:
                        FeedWriteActivity.invokeForResult(getContext(), selectedFeed);
                        break;
                    case deletePosition:
                        // Deletion runs only after the user confirms in this dialog.
                        new AlertDialogBuilder(getContext())
                                .setMessage(R.string.str_feed_remove_popup_message)
                                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        FeedManager.getInstance(getContext()).requestFeedDelete(getContext(), selectedFeed, new FeedManager.FeedResultListener() {
                                            @Override
                                            public void onErrorReceived(String errMsg) {
                                                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onResult(boolean isSuccess) {
                                                if (isSuccess) {
                                                    Toast.makeText(getContext(), R.string.str_feed_delete_mine_message, Toast.LENGTH_SHORT).show();
                                                    // When the deleted item is the last one, the
                                                    // exception layout is shown before it is removed.
                                                    if (feedList != null && feedList.size() > 0) {
                                                        if (feedList.size() == 1) {
                                                            mLayoutException.setVisibility(View.VISIBLE);
                                                        }
                                                        if (mLinearRefreshLayout != null) {
                                                            // The item is removed through listAdapter.
                                                            listAdapter.removeAt(selectedFeed);
                                                        }
                                                    } else {
                                                        mLayoutException.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        break;
                }

            }
        };

        //피드 신고하기
        moreOtherListener = new CommonListDialog.ItemClickListener() {
            // Positions in the report menu of another user's feed.
            private final int reportPosition = 0;
            private final int friendReportPosition = 1;

            @Override
            public void onClickPosition(int position) {
                switch (position) {
                    case reportPosition:
                        // After a successful report, the feed is removed with the same steps as an
                        // owner deletion, then a confirmation toast is shown.
                        FeedManager.getInstance(getContext()).requestFeedReport(getContext(), selectedFeed, new FeedManager.FeedResultListener() {
                            @Override
                            public void onErrorReceived(String errMsg) {
                                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResult(boolean isSuccess) {
                                if (isSuccess) {
                                    if (feedList != null && feedList.size() > 0) {
                                        if (feedList.size() == 1) {
                                            mLayoutException.setVisibility(View.VISIBLE);
                                        }

                                        if (mLinearRefreshLayout != null) {
                                            listAdapter.removeAt(selectedFeed);
                                        }
                                    } else {
                                        mLayoutException.setVisibility(View.VISIBLE);
                                    }
                                    Toast.makeText(getContext(), R.string.str_feed_report_toast_confirm, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                    case friendReportPosition:
                        // Reports the feed's author by userNo.
                        FriendListManager.Companion.getInstance(getContext()).reportFriend(selectedFeed.userNo, getContext(), new FriendListManager.Companion.FriendReportCallback() {

                            @Override
                            public void onErrorReceived(@NotNull String errMsg) {
                                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResult(boolean isSucess) {
                                if(isSucess) {
                                    Toast.makeText(requireActivity(), "신고 되었습니다", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                }
            }
        };

        // Handles the owner menu for lesson, best or ghost feeds. It has only a lesson option and
        // a delete option.
        moreMineLessonListener = new CommonListDialog.ItemClickListener() {

            private final int lessonPosition = 0;
            private final int deletePosition = 1;

            @Override
            public void onClickPosition(int position) {
                switch (position) {
                    case lessonPosition:
                        FeedWriteActivity.invokeWithBestLessonNasmo(getContext(), selectedFeed);
                        break;
                    case deletePosition:
                        String deleteMessage = getString(R.string.str_feed_remove_popup_message);
                        // Ghost feeds show a different confirmation message before deletion.
                        if (selectedFeed.ghostYn.equalsIgnoreCase("Y")) {
                            deleteMessage = getString(R.string.str_alert_msg_gf_round_delete);
                        }
                        new AlertDialogBuilder(getContext())
                                .setMessage(deleteMessage)
                                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        FeedManager.getInstance(getContext()).requestFeedDelete(getContext(), selectedFeed, new FeedManager.FeedResultListener() {
                                            @Override
                                            public void onErrorReceived(String errMsg) {
                                                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onResult(boolean isSuccess) {

                                                if (isSuccess) {
                                                    Toast.makeText(getContext(), R.string.str_feed_delete_mine_message, Toast.LENGTH_SHORT).show();
                                                    if (feedList != null && feedList.size() > 0) {
                                                        if (mLinearRefreshLayout != null) {
                                                            listAdapter.removeAt(selectedFeed);
                                                        }
                                                    } else {
                                                        mLayoutException.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        break;
                }
            }
        };

        // Reached only on the first initViews call. It requires feedService, which onViewCreated
        // has already created.
        loadFeedPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * initViews runs before checkNewData. On the first resume needsReload is still true, so
     * checkNewData returns at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView(getContext(), "Feed");
        initViews();
        checkNewData();
    }

    /**
     * feedManager and feedService must exist before loadCachedFeeds posts its UI callback and
     * before onResume reaches loadFeedPage.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        setupProgressLayout(getView());
        feedManager = FeedManager.getInstance(getContext());
        feedService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        loadCachedFeeds();
        // 앱바 높이에 맞춰 새로고침 인디케이터 위치 조정
        appbarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Both containers use the list container's current end offset. For example, if
                // pxToDp returns 56 and that offset is 64, both get start 56 and end 120.
                int progressViewEndOffset = mLinearRefreshLayout.getProgressViewEndOffset();
                int pxToDp = DimensionKt.pxToDp(appbarContainer.getHeight());
                int endOffset = progressViewEndOffset + pxToDp;
                mLinearRefreshLayout.setProgressViewOffset(false, pxToDp, endOffset);
                mGridRefreshLayout.setProgressViewOffset(false, pxToDp, endOffset);
                try {
                    // Removed after the first layout pass, so the offsets are applied only once.
                    appbarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (Exception ignored) {
                }
            }
        });
    }

}
