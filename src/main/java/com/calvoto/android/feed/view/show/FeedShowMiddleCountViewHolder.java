/*
 * Shows a feed's like, reply and hit counts, each formatted with digit grouping. bind shows the
 * like and reply blocks only when their counts are positive, and writes the hit count text only
 * when that count is positive.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.feed.model.Feed;

import java.text.DecimalFormat;

public class FeedShowMiddleCountViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder {

    @BindView(R.id.layout_like)
    public LinearLayout layoutLike;
    @BindView(R.id.layout_reply)
    public LinearLayout layoutReply;
    @BindView(R.id.layout_hitcount)
    public LinearLayout layoutHitCount;

    @BindView(R.id.tv_like_count)
    public TextView tvLikeCount;
    @BindView(R.id.tv_reply_count)
    public TextView tvReplyCount;
    @BindView(R.id.tv_hitcount)
    public TextView tvHitCount;

    /**
     * ButterKnife fills the six view fields here; they are non-null from then on.
     */
    public FeedShowMiddleCountViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The pattern groups digits in threes using the default locale's separator, so 1234567 becomes
     * 1,234,567 in an English locale; each call builds a new formatter.
     */
    private String formatCount(int count) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(count);
    }

    @Override
    public void bind(Context context, Feed feed, int listPosition) {
        // The like and reply blocks are shown for a positive count and hidden for a zero count, so
        // no state is left from a recycled holder.
        if (feed.likeCount > 0) {
            layoutLike.setVisibility(View.VISIBLE);
            tvLikeCount.setText(formatCount(feed.likeCount));
        } else {
            layoutLike.setVisibility(View.GONE);
        }
        if (feed.commentCount > 0) {
            layoutReply.setVisibility(View.VISIBLE);
            tvReplyCount.setText(formatCount(feed.commentCount));
        } else {
            layoutReply.setVisibility(View.GONE);
        }
        // The hit count block's visibility is not changed here; only its text is set.
        if (feed.hitCount > 0) {
            tvHitCount.setText(formatCount(feed.hitCount));
        }
    }
}
