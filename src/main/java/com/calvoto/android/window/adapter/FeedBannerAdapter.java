/*
 * Builds the same feed rows as FeedAdapter, plus one event banner row inserted into the list when
 * event data is present. The banner is a synthetic Feed of type 8 placed at bannerIndex.
 * onCreateViewHolder gives that type its own layout and an EventPopupHolder built with the event
 * list, while every other type shares LessonViewHolder. refreshAdView rebinds only the banner row,
 * and that rebind ends in EventPopupHolder.refreshView. Row taps open FeedDetailActivity through
 * invokeForResult with 4, not through a plain invoke.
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
import com.calvoto.android.main.response.EventPopupResult;
import com.calvoto.android.window.view.EventPopupHolder;
import com.calvoto.android.window.view.LessonViewHolder;

import app.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class FeedBannerAdapter extends RecyclerView.Adapter {

    /**
     * This is the banner row's position in feeds. It stays 0 when there are no events, and
     * appending pages never moves it.
     */
    private int bannerIndex = 0;
    private Context context;
    private List<Feed> feeds;
    /**
     * Kept by reference and passed to each EventPopupHolder. When it is null or empty, no banner
     * row is added and refreshAdView does nothing.
     */
    List<EventPopupResult.EventPopupEntity> bannerEvents;

    public FeedBannerAdapter(Context context, List<Feed> items, List<EventPopupResult.EventPopupEntity> mEventList) {
        this.context = context;
        feeds = new ArrayList<>();

        bannerEvents = mEventList;

        for (Feed feed : items) {
            // As in FeedAdapter, each Feed's imageUrl is prefixed in place, and this happens
            // before the banner is inserted.
            feed.imageUrl = UrlConfig.IMAGE_THUMBNAIL_PREFIX + feed.imageUrl;
            feeds.add(feed);
        }
        if(bannerEvents != null && bannerEvents.size() > 0){
            // placeholder item of type 8 for the event banner
            Feed feed = new Feed();
            feed.feedType = 8;
            // The banner goes after the first four feeds, or at the end of a shorter list.
            // Example: with 10 feeds it lands at index 4, the old fifth feed moves to index 5 and
            // the list holds 11 items. With 2 feeds it lands at index 2, as the last row.
            bannerIndex = Math.min(4, feeds.size());
            feeds.add(bannerIndex,feed);
        }
    }

    /**
     * New items go after the banner, so bannerIndex stays valid. The second argument to
     * notifyItemRangeInserted is the added count, as in FeedAdapter.
     */
    public void addDataSet(int totalItemCounts, List<Feed> items) {
        for (Feed feed : items) {
            feed.imageUrl = UrlConfig.IMAGE_THUMBNAIL_PREFIX + feed.imageUrl;
            feeds.add(feed);
        }
        notifyItemRangeInserted(totalItemCounts, items.size());
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The banner placeholder reports 8 here, which sends it to the banner layout in
        // onCreateViewHolder.
        return feeds.get(position).feedType;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // feed types: 2 and 11 plain, 3 movie, 9 golf round, 6 lesson, 5 nasmo, 8 event banner
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            bindPlainItem(viewHolder);
        } else if (viewType == 3) {
            bindMovieItem(viewHolder);
        } else if (viewType == 9) {
            bindGolfRoundItem(viewHolder);
        } else if (viewType == 6) {
            bindLessonItem(viewHolder);
        } else if (viewType == 5) {
            bindNasmoItem(viewHolder);
        } else if (viewType == 11) {
            bindPlainItem(viewHolder);
        } else if (viewType == 8){
            // This cast holds because onCreateViewHolder makes an EventPopupHolder for every type
            // 8 holder. The refresh uses the holder itself and never reads the placeholder Feed.
            EventPopupHolder eventPopupHolder = (EventPopupHolder) viewHolder;
            eventPopupHolder.refreshView();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 8){
            View bannerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_window_banner, viewGroup, false);
            // Type 8 is checked first; every other type falls through to the shared list layout.
            return new EventPopupHolder(bannerView, bannerEvents);
        }
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_window_list, viewGroup, false);
        return new LessonViewHolder(v);
    }

    /**
     * Unlike in FeedAdapter, every binder here sets all four overlays (movie, nasmo, lesson and
     * round), so each type shows only its own marker.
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
        lessonViewHolder.layoutGFRound.setVisibility(View.VISIBLE);
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                // The detail screen is started with invokeForResult and 4, not with
                // FeedDetailActivity.invoke.
                FeedDetailActivity.invokeForResult(context, feed, 4);
            }
        });

    }

    private void bindPlainItem(RecyclerView.ViewHolder viewHolder) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
        Feed item = feeds.get(lessonViewHolder.getAdapterPosition());
        lessonViewHolder.ivImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
        // This binder loads imageUrl with no null test, unlike the other binders in this file.
        lessonViewHolder.ivImage.loadWithImageUrl(item.imageUrl,"none");
        lessonViewHolder.layoutLesson.setVisibility(View.GONE);
        lessonViewHolder.layoutGFRound.setVisibility(View.GONE);
        lessonViewHolder.ivMovie.setVisibility(View.GONE);
        lessonViewHolder.ivNasmo.setVisibility(View.GONE);
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invokeForResult(context, feed, 4);
            }
        });
    }

    private void bindLessonItem(RecyclerView.ViewHolder viewHolder) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
        Feed item = feeds.get(lessonViewHolder.getAdapterPosition());
        lessonViewHolder.ivImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
        if (item.imageUrl != null) {
            lessonViewHolder.ivImage.loadWithImageUrl(item.imageUrl,"none");
        }
        lessonViewHolder.ivMovie.setVisibility(View.GONE);
        lessonViewHolder.ivNasmo.setVisibility(View.GONE);
        lessonViewHolder.layoutGFRound.setVisibility(View.GONE);
        lessonViewHolder.layoutLesson.setVisibility(View.VISIBLE);
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invokeForResult(context, feed, 4);
            }
        });
    }

    private void bindMovieItem(RecyclerView.ViewHolder viewHolder) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
        Feed item = feeds.get(lessonViewHolder.getAdapterPosition());

        lessonViewHolder.ivImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
        if (item.imageUrl != null) {
            lessonViewHolder.ivImage.loadWithImageUrl(item.imageUrl,"none");
        }
        lessonViewHolder.ivMovie.setVisibility(View.VISIBLE);
        lessonViewHolder.layoutGFRound.setVisibility(View.GONE);
        lessonViewHolder.layoutLesson.setVisibility(View.GONE);
        lessonViewHolder.ivNasmo.setVisibility(View.GONE);
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invokeForResult(context, feed, 4);
            }
        });
    }

    private void bindNasmoItem(RecyclerView.ViewHolder viewHolder) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
        Feed item = feeds.get(lessonViewHolder.getAdapterPosition());
        lessonViewHolder.ivImage.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
        if (item.imageUrl != null) {
            lessonViewHolder.ivImage.loadWithImageUrl(item.imageUrl,"none");
        }
        lessonViewHolder.ivMovie.setVisibility(View.GONE);
        lessonViewHolder.layoutGFRound.setVisibility(View.GONE);
        lessonViewHolder.ivNasmo.setVisibility(View.VISIBLE);
        lessonViewHolder.layoutLesson.setVisibility(View.GONE);
        lessonViewHolder.layoutItem.setTag(item);
        lessonViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invokeForResult(context, feed, 4);
            }
        });
    }

    /**
     * Rebinds only the banner row so that EventPopupHolder.refreshView runs again. Without events
     * there is no banner row and nothing is notified. It depends on bannerIndex still being the
     * banner's position.
     */
    public void refreshAdView(){
        if(bannerEvents != null && bannerEvents.size() > 0){
            notifyItemChanged(bannerIndex);
        }
    }
}
