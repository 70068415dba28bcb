/*
 * Fills one feed row for a NASMO post: author and profile taps, text, like and comment state, view
 * count, and a preview picture. The picture is read from the "image" key of the feed's JSON data,
 * with a black fill when that key is absent. Handlers read the Feed back from view tags set in
 * this bind. The more button depends on who wrote the feed: it is always offered for other users'
 * feeds, and on the logged-in user's own feed it is hidden when nasmoBestYn is "Y".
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
import com.calvoto.gzauthlib.Auth;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NASMO 피드 ViewHolder
 */
public class FeedNasmoResultViewHolder extends BaseFeedViewHolder implements FeedShowBinder {
    @BindView(R.id.layout_nick)
    RelativeLayout layoutNick;
    @BindView(R.id.iv_image) GImageView image;
    @BindView(R.id.layout_contents) LinearLayout contents;
    @BindView(R.id.btn_play) ImageView ivPlay;
    @BindView(R.id.tv_hitcount) TextView tvHitCount;

    /**
     * Called without a null check by the like and more handlers.
     */
    private FeedFragment.FeedItemListener listener;

    public FeedNasmoResultViewHolder(View view, FeedFragment.FeedItemListener listener) {
        super(view);
        // Fills the fields above, and bind depends on it having run.
        ButterKnife.bind(this, view);
        this.listener = listener;
    }

    /**
     * For example, 1234 becomes "1,234" in an English locale. A fresh formatter is made on each
     * call.
     */
    private String formatCount(int count) {
        final DecimalFormat myFormatter = new DecimalFormat("#,###");
        return myFormatter.format(count);
    }

    @Override
    public void bind(final Context context, Feed feed, int position) {
        super.bind(context, feed, position);

        //FEED 작성 날짜
        tvDate.setText(DateFormatUtil.getTimeToNow(feed.registDate));
        //FEED 작성자 닉네임
        String bookNickName = feed.userBookName;
        // The book name comes first, even if it is empty, and the nickname is used only when the
        // book name is null.
        if(bookNickName != null) {
            tvNick.setText(bookNickName);
        } else {
            tvNick.setText(feed.userNickName);
        }
        tvNick.setTag(feed);
        tvNick.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Feed feed = (Feed) v.getTag();
                        if(!feed.isMaster()) {
                            ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                        }
                    }
                }
        );

        // The nickname text and its surrounding layout carry the same profile rule, so either tap
        // opens the author's profile unless isMaster() is true.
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

        //FEED 작성자 프로필 이미지
        NickImageLoader.loadNickImage(context, ivNick, feed.userNo);

        //FEED 내용
        if (feed.contents != null && feed.contents.length() > 0) {
            tvText.setVisibility(View.VISIBLE);
            // The link mask goes in before setText, which is where it is applied.
            // LinkMovementMethod makes the URLs tappable.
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
                // sendLikeYn runs first, and then the listener gets the same tagged feed.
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

        //Image
        try {
            // If the data is not valid JSON, the exception is ignored and the picture keeps what
            // it showed before, which may be a previous feed's image.
            JSONObject objects = new JSONObject(feed.data);
            if(objects.has("image")){
                String imageUrl = objects.getString("image");
                image.loadWithImageUrl(imageUrl, "fitCenter");
            } else {
                // With no "image" key, the view is painted with the black color resource instead
                // of keeping an older picture.
                image.setImageResource(R.color.color_black);
            }
        } catch (JSONException e) {

        }

            // Tapping the content container opens the detail screen for the tagged feed.
            contents.setTag(feed);
            contents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedDetailActivity.invoke(context, (Feed) v.getTag());

                }
            });

        tvHitCount.setText("조회 " + formatCount(feed.hitCount));

        // For other users' feeds the more button is shown and wired. nasmoBestYn is read only when
        // the feed belongs to the logged-in user, so it may be null on everyone else's feeds.
        if(feed.userNo != Auth.getLoginUserInfo(context).userNo) {
            layoutMore.setVisibility(View.VISIBLE);
            layoutMore.setTag(feed);
            layoutMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClickMore((Feed) v.getTag());
                }
            });
        } else if (feed.nasmoBestYn.equalsIgnoreCase("Y")) {
            // The user's own feed, when marked as best, has no more button.
            layoutMore.setVisibility(View.GONE);
        } else {
            // The user's own non-best feed gets the same more button as other users' feeds.
            layoutMore.setVisibility(View.VISIBLE);
            layoutMore.setTag(feed);
            layoutMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClickMore((Feed) v.getTag());
                }
            });
        }

    }
}
