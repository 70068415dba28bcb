/*
 * Shows a paged list of members who liked one feed item, identified by a feed number passed in the
 * intent. onCreate creates the API service, binds views and calls initData, which requests the
 * first page of ten. The first non-empty response stores memberList and builds the adapter and an
 * endless scroll listener. Scrolling then requests further pages, using the number of the last
 * loaded member as a cursor and appending each page to memberList. Setting lastMemberNo to -1
 * stops further paging.
 */
package com.calvoto.android.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.feed.adapter.FeedLikeMemberAdapter;
import com.calvoto.android.feed.model.FeedLikeMember;
import com.calvoto.android.feed.response.FeedLikeMemberResult;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedLikeListActivity extends BaseActivity2 {
    public static final String EXTRA_FEED_NO = "extra_feed_no";

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindString(R.string.title_feed_like_list)
    String mTitle;

    private MobileApiService feedApi;
    private FeedLikeMemberAdapter adapter;
    private List<FeedLikeMember> memberList;

    /**
     * -1 means no feed number, in which case initData loads nothing.
     */
    int feedNo = -1;
    /**
     * Cursor for the next page: the no of the last member received, or -1 before any data and
     * after an empty page, which makes load-more return without a request.
     */
    private int lastMemberNo = -1;
    private boolean isFirstPage = true;

    int totalItemCount = 0;

    private void initViews() {
        // Runs only for the first page with at least one member; later pages go through
        // adapter.addDataSet instead of rebuilding the adapter.
        if (isFirstPage && memberList != null && memberList.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);

            adapter = new FeedLikeMemberAdapter(getContext(), memberList);

            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Clearing isFirstPage routes loadLikeMembers to the load-more branch; the
                    // request is asynchronous, so totalItemCount is set before the response
                    // callback reads it.
                    isFirstPage = false;
                    loadLikeMembers();
                    totalItemCount = totalItemsCount;
                }
            });
        }
    }

    /**
     * Starts this activity with feedNo stored under EXTRA_FEED_NO, which initData reads back.
     */
    public static void invoke(Context ctx, int feedNo) {
        Intent intent = new Intent(ctx, FeedLikeListActivity.class);
        intent.putExtra(FeedLikeListActivity.EXTRA_FEED_NO, feedNo);
        ctx.startActivity(intent);
    }

    private void loadLikeMembers() {
        if (isFirstPage) {
            // The first request passes a null cursor and a page size of 10.
            feedApi.feedLikeMemberList(feedNo, 10, null).enqueue(new Callback<FeedLikeMemberResult>() {
                @Override
                public void onResponse(Call<FeedLikeMemberResult> call, Response<FeedLikeMemberResult> response) {
                    if (response.body() == null) {
                        return;
                    }
                    // A null or empty list marks the end; initViews is not called, so the list
                    // gets no adapter.
                    if (response.body().results.result.likeMemberList == null || response.body().results.result.likeMemberList.size() <= 0) {
                        lastMemberNo = -1;
                        return;
                    }
                    memberList = response.body().results.result.likeMemberList;
                    lastMemberNo = memberList.get(memberList.size() - 1).no;

                    initViews();
                }

                @Override
                public void onFailure(Call<FeedLikeMemberResult> call, Throwable t) {

                }
            });
        } else { // Load More member list
            if (lastMemberNo == -1) {
                return;
            }
            // Example: if the previous page ended with member no 120, this requests
            // feedLikeMemberList(feedNo, 10, 120).
            feedApi.feedLikeMemberList(feedNo, 10, lastMemberNo).enqueue(new Callback<FeedLikeMemberResult>() {
                @Override
                public void onResponse(Call<FeedLikeMemberResult> call, Response<FeedLikeMemberResult> response) {
                    if (response.body() == null) {
                        return;
                    }
                    if (response.body().results.result.likeMemberList == null || response.body().results.result.likeMemberList.size() <= 0) {
                        lastMemberNo = -1;
                        return;
                    }
                    List<FeedLikeMember> page = response.body().results.result.likeMemberList;
                    // New members go onto memberList, the list that was given to the adapter, and
                    // the cursor moves to this page's last member before addDataSet is called with
                    // totalItemCount.
                    memberList.addAll(page);
                    lastMemberNo = page.get(page.size() - 1).no;

                    adapter.addDataSet(totalItemCount);
                }

                @Override
                public void onFailure(Call<FeedLikeMemberResult> call, Throwable t) {

                }
            });
        }
    }

    public void initData() {
        super.setToolbar(mToolbar, mTitle, false);

        Bundle extra = getIntent().getExtras();

        // The extra is unboxed from Integer, so the intent must carry EXTRA_FEED_NO; invoke always
        // adds it.
        feedNo = (Integer) extra.get(EXTRA_FEED_NO);

        if (feedNo != -1) {
            loadLikeMembers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede ButterKnife.bind, and binding must precede initData, which
        // uses mToolbar and mTitle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_like_list);

        feedApi = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);

        ButterKnife.bind(this);
        initData();
    }
}
