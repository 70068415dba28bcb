/*
 * Shows the feeds for one tag in a three-column grid with endless scrolling. The tag comes from
 * the extra set by invoke, or else from the last path segment of the URL-decoded link in the
 * intent. loadFeeds fetches pages of 15. The first call sends no cursor and builds the grid and
 * the toolbar count, and later calls send the feedNo of the last item received and append the
 * results. A page that FeedManager's filter empties triggers the next fetch at once, and an empty
 * page sets the cursor to -1, which ends loading.
 */
package com.calvoto.android.window.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.component.GRecyclerView;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.response.FeedListResult;
import com.calvoto.android.manager.FeedManager;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.window.adapter.FeedAdapter;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WindowTagActivity extends BaseActivity2 {

    private static final String EXTRA_TAGS = "tags";

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    GRecyclerView mRecyclerView;

    private String tagName = null;
    private List<Feed> feeds;
    private FeedAdapter adapter;
    private MobileApiService feedApi;
    private final int PAGE_SIZE = 15;
    /**
     * Stays true until the first non-empty response, so a failed or empty first request is retried
     * as a first page on the next call.
     */
    private boolean firstPage = true;
    /**
     * Item count reported by the scroll listener, used as the insert position for the next page.
     */
    private int totalItemCount;
    /**
     * Cursor for the next page, where -1 means there is no cursor: nothing loaded yet, or the end
     * was reached.
     */
    private int lastFeedNo = -1;

    public static void invoke(Context ctx, String tags) {
        Intent intent = new Intent(ctx, WindowTagActivity.class);
        intent.putExtra(EXTRA_TAGS, tags);
        ctx.startActivity(intent);
    }

    /**
     * The extra takes priority over link data. If decoding or parsing fails, tagName stays null
     * and the trace is printed.
     */
    private void initData() {
        if (getIntent().hasExtra(EXTRA_TAGS)) {
            tagName = getIntent().getExtras().getString(EXTRA_TAGS);
        } else if (getIntent().getData() != null) {
            Uri appLinkData = getIntent().getData();
            try {
                Uri uri = Uri.parse(URLDecoder.decode(appLinkData.toString(), "utf-8"));
                tagName = uri.getLastPathSegment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * initData must run first so the first request carries the tag name.
     */
    private void initViews() {
        initData();
        loadFeeds();
    }

    /**
     * Groups thousands with the locale's separator, so 12345 becomes 12,345 in an English locale.
     */
    private String formatCount(int count) {
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(count);
    }

    /**
     * Called only after the first page arrives, so the adapter is created with that page. The
     * scroll listener's onLoadMore calls loadFeeds for the following pages.
     */
    private void setupRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(manager);
        adapter = new FeedAdapter(getContext(), feeds);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setScrollVerticalVelocity(0.5f);
        mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                totalItemCount = totalItemsCount;
                loadFeeds();
            }
        });
    }

    private void loadFeeds() {
        if (firstPage) {
            // A null cursor asks for the first page.
            Call<FeedListResult> call = feedApi.getTagList(PAGE_SIZE, tagName, null);
            call.enqueue(new Callback<FeedListResult>() {
                @Override
                public void onResponse(Call<FeedListResult> call, Response<FeedListResult> response) {
                    if (response.body() != null && response.body().results.result.feedList != null && response.body().results.result.feedList.size() > 0) {
                        List<Feed> responseFeed = new ArrayList<>();
                        responseFeed = response.body().results.result.feedList;
                        // The cursor comes from the unfiltered list, so paging still moves forward
                        // when the filter removes the last items.
                        lastFeedNo = responseFeed.get(responseFeed.size() - 1).feedNo;
                        List<Feed> filterFeed = FeedManager.getInstance(getContext()).filterUndefinedWindowFeedList(responseFeed);
                        feeds = new ArrayList<>();
                        feeds.addAll(filterFeed);
                        updateToolbar(response.body().results.result.count);
                        firstPage = false;
                        setupRecyclerView();
                        // If the filter removed every item, firstPage is already false, so this
                        // call fetches the next page with the new cursor.
                        if (feeds.size() < 1) {
                            loadFeeds();
                        }
                    } else {
                        // firstPage stays true here, so nothing further loads until loadFeeds is
                        // called again.
                        Toast.makeText(getContext(), getString(R.string.str_toast_msg_no_data), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<FeedListResult> call, Throwable t) {
                }
            });
        } else {
            // With no cursor (end reached, or no first page yet) no request is sent.
            if (lastFeedNo != -1) {
                Call<FeedListResult> call = feedApi.getTagList(PAGE_SIZE, tagName, lastFeedNo);
                call.enqueue(new Callback<FeedListResult>() {
                    @Override
                    public void onResponse(Call<FeedListResult> call, Response<FeedListResult> response) {
                        // A missing body leaves lastFeedNo unchanged, so the next scroll retries
                        // the same page.
                        if (response.body() == null) {
                            return;
                        }
                        if (response.body().results.result.feedList != null && response.body().results.result.feedList.size() > 0) {
                            List<Feed> responseFeed = new ArrayList<>();
                            responseFeed = response.body().results.result.feedList;
                            lastFeedNo = responseFeed.get(responseFeed.size() - 1).feedNo;
                            List<Feed> filterFeed = FeedManager.getInstance(getContext()).filterUndefinedWindowFeedList(responseFeed);
                            if (filterFeed.size() > 0) {
                                // Inserts at the count the scroll listener last reported.
                                adapter.addDataSet(totalItemCount, filterFeed);
                            } else {
                                // Skips straight to the next page, using the cursor updated above.
                                loadFeeds();
                            }
                        } else {
                            // An empty page marks the end, and later scroll events send nothing.
                            lastFeedNo = -1;
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedListResult> call, Throwable t) {
                    }
                });
            }
        }
    }

    private void updateToolbar(final int count) {
        setToolbar(mToolbar, "# " + tagName, false);
        // For count 1234 the text is "1,234" plus a space and a label. The span below starts at
        // "1,234".length() + 1 = 6, which colours only the label.
        String text = formatCount(count) + " 게시물";
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_option_button_count)), formatCount(count).length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//문장내 글자 색상변경
        addActionBarButton(spannable, null);
        // The first action view shows only the count and does not react to taps.
        getActionViewManager().get(0).setClickable(false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_tag);
        ButterKnife.bind(this);
        // Created before initViews, because loadFeeds uses it right away.
        feedApi = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        initViews();
    }
}
