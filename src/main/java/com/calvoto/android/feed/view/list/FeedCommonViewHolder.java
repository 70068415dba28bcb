/*
 * Fills one feed list row from a Feed: author name and avatar, relative date, text with links and
 * hashtags, like and comment counts, and a view count. Each clickable view stores the bound Feed
 * as its tag, and its click handler reads that tag, so a recycled row always acts on the feed
 * bound last. Taps on the name or nick area open the author's profile unless feed.isMaster() is
 * true. Taps on the text or comment icon open the detail screen. Like and more taps go to the
 * FeedItemListener given at construction.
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
import com.calvoto.android.main.fragment.FeedFragment;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import java.text.DecimalFormat;

public class FeedCommonViewHolder extends BaseFeedViewHolder {

    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.layout_nick)
    RelativeLayout layoutNick;
    @BindView(R.id.iv_nick)
    ImageView ivNick;
    @BindView(R.id.tv_nickname)
    TextView tvNick;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.iv_reply)
    ImageView ivComment;
    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;
    @BindView(R.id.tv_reply_count)
    TextView tvCommentCount;
    @BindView(R.id.btn_more)
    RelativeLayout layoutMore;
    @BindView(R.id.tv_hitcount)
    TextView tvHitCount;

    /**
     * Called for like and more taps without a null check, so it must be non-null whenever those
     * views can be tapped.
     */
    private FeedFragment.FeedItemListener listener;

    public FeedCommonViewHolder(View itemView, FeedFragment.FeedItemListener listener) {
        super(itemView);

        // Assigns every @BindView field from itemView through FeedCommonViewHolder_ViewBinding;
        // the fields are null until this runs.
        ButterKnife.bind(this, itemView);

        this.listener = listener;
    }

    /**
     * Groups digits with the default locale's separators, so 1234567 becomes "1,234,567" in an
     * English locale. A new DecimalFormat is built on each call.
     */
    private String formatCount(int count) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(count);
    }

    @Override
    public void bind(final Context context, Feed feed, int position) {
        super.bind(context, feed, position);

        tvDate.setText(DateFormatUtil.getTimeToNow(feed.registDate));

        // A non-null book name wins even when it is empty; only a null one falls back to the
        // nickname.
        if (feed.userBookName != null) {
            tvNick.setText(feed.userBookName);
        } else {
            tvNick.setText(feed.userNickName);
        }
        tvNick.setTag(feed);
        tvNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                // For master feeds the tap does nothing; the whole nick area below applies the
                // same rule.
                if (feed.isMaster() == false) {
                    ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                }
            }
        });

        layoutNick.setTag(feed);
        layoutNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                if (feed.isMaster() == false) {
                    ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                }
            }
        });

        NickImageLoader.loadNickImage(context, ivNick, feed.userNo);

        // Null or empty contents hide the text view, so the row shows no blank text area.
        if (feed.contents != null && feed.contents.length() > 0) {
            tvText.setVisibility(View.VISIBLE);

            // tvText내의 URL클릭가능하게
            tvText.setAutoLinkMask(Linkify.WEB_URLS);
            // LinkMovementMethod makes clickable spans in the text, such as the auto-linked URLs,
            // respond to taps.
            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            // The autolink mask is set before this setText because links are added at the moment
            // text is set.
            tvText.setText(HashTagSpan.getChangeToHashTag(context, feed.contents));
            tvText.setTag(feed);
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedDetailActivity.invoke(context, (Feed) v.getTag());
                }
            });
        } else {
            tvText.setVisibility(View.GONE);
        }

        // Only "y" or "Y" marks the like as selected; any other value clears it, which also resets
        // a recycled row.
        if (feed.likeYn.equalsIgnoreCase("y")) {
            ivLike.setSelected(true);
        } else {
            ivLike.setSelected(false);
        }
        ivLike.setTag(feed);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendLikeYn from the base holder runs first, then the listener receives the same
                // feed.
                sendLikeYn(context, (Feed) v.getTag());
                listener.onItemClickLike((Feed) v.getTag());
            }
        });
        tvLikeCount.setText(formatCount(feed.likeCount));
        ivComment.setTag(feed);
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.invoke(context, (Feed) v.getTag());
            }
        });
        tvCommentCount.setText(formatCount(feed.commentCount));
        layoutMore.setTag(feed);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickMore((Feed) v.getTag());
            }
        });


        // The view count gets a fixed label prefix and the same digit grouping as the other
        // counts.
        tvHitCount.setText("조회 " + formatCount(feed.hitCount));
    }
}
