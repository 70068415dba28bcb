/*
 * Shows a list of feeds in a RecyclerView, choosing each row's layout and holder from the Feed's
 * feedType and handing binding to that holder through FeedShowBinder. The feeds list is shared by
 * reference with the caller. insertData, addDataSet and removeAt change it in place and send
 * item-level notifications for just the affected rows. Every holder receives the same
 * FeedItemListener.
 */
package com.calvoto.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.list.FeedCommonViewHolder;
import com.calvoto.android.feed.view.list.FeedImageResultViewHolder;
import com.calvoto.android.feed.view.list.FeedMovieResultViewHolder;
import com.calvoto.android.feed.view.list.FeedNasmoResultViewHolder;
import com.calvoto.android.feed.view.list.FeedScoreCardResultViewHolder;
import com.calvoto.android.feed.view.list.FeedSpecialFriendResultViewHolder;
import com.calvoto.android.feed.view.list.FeedWebFeedResultViewHolder;
import com.calvoto.android.feed.view.show.FeedClubResultViewHolder;
import com.calvoto.android.feed.view.show.FeedShowBinder;
import com.calvoto.android.ghost.view.FeedGFRoundResultViewHolder;
import com.calvoto.android.main.fragment.FeedFragment;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;

import java.util.List;

public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the same list the caller passed in, not a copy.
     */
    private List<Feed> feeds;
    private MobileApiService feedApi;

    //View 관련
    private FeedFragment.FeedItemListener listener;

    public FeedListAdapter(Context context, List<Feed> feeds, FeedFragment.FeedItemListener listener) {
        this.context = context;
        this.feeds = feeds;
        this.feedApi = ApiClientFactory.getApiBuilder(context).create(MobileApiService.class);
        this.listener = listener;
    }

    /**
     * Replaces the first feed whose feedNo matches and refreshes only that row. If no feedNo
     * matches, the list is left unchanged and nothing is added.
     */
    public void insertData(Feed feed) {
        for (int i=0; i < feeds.size(); i++) {
            if (feeds.get(i).feedNo == feed.feedNo) {
                feeds.set(i, feed);
                notifyItemChanged(i);
                break;
            }
        }
    }
    /**
     * Appends in order, and the caller should pass the list size from before the append as
     * totalItemCounts. For example, 20 existing rows plus 10 new feeds report positions 20 to 29.
     * The parameter feeds shadows the field, so this.feeds is the adapter's own list.
     */
    public void addDataSet(int totalItemCounts, List<Feed> feeds) {
        for (int i = 0; i < feeds.size(); i++) {
            this.feeds.add(feeds.get(i));
        }
        // Reports the inserted range as starting at totalItemCounts with a count of the feeds
        // just added.
        notifyItemRangeInserted(totalItemCounts, feeds.size());
    }

    @Override
    public int getItemViewType(int position) {
        // feedType is used directly as the view type, so onCreateViewHolder receives the raw feed
        // type number.
        return this.feeds.get(position).feedType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types 1, 2, 3, 4, 5, 7, 9, 10 and 11 each map to a holder. Type 7 reuses the common
        // layout with its own holder.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_item_common, viewGroup, false);
            return new FeedCommonViewHolder(view, listener);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_image_result, viewGroup, false);
            return new FeedImageResultViewHolder(view, listener);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_movie_result, viewGroup, false);
            return new FeedMovieResultViewHolder(view, listener);
        }  else if (viewType == 4) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_scorecard_result, viewGroup, false);
            return new FeedScoreCardResultViewHolder(view, listener);
        }  else if (viewType == 5) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_nasmo_result, viewGroup, false);
            return new FeedNasmoResultViewHolder(view, listener);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_item_common, viewGroup, false);
            return new FeedSpecialFriendResultViewHolder(view, listener);
        } else if (viewType == 10) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_item_club, viewGroup, false);
            return new FeedClubResultViewHolder(view, listener);
        } else if (viewType == 11) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_item_webfeed, viewGroup, false);
            return new FeedWebFeedResultViewHolder(view, listener);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_item_gf_round, viewGroup, false);
            return new FeedGFRoundResultViewHolder(view, listener);
        }
        // Any feed type not listed above falls back to the common layout and holder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_item_common, viewGroup, false);
        return new FeedCommonViewHolder(view, listener);
    }

    /**
     * Each holder created above is cast to FeedShowBinder here, so every holder class must
     * implement it or binding throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((FeedShowBinder)holder).bind(context, feeds.get(position), position);
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    /**
     * Finds the feed with equals via indexOf, and the range check skips the -1 returned when it is
     * absent. Rows from the removed index onward are refreshed so their bound positions stay
     * current; for example, removing index 1 of 3 feeds refreshes 2 rows from position 1. Returns
     * whether any feed remains, which is also true when nothing was removed.
     */
    public boolean removeAt(Feed feed) {
        int index = feeds.indexOf(feed);
        if (index >= 0 && index < feeds.size()) {
            feeds.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, feeds.size());
        }
        return feeds.size() > 0;
    }
}
