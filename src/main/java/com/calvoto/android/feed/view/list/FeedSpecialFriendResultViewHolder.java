/*
 * Fills one recommended-friend feed row from a Feed: a fixed recommendation label in the date
 * slot, the author's name and avatar, post text, and like, comment and view counts. The
 * constructor binds the twelve annotated views with ButterKnife and keeps the listener. bind calls
 * the base bind first and then sets the views. Click handlers read the Feed or user number from
 * each view's tag and either open ProfileTargetActivity or FeedDetailActivity or notify the
 * listener.
 */
package com.calvoto.android.feed.view.list;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.show.FeedShowBinder;
import com.calvoto.android.main.fragment.FeedFragment;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.ui.profile.ProfileTargetActivity;
import com.calvoto.gzauthlib.Auth;

import java.text.DecimalFormat;

public class FeedSpecialFriendResultViewHolder extends BaseFeedViewHolder
                                              implements FeedShowBinder {
    @BindView(R.id.layout)              LinearLayout layout;
    @BindView(R.id.layout_nick)         RelativeLayout layoutNick;
    @BindView(R.id.iv_nick)             ImageView ivNick;
    @BindView(R.id.tv_nickname)         TextView tvNick;
    @BindView(R.id.tv_date)             TextView tvDate;
    @BindView(R.id.tv_text)             TextView tvText;
    @BindView(R.id.iv_like)             ImageView ivLike;
    @BindView(R.id.iv_reply)            ImageView ivComment;
    @BindView(R.id.tv_like_count)       TextView tvLikeCount;
    @BindView(R.id.tv_reply_count)      TextView tvCommentCount;
    @BindView(R.id.btn_more)            RelativeLayout layoutMore;
    @BindView(R.id.tv_hitcount)         TextView tvHitCount;

    /**
     * Gets like and more-button taps; handlers created in each bind call it, so it must be
     * non-null before the first tap.
     */
    private FeedFragment.FeedItemListener listener;

    /**
     * Formats counts with comma grouping, so 1234567 is shown as "1,234,567".
     */
    private String formatCount(int count){
        DecimalFormat myFormatter = new DecimalFormat("#,###");
        return myFormatter.format(count);
    }

    public FeedSpecialFriendResultViewHolder(View itemView, FeedFragment.FeedItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    @Override
    public void bind(final Context context, final Feed feed, int position) {
        super.bind(context, feed, position);

        // Instead of a posting time, the date view always holds the recommended-content string
        // resource.
        tvDate.setText(context.getString(R.string.str_feed_recommend_contents));

        Auth.getLoginUserInfo(context);

        // A non-null book name replaces the nickname, even if it is empty.
        String userBookName = feed.userBookName;
        if (userBookName != null) {
            tvNick.setText(userBookName);
        } else {
            tvNick.setText(feed.userNickName);
        }

        // Both the name text and the nick layout carry the user number as their tag and open that
        // user's profile when tapped.
        tvNick.setTag(feed.userNo);
        tvNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileTargetActivity.Companion.invoke(context, (Integer) view.getTag());
            }
        });
        layoutNick.setTag(feed.userNo);
        layoutNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileTargetActivity.Companion.invoke(context, (Integer) view.getTag());
            }
        });
        NickImageLoader.loadNickImage(context, ivNick, feed.userNo);

        // Null or empty contents hide the text view, so a reused row does not show the previous
        // post. Otherwise URLs are linkified, hashtags are converted to spans, and a tap opens the
        // detail screen.
        if (feed.contents!=null && feed.contents.length()>0) {
            tvText.setVisibility(View.VISIBLE);
            tvText.setAutoLinkMask(Linkify.WEB_URLS);
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(HashTagSpan.getChangeToHashTag(context, feed.contents));
            tvText.setTag(feed);
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Feed feed = (Feed) view.getTag();
                    FeedDetailActivity.invoke(context, feed);
                }
            });
        }else{
            tvText.setVisibility(View.GONE);
        }

        // Only a case-insensitive "y" selects the like icon.
        if(feed.likeYn.equalsIgnoreCase("y")){
            ivLike.setSelected(true);
        }else{
            ivLike.setSelected(false);
        }
        ivLike.setTag(feed);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like request is sent before the listener hears about the tap, and both use
                // the Feed from the tag.
                sendLikeYn(context, (Feed)view.getTag());
                listener.onItemClickLike((Feed)view.getTag());
            }
        });
        tvLikeCount.setText(formatCount(feed.likeCount));

        // The comment icon opens the same detail screen as the post text.
        ivComment.setTag(feed);
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedDetailActivity.invoke(context, (Feed) view.getTag());
            }
        });
        tvCommentCount.setText(formatCount(feed.commentCount));

        layoutMore.setTag(feed);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClickMore((Feed) view.getTag());
            }
        });

        // The view count follows a fixed label in the same grouped format.
        tvHitCount.setText("조회 "+formatCount(feed.hitCount));
    }
}
