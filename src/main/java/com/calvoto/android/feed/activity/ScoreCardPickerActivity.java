/*
 * Lets the user pick one of their own scorecards from a paged list and returns it to the caller as
 * an activity result. onCreate binds the views, prepares the recycler view and sends the first
 * page request. The activity is the Retrofit callback for every page: onResponse builds the list
 * on the first page and appends later pages, using the roundNo of the last loaded card as the
 * paging cursor. A tap goes through onSelectItem, which returns the tapped Game, or first fetches
 * the full scorecard when the launching intent asks for detail. The adapter reads the same list
 * object the activity appends to.
 */
package com.calvoto.android.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.feed.response.AttachScorecardResult;
import com.calvoto.android.feed.response.FeedDetailScorecardResult;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.EndlessRecyclerViewScrollListener;
import com.calvoto.android.support.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreCardPickerActivity extends BaseActivity2 implements Callback<AttachScorecardResult> {

    /**
     * Read as a boolean in onSelectItem, so when the extra is absent the tapped list item is
     * returned unchanged.
     */
    public static final String EXTRA_KEY_NEED_DETAIL_SCORECARD = "extra_need_scorecard_detail"; // 상세 스코어 카드가 필요한 경우.

    private final String tag = "ScoreCardPickerActivity";

    @BindString(R.string.title_feed_scorecard_picker)
    String mTitle;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_exception)
    LinearLayout mLayoutException;

    private MobileApiService apiService;
    private ScoreCardAdapter adapter;
    private List<Game> scoreCards;

    /**
     * Sent as the page size with every list request, first page or not.
     */
    private final int pageSize = 10;
    private final int spanCount = 2;
    /**
     * Stays true until the scroll listener asks for more; it picks both the request variant and
     * the branch taken in onResponse.
     */
    private boolean isFirstLoad = true;
    /**
     * Paging cursor: the roundNo of the last loaded card. -1 means nothing is loaded yet or an
     * empty page was seen, and later pages are then dropped.
     */
    private int lastRoundNo = -1;
    /**
     * Item count reported by the scroll listener, used as the start position of the insert
     * notification after a page is appended.
     */
    private int totalItemCount = -1;

    /**
     * Carries no extras; a caller that wants the detailed scorecard must add
     * EXTRA_KEY_NEED_DETAIL_SCORECARD itself.
     */
    public static Intent getInvokeForResultIntent(Context ctx) {
        return new Intent(ctx, ScoreCardPickerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card_picker);
        // Must be built before requestScoreCards runs below, and ButterKnife.bind must precede
        // initViews, which uses the bound toolbar and recycler view.
        apiService = ApiClientFactory.getApiBuilder(getContext()).create(MobileApiService.class);
        ButterKnife.bind(this);
        initViews();
        requestScoreCards();
    }

    /**
     * The context is cast to FeedWriteActivity, so this only works when called from that activity;
     * the request code is 0.
     */
    public static void invokeForResult(Context ctx) {
        ((FeedWriteActivity) ctx).startActivityForResult(getInvokeForResultIntent(ctx), 0);
    }

    private void initViews() {
        setToolbar(mToolbar, mTitle, false);
        GridLayoutManager layoutManager = new GridLayoutManager(ScoreCardPickerActivity.this, spanCount);
        // Every item takes all spans, so this first manager puts one item per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanCount;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Gives the list a non-null value before the first response replaces it.
        scoreCards = new ArrayList<>();
    }

    private void setupList() {
        if (scoreCards != null && scoreCards.size() > 0) {
            // This new manager has no span lookup, so once data arrives the cards are laid out two
            // per row.
            GridLayoutManager layoutManager = new GridLayoutManager(ScoreCardPickerActivity.this, spanCount);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new ScoreCardAdapter(getContext(), scoreCards);
            mRecyclerView.setAdapter(adapter);
            // isFirstLoad is cleared before the request so the cursor variant is sent. Retrofit
            // delivers Android callbacks on the main thread, so totalItemCount is set before the
            // matching onResponse runs.
            mRecyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    isFirstLoad = false;
                    requestScoreCards();
                    totalItemCount = totalItemsCount;
                }
            });
            // For example, if the last card has roundNo 512, the next page request passes 512 as
            // the cursor.
            lastRoundNo = scoreCards.get(scoreCards.size() - 1).roundNo;
            mLayoutException.setVisibility(View.GONE);
        } else {
            mLayoutException.setVisibility(View.VISIBLE);
        }
    }

    private void requestScoreCards() {
        (isFirstLoad ? apiService.scorecardAttachList(pageSize, null, "N") :
                apiService.scorecardAttachList(pageSize, lastRoundNo, "N")).enqueue(this);
    }

    @Override
    public void onResponse(Call<AttachScorecardResult> call, Response<AttachScorecardResult> response) {
        // A missing body, such as from an error status, leaves the list unchanged.
        if (response.body() == null) {
            return;
        }
        if (isFirstLoad) {
            // A null list on the first page means setupList is never called and no adapter is
            // attached.
            if (response.body().results.result.scoreCardList != null) {
                scoreCards = response.body().results.result.scoreCardList;
                setupList();
            }
        } else {
            // Once an empty page has set the cursor to -1, every later page is ignored.
            if (lastRoundNo != -1) {
                // This local shadows the field, so the field is reached through this.
                List<Game> scoreCards = response.body().results.result.scoreCardList;
                if (scoreCards != null && scoreCards.size() > 0) {
                    lastRoundNo = scoreCards.get(scoreCards.size() - 1).roundNo;
                    this.scoreCards.addAll(scoreCards);
                    // For example, with 10 cards shown and 10 arriving, the size is 20 after
                    // addAll and the insert is notified at position 10 for 10 items.
                    adapter.addDataSet(totalItemCount);
                } else {
                    // An empty page marks the end of the list.
                    lastRoundNo = -1;
                }
            }
        }
    }

    @Override
    public void onFailure(Call<AttachScorecardResult> call, Throwable t) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is recorded on every resume, not only on creation.
        AnalyticsTracker.trackPageView(this, "Scorecard");
    }

    public void onSelectItem(Game scoreCard) {
        if(scoreCard == null) {
            return;
        }

        // Read from the launching intent on each tap.
        boolean needDetailScoreCard = getIntent().getBooleanExtra(EXTRA_KEY_NEED_DETAIL_SCORECARD,false);


        if(needDetailScoreCard){
            fetchDetailAndFinish(scoreCard);
        }else{
            finishWithScoreCard(scoreCard);
        }

    }


    /**
     * 피드 상세 스코어카드 조회 후 finish()
     *
     */
    private void fetchDetailAndFinish(Game scoreCard) {
        // The detail is fetched by roundNo, and the Game it returns, not the tapped summary,
        // becomes the result.
        apiService.scorecardDetail(scoreCard.roundNo).enqueue(new Callback<FeedDetailScorecardResult>() {
            @Override
            public void onFailure(Call<FeedDetailScorecardResult> call, Throwable t) {
                // The toast appears only for the null throwable that onResponse passes in; a
                // transport failure arrives with a non-null throwable and shows nothing.
                if (t == null) {
                    Toast.makeText(ScoreCardPickerActivity.this, R.string.str_exception_scorecard_detail_loading_fail, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(Call<FeedDetailScorecardResult> call, Response<FeedDetailScorecardResult> response) {
                // The catch also absorbs a NullPointerException from a missing results or result
                // object, sending it down the failure path.
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        FeedDetailScorecardResult result = response.body();
                        Game game = result.results.result.game;
                        finishWithScoreCard(game);
                        return;
                    }
                } catch (Exception e) {
                    // handled below as a failure
                }
                // Reached on an unsuccessful status, a null body or any exception above.
                onFailure(call, null);
            }
        });

    }

    /**
     * Because putExtra accepts the Game directly, Game must be Serializable or Parcelable; the
     * caller reads "result_type" and "extra_scorecard".
     */
    private void finishWithScoreCard(Game scoreCard) {
        Intent intent = new Intent();
        intent.putExtra("result_type", FeedWriteActivity.EXTRA_TYPE_SCORECARD);
        intent.putExtra("extra_scorecard",scoreCard);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Holds the activity's list by reference, so items added to it by the activity appear here
     * once notified.
     */
    private class ScoreCardAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Game> scoreCards = new ArrayList<>();

        /**
         * Notifies an insert starting at the given position, covering the items after it.
         */
        public void addDataSet(int totalItemCounts) {
            // The count is the current size minus the start, so it must be called after the new
            // items were added to the shared list.
            notifyItemRangeInserted(totalItemCounts, getItemCount() - totalItemCounts);
        }

        private ScoreCardAdapter(Context context, List<Game> scoreCards) {
            this.context = context;
            this.scoreCards = scoreCards;
        }

        @Override
        public int getItemCount() {
            return scoreCards.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ScoreCardViewHolder scoreCardViewHolder = (ScoreCardViewHolder) holder;
            // Stored so that a click can return the bound Game.
            scoreCardViewHolder.item = scoreCards.get(position);
            // With no image URL the cell is filled black, the same colour Glide shows while
            // loading or on error.
            if (scoreCardViewHolder.item.nasmoImageUrl != null) {
                Glide.with(ScoreCardPickerActivity.this).load(scoreCardViewHolder.item.nasmoImageUrl)
                        .apply(new RequestOptions().centerCrop()
                                .placeholder(R.color.color_black)
                                .error(R.color.color_black)).into(scoreCardViewHolder.ivImage);
            } else {
                scoreCardViewHolder.ivImage.setImageResource(R.color.color_black);
            }
            // Only a "y" flag, in any case, shows the shared badge; any other value hides it,
            // which resets recycled views.
            if (scoreCardViewHolder.item.feedYn.equalsIgnoreCase("y")) {
                scoreCardViewHolder.layoutShared.setVisibility(View.VISIBLE);
            } else {
                scoreCardViewHolder.layoutShared.setVisibility(View.GONE);
            }
            scoreCardViewHolder.tvPlace.setText(scoreCardViewHolder.item.ccName);
            scoreCardViewHolder.tvScore.setText(String.valueOf(scoreCardViewHolder.item.hitCount));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_item_scorecard, parent, false);
            return new ScoreCardViewHolder(view);
        }
    }

    public class ScoreCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivImage;
        public RelativeLayout layoutShared;
        public TextView tvPlace;
        public RelativeLayout layoutItem;
        public TextView tvScore;
        public Game item;

        /**
         * The whole row is clickable, with the click handled by this holder.
         */
        public ScoreCardViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            layoutShared = itemView.findViewById(R.id.layout_shared);
            layoutItem = itemView.findViewById(R.id.layout_item);
            tvPlace = itemView.findViewById(R.id.tv_place);
            tvScore = itemView.findViewById(R.id.tv_score);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // item stays null until the holder is first bound, so an early tap does nothing.
            if (item != null) {
                onSelectItem(item);
            }
        }

    }
}
