/*
 * Holds the shared views of one feed list row and wires the clicks that the base row sets up. The
 * top and bottom areas open the feed detail screen, and the nickname area opens the poster's
 * profile unless the feed is a master post. Master posts also hide the like and comment controls.
 * Subclasses call bind first and then fill in their own content. sendLikeYn flips the like state
 * on screen and in the Feed at once, sends it through FeedManager, and keeps the like button
 * disabled until a reply arrives; it undoes the flip when the request fails or errors.
 */
package com.calvoto.android.feed.view.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.show.FeedShowBinder;
import com.calvoto.android.manager.FeedManager;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import java.util.HashMap;

public class BaseFeedViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder {

    public LinearLayout layout;
    public LinearLayout layout_top;
    public LinearLayout layout_bottom;
    public RelativeLayout layoutNick;
    public ImageView ivNick;
    public TextView tvNick;
    public TextView tvDate;
    public TextView tvText;
    public ImageView ivLike;
    public ImageView ivComment;
    public TextView tvLikeCount;
    public TextView tvCommentCount;
    public RelativeLayout layoutMore;
    public RelativeLayout contents;

    /**
     * Looks up each view by id inside the row; an id missing from the layout leaves its field
     * null, and a view of another type throws ClassCastException at the cast.
     */
    public BaseFeedViewHolder(View itemView) {
        super(itemView);

        layout = (LinearLayout) itemView.findViewById(R.id.layout);

        layout_bottom = (LinearLayout) itemView.findViewById(R.id.layout_feed_item_bottom);
        layout_top  = (LinearLayout) itemView.findViewById(R.id.layout_feed_item_top);

        layoutNick = (RelativeLayout) itemView.findViewById(R.id.layout_nick);
        ivNick = (ImageView) itemView.findViewById(R.id.iv_nick);
        tvNick = (TextView) itemView.findViewById(R.id.tv_nickname);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        tvText = (TextView) itemView.findViewById(R.id.tv_text);
        ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
        ivComment = (ImageView) itemView.findViewById(R.id.iv_reply);
        tvLikeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
        tvCommentCount = (TextView) itemView.findViewById(R.id.tv_reply_count);
        layoutMore = (RelativeLayout) itemView.findViewById(R.id.btn_more);
        contents = (RelativeLayout) itemView.findViewById(R.id.contents);
    }

    @Override
    public void bind(Context context, Feed feed, int position) {
        // Each listener reads the Feed back from its view's tag, so a click acts on the feed this
        // view was last bound to.
        layout_top.setTag(feed);
        layout_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invoke(context, feed);
            }
        });
        layout_bottom.setTag(feed);
        layout_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                FeedDetailActivity.invoke(context, feed);
            }
        });
        layoutNick.setTag(feed);
        layoutNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                // Master posts get no profile screen, so the tap does nothing for them.
                if(!feed.isMaster()) {
                    ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                }
            }
        });

        // masterYn must be non-null, and the match ignores case, so "y" also hides the controls.
        // Both branches set all four views because a recycled row may still carry the other state.
        if (feed.masterYn.equalsIgnoreCase("Y")) {
            ivComment.setVisibility(View.GONE);
            ivLike.setVisibility(View.GONE);
            tvCommentCount.setVisibility(View.GONE);
            tvLikeCount.setVisibility(View.GONE);
        } else {
            ivComment.setVisibility(View.VISIBLE);
            ivLike.setVisibility(View.VISIBLE);
            tvCommentCount.setVisibility(View.VISIBLE);
            tvLikeCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The direction of the toggle comes from the button's selected state, not from feed.likeYn;
     * params carries only the new likeYn, and the feed itself is passed separately.
     */
    public void sendLikeYn(final Context ctx, final Feed feed) {
        final HashMap<String, Object> params = new HashMap<>();
        if(ivLike.isSelected()) {
            ivLike.setSelected(false);
            feed.likeYn = "N";
            params.put("likeYn", "N");
        } else {
            ivLike.setSelected(true);
            feed.likeYn = "Y";
            params.put("likeYn", "Y");
        }

        // Blocks further taps until one of the callbacks turns clicks back on, so this row has at
        // most one like request in flight.
        ivLike.setClickable(false);
        FeedManager.getInstance(ctx).requestFeedLikeUpdate(ctx, feed, params, new FeedManager.FeedResultListener() {
            @Override
            public void onResult(boolean success) {
                if(success) {
                    // Shows feed.likeCount as it is when the reply comes; this method doesn't
                    // change the count itself, and String.valueOf writes it without thousands
                    // grouping.
                    tvLikeCount.setText(String.valueOf(feed.likeCount));
                } else {
                    // Undoes the optimistic flip. If a tap had set likeYn to "Y" and the request
                    // fails, likeYn goes back to "N" and the button is deselected, and the reverse
                    // for an unlike.
                    if(feed.likeYn.equalsIgnoreCase("Y")) {
                        feed.likeYn = "N";
                        ivLike.setSelected(false);
                    } else {
                        feed.likeYn = "Y";
                        ivLike.setSelected(true);
                    }
                }
                ivLike.setClickable(true);
            }

            @Override
            public void onErrorReceived(String message) {
                // Same rollback as a failed result, here for an error that arrives with a message;
                // the message itself is not used.
                if(feed.likeYn.equalsIgnoreCase("Y")) {
                    feed.likeYn = "N";
                    ivLike.setSelected(false);
                } else {
                    feed.likeYn = "Y";
                    ivLike.setSelected(true);
                }
                ivLike.setClickable(true);
            }
        });
    }
}
