/*
 * Fills one feed row whose media is a single preview picture from feed.imageUrl. It follows the
 * same steps as the photo-grid holder: author, date, text with links and hashtags, like and
 * comment state, view count, and click handlers that read the Feed back from view tags. Unlike
 * that holder, it declares its own copies of the shared row views, which hide the same-named
 * base-class fields, so bind writes to the views set by FeedMovieResultViewHolder_ViewBinding.
 * Like taps call sendLikeYn and then the FeedItemListener, while the more button calls only the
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
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.show.FeedShowBinder;
import com.calvoto.android.main.fragment.FeedFragment;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import java.text.DecimalFormat;

/**
 * 동영상 결과 피드 ViewHolder
 */
public class FeedMovieResultViewHolder extends BaseFeedViewHolder implements FeedShowBinder {
    @BindView(R.id.layout)
    public LinearLayout layout;
    @BindView(R.id.layout_nick)
    RelativeLayout layoutNick;
    @BindView(R.id.iv_nick)
    public ImageView ivNick;
    @BindView(R.id.tv_nickname)
    public TextView tvNick;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    @BindView(R.id.tv_text)
    public TextView tvText;
    @BindView(R.id.iv_like)
    public ImageView ivLike;
    @BindView(R.id.iv_reply)
    public ImageView ivComment;
    @BindView(R.id.tv_like_count)
    public TextView tvLikeCount;
    @BindView(R.id.tv_reply_count)
    public TextView tvCommentCount;
    /**
     * Bound to btn_more under its own name. The photo-grid holder uses an inherited layoutMore
     * field for the same tap instead.
     */
    @BindView(R.id.btn_more)
    public RelativeLayout layout_more;
    @BindView(R.id.layout_contents)
    public LinearLayout contents;
    @BindView(R.id.tv_hitcount) TextView tvHitCount;

    @BindView(R.id.iv_image) public GImageView image;

    /**
     * Called by the like and more handlers without a null check, so it must be non-null.
     */
    private FeedFragment.FeedItemListener listener;

    public FeedMovieResultViewHolder(View view, FeedFragment.FeedItemListener listener) {
        super(view);
        // Must run before bind, because bind uses these fields without checking them.
        ButterKnife.bind(this, view);
        this.listener = listener;
    }

    /**
     * Uses the same grouping as the other holders, so 2500 becomes "2,500" under an English
     * locale.
     */
    private String formatCount(int count) {
        final DecimalFormat myFormatter = new DecimalFormat("#,###");
        return myFormatter.format(count);
    }

    @Override
    public void bind(final Context context, Feed feed, int position) {
        super.bind(context, feed, position);

        //닉네임 터치시 프로필로 이동
        tvNick.setTag(feed);
        tvNick.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the feed tagged during the latest bind. No profile opens when
                        // isMaster() is true.
                        Feed feed = (Feed) v.getTag();
                        if(!feed.isMaster()) {
                            ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                        }
                    }
                }
        );

        //FEED 작성 날짜
        tvDate.setText(DateFormatUtil.getTimeToNow(feed.registDate));
        //FEED 작성자 닉네임
        String bookNickName = feed.userBookName;
        // A non-null book name, even an empty one, is shown in place of the nickname.
        if (bookNickName != null) {
            tvNick.setText(bookNickName);
        } else {
            tvNick.setText(feed.userNickName);
        }
        //FEED 작성자 프로필 이미지
        NickImageLoader.loadNickImage(context, ivNick, feed.userNo);

        //FEED 내용
        if (feed.contents != null && feed.contents.length() > 0) {
            tvText.setVisibility(View.VISIBLE);
            // Set before setText, because the mask is applied when the text is assigned. The
            // movement method lets the URL spans take taps.
            tvText.setAutoLinkMask(Linkify.WEB_URLS);
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(HashTagSpan.getChangeToHashTag(context, feed.contents));
            tvText.setTag(feed);
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Feed feed = (Feed) v.getTag();
                    FeedDetailActivity.invoke(context, feed);
                }
            });
        } else {
            tvText.setVisibility(View.GONE);
        }

        //좋아요
        if (feed.likeYn.equalsIgnoreCase("y")) {
            ivLike.setSelected(true);
        } else {
            ivLike.setSelected(false);
        }
        ivLike.setTag(feed);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like is sent first, and then the listener gets the same tagged feed.
                sendLikeYn(context, (Feed) v.getTag());
                listener.onItemClickLike((Feed) v.getTag());
            }
        });
        tvLikeCount.setText(formatCount(feed.likeCount));

        //댓글
        ivComment.setTag(feed);
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.invoke(context, (Feed) v.getTag());
            }
        });
        tvCommentCount.setText(formatCount(feed.commentCount));

        // The more button hands the tagged feed to the listener; nothing else is done here.
        layout_more.setTag(feed);
        layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickMore((Feed) v.getTag());
            }
        });

        contents.setTag(feed);
        contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.invoke(context, (Feed) v.getTag());
            }
        });

        tvHitCount.setText("조회 " + formatCount(feed.hitCount));

        String imageUrl = feed.imageUrl;
        // With a null URL nothing is loaded, so the picture view is left as it was.
        if(imageUrl != null) {
            image.loadWithImageUrl(imageUrl, "fitCenter");
        }

        // Repeats the nickname text's rule, so a tap anywhere in the nickname area opens the
        // author's profile unless isMaster() is true.
        layoutNick.setTag(feed);
        layoutNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                if(!feed.isMaster()) {
                    ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                }
            }
        });
    }
}
