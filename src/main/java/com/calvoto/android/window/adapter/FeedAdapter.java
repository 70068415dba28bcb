/*
 * Turns a list of Feed items into RecyclerView rows that all use the item_window_list layout and a
 * LessonViewHolder. Each incoming Feed has the thumbnail URL prefix added to its imageUrl, first
 * in the constructor and then for each page in addDataSet, and is then kept in an internal list.
 * An item's feedType is also its view type, and onBindViewHolder uses it to pick a binder. Each
 * binder loads the thumbnail, shows the overlay that marks that type and hides some of the others.
 * Tapping any row opens FeedDetailActivity with the Feed that was stored as the row's view tag.
 */
package com.calvoto.android.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.window.view.LessonViewHolder;

import app.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter {

    /**
     * Only the click listeners use this, to start FeedDetailActivity.
     */
    private Context context;
    /**
     * The adapter owns this list: the caller's list is copied into it, but the Feed objects inside
     * are shared with the caller and changed by the adapter.
     */
    private List<Feed> feeds;

    /**
     * items must not be null, because the for-each loop would throw; an empty list gives an empty
     * adapter.
     */
    public FeedAdapter(Context context, List<Feed> items) {
        this.context = context;
        feeds = new ArrayList<>();
        for (Feed feed : items) {
            // The Feed is changed in place, so a Feed that is passed in twice, here or through
            // addDataSet, gets the prefix twice.
            feed.imageUrl = UrlConfig.IMAGE_THUMBNAIL_PREFIX + feed.imageUrl;
            feeds.add(feed);
        }
    }

    /**
     * Adds a page of feeds after the current ones. totalItemCount is used as the position of the
     * first new row, so it must equal the list size before the call; nothing here checks that.
     */
    public void addDataSet(int totalItemCount, List<Feed> items) {
        for (Feed feed : items) {
            feed.imageUrl = UrlConfig.IMAGE_THUMBNAIL_PREFIX + feed.imageUrl;
            feeds.add(feed);
        }
        // The second argument is the number of added items. Example: 10 items plus 5 new
        // reports 5 inserted from position 10.
        notifyItemRangeInserted(totalItemCount, items.size());
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw feedType is the view type, so RecyclerView pools holders per feed type even
        // though every type inflates the same layout.
        return feeds.get(position).feedType;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // feed types: 2 and 11 plain, 3 movie, 9 golf round, 6 lesson, 5 nasmo
        int viewType = getItemViewType(position);
        // A type that matches none of these branches gets no binding, and its row is left as
        // inflated.
        if (viewType == 2) {
            bindPlainItem(viewHolder);
        } else if (viewType == 3) {
            bindMovieItem(viewHolder);
        } else if (viewType == 9) {
            bindGolfRoundItem(viewHolder);
        } else if (viewType == 6) {
            bindLessonItem(viewHolder);
        }
        else if (viewType == 5) {
            bindNasmoItem(viewHolder);
        }
        else if (viewType == 11) {
            bindPlainItem(viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type gets the same layout; the type only decides which views the binder
        // shows.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_window_list, viewGroup, false);
        return new LessonViewHolder(v);
    }

    /**
     * Like every binder here, it finds the Feed by the holder's adapter position rather than by
     * the position argument. It sets the placeholder on every bind, whether or not a URL load
     * follows.
     */
    private void bindGolfRoundItem(RecyclerView.ViewHolder viewHolder) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
        Feed item = feeds.get(lessonViewHolder.getAdapterPosition());

        lessonViewHolder.ivImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
        if (item.imageUrl != null) {
            lessonViewHolder.ivImage.loadWithImageUrl(item.imageUrl,"none");
        }
        lessonViewHolder.ivMovie.setVisibility(View.GONE);
        lessonViewHolder.ivNasmo.setVisibility(View.GONE);
        lessonViewHolder.layoutLesson.setVisibility(View.GONE);
        // In this adapter, only this binder changes layoutGFRound.
        lessonViewHolder.layoutGFRound.setVisibility(View.VISIBLE);
        // The Feed is kept on the view's tag, and the listener reads it back from the tapped view
        // instead of capturing item.
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invoke(context, feed);
            }
        });

    }

    /**
     * Used for both feed type 2 and feed type 11. It hides the movie, lesson and nasmo overlays.
     */
    private void bindPlainItem(RecyclerView.ViewHolder viewHolder) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
        Feed item = feeds.get(lessonViewHolder.getAdapterPosition());
        lessonViewHolder.ivImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
        if (item.imageUrl != null)        {
            lessonViewHolder.ivImage.loadWithImageUrl(item.imageUrl,"none");
        }
        lessonViewHolder.ivMovie.setVisibility(View.GONE);
        lessonViewHolder.layoutLesson.setVisibility(View.GONE);
        lessonViewHolder.ivNasmo.setVisibility(View.GONE);
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invoke(context, feed);
            }
        });
    }

    /**
     * Lesson rows show layoutLesson and hide the movie and nasmo markers. The click handling is
     * the same as in every other binder.
     */
    private void bindLessonItem(RecyclerView.ViewHolder viewHolder) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
        Feed item = feeds.get(lessonViewHolder.getAdapterPosition());
        lessonViewHolder.ivImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
        if (item.imageUrl != null)        {
            lessonViewHolder.ivImage.loadWithImageUrl(item.imageUrl,"none");
        }
        lessonViewHolder.ivMovie.setVisibility(View.GONE);
        lessonViewHolder.ivNasmo.setVisibility(View.GONE);
        lessonViewHolder.layoutLesson.setVisibility(View.VISIBLE);
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invoke(context, feed);
            }
        });
    }

    /**
     * Movie rows show only the ivMovie marker among the overlays this binder sets.
     */
    private void bindMovieItem(RecyclerView.ViewHolder viewHolder) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
        Feed item = feeds.get(lessonViewHolder.getAdapterPosition());

        lessonViewHolder.ivImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
        if (item.imageUrl != null) {
            lessonViewHolder.ivImage.loadWithImageUrl(item.imageUrl,"none");
        }
        lessonViewHolder.ivMovie.setVisibility(View.VISIBLE);
        lessonViewHolder.ivNasmo.setVisibility(View.GONE);
        lessonViewHolder.layoutLesson.setVisibility(View.GONE);
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invoke(context, feed);
            }
        });
    }

    /**
     * Nasmo rows show only the ivNasmo marker among the overlays this binder sets.
     */
    private void bindNasmoItem(RecyclerView.ViewHolder viewHolder) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
        Feed item = feeds.get(lessonViewHolder.getAdapterPosition());
        lessonViewHolder.ivImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
        if (item.imageUrl != null) {
            lessonViewHolder.ivImage.loadWithImageUrl(item.imageUrl,"none");
        }
        lessonViewHolder.ivMovie.setVisibility(View.GONE);
        lessonViewHolder.ivNasmo.setVisibility(View.VISIBLE);
        lessonViewHolder.layoutLesson.setVisibility(View.GONE);
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invoke(context, feed);
            }
        });
    }
}
