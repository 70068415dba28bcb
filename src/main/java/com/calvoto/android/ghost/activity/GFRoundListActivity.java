/*
 * Lists feed cards of type "ghost" in a three-column grid with infinite scroll. onCreate binds the
 * views, builds the API service and calls fetchFeeds. The first fetch loads up to 15 recent cards,
 * stores them, and keeps the last feedNo as the cursor. showFeeds then builds the adapter and a
 * scroll listener, or shows the exception layout. Later fetches come from that listener, send the
 * cursor and append each page to the adapter; an empty page sets the cursor to -1 and ends paging.
 */
package com.calvoto.android.ghost.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.component.GRecyclerView;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.response.FeedListResult;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.window.adapter.FeedAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 고스트 라운드 리스트 화면.
 */
public class GFRoundListActivity extends BaseActivity2 {

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) GRecyclerView mRecyclerView;
    @BindView(R.id.layout_exception) LinearLayout mLayoutException;
    @BindString(R.string.title_gf_round_explorer) String mTitle;

    /**
     * pageSize and order go with every request; firstPage picks which request branch fetchFeeds
     * takes.
     */
    private final int pageSize  = 15;
    private final String order  = "recent";
    private boolean firstPage   = true;
    private int nextFeedNo      = -1;       // last fetched feed no., -1: none
    /**
     * Count reported by the last onLoadMore, used as the insert position when the next page is
     * appended.
     */
    private int totalItemCount;

    private MobileApiService feedService;
    private List<Feed> feedList;
    private FeedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gfround_list);
        ButterKnife.bind(this);

        // The service must exist before initViews triggers the first fetch.
        feedService = com.calvoto.android.network.ApiClientFactory.getApiBuilder(getContext())
                .create(MobileApiService.class);

        initViews();
    }

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);

        // 피드 조회
        fetchFeeds();
    }

    /**
     * Called only from the first-page response; an adapter exists only when that page had items,
     * so later pages can arrive only through the listener set here.
     */
    private void showFeeds() {
        // 피드를 보여준다....
        if (feedList != null && feedList.size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            mRecyclerView.setLayoutManager(layoutManager);
            adapter = new FeedAdapter(getContext(), feedList);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setScrollVerticalVelocity(0.5f);

            mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // 인피니트 스크롤용
                    totalItemCount = totalItemsCount;
                    fetchFeeds();
                }
            });

            mLayoutException.setVisibility(View.GONE);
        } else {
            mLayoutException.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 피드 리스트 조회 API 콜.
     */
    private void fetchFeeds() {
        // firstPage stays true until a non-empty first page arrives, so an empty first response
        // keeps it true and shows the exception layout.
        if (firstPage) {
            // A null cursor asks for the newest page.
            feedService.getFeedCardList("card", pageSize, null, order, null, null, "ghost")
                    .enqueue(new Callback<FeedListResult>() {
                        @Override
                        public void onResponse(Call<FeedListResult> call, Response<FeedListResult> response) {
                            if (response.body() != null &&
                                    response.body().results.result.feedList != null &&
                                    response.body().results.result.feedList.size() > 0) {
                                feedList = new ArrayList<>();
                                feedList = response.body().results.result.feedList;
                                // The cursor is the last card's feedNo; e.g. a page ending with
                                // feedNo 120 makes the next request send 120.
                                nextFeedNo = feedList.get(feedList.size() - 1).feedNo;
                                firstPage = false;
                            } else {
                                nextFeedNo = -1;
                            }

                            showFeeds();
                        }

                        @Override
                        public void onFailure(Call<FeedListResult> call, Throwable t) {
                        }
                    });
        } else {
            // After an empty page sets the cursor to -1, further scroll triggers send no request.
            if (nextFeedNo != -1) {
                feedService.getFeedCardList("card", pageSize, nextFeedNo, order, null, null, "ghost")
                        .enqueue(new Callback<FeedListResult>() {
                            @Override
                            public void onResponse(Call<FeedListResult> call, Response<FeedListResult> response) {
                                // On a null body nothing changes, so the next scroll trigger
                                // retries the same cursor.
                                if (response.body() == null) {
                                    return;
                                }
                                if (response.body().results.result.feedList != null &&
                                        response.body().results.result.feedList.size() > 0) {
                                    // This local shadows the field, so the page goes only to the
                                    // adapter and the feedList field keeps the first page.
                                    List<Feed> feedList = response.body().results.result.feedList;
                                    nextFeedNo = feedList.get(feedList.size() - 1).feedNo;
                                    adapter.addDataSet(totalItemCount, feedList);
                                } else {
                                    nextFeedNo = -1;
                                }
                            }

                            @Override
                            public void onFailure(Call<FeedListResult> call, Throwable t) {
                            }
                        });
            }
        }
    }
}
