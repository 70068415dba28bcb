/*
 * Binds one feed row that shows a shared web result: image, description, poster nickname and
 * avatar, text with links and hashtags, and like, comment and view counts. bind runs the base
 * wiring first, then sets the text and adds listeners for this layout. Taps on the text, comment
 * icon or side area open feed detail, and the like icon toggles the like and notifies the
 * FeedFragment listener. The more button reports to that listener, and the content block opens the
 * feed's target URL in an outside viewer. Counts are shown with thousands grouping.
 */
package com.calvoto.android.feed.view.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.View;
import android.widget.FrameLayout;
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
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.support.LinkTouchMovementMethod;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import java.net.URLDecoder;
import java.text.DecimalFormat;

public class FeedWebFeedResultViewHolder extends BaseFeedViewHolder implements FeedShowBinder {

    /**
     * Hides the base class's layoutNick and contents fields, so code in this class reaches these
     * ButterKnife-bound views while base bind uses its own fields. contents here is a LinearLayout
     * from layout_contents, not the base's RelativeLayout.
     */
    @BindView(R.id.layout_nick) RelativeLayout layoutNick;
    @BindView(R.id.iv_image) public GImageView image ;
    @BindView(R.id.layout_contents) public LinearLayout contents ;
    @BindView(R.id.tv_hitcount) TextView tvHitCount;
    @BindView(R.id.tv_desc) TextView tvDesc;
    @BindView(R.id.layout_tv_text_sidedummy) FrameLayout layout_clickArea;
    private FeedFragment.FeedItemListener itemListener;

    /**
     * Groups thousands, so 12345 becomes "12,345"; a new formatter is built on every call.
     */
    private String formatCount(int number){
        DecimalFormat myFormatter = new DecimalFormat("#,###");
        return myFormatter.format(number);
    }

    /**
     * super fills the base fields first, then ButterKnife fills this class's fields; image must be
     * bound before the placeholder can be set.
     */
    public FeedWebFeedResultViewHolder(View itemView, FeedFragment.FeedItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.itemListener = listener;
        image.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
    }


    @Override
    public void bind(Context context, Feed feed, int position) {
        super.bind(context, feed, position);

        tvDate.setText(DateFormatUtil.getTimeToNow(feed.registDate));

        // A book name, even an empty one, takes precedence over the nickname.
        String bookName = feed.userBookName;
        if (bookName != null) {
            tvNick.setText(bookName);
        } else {
            tvNick.setText(feed.userNickName);
        }

        tvNick.setTag(feed);
        tvNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = (Feed) v.getTag();
                if (!feed.isMaster()) {
                    ProfileTargetActivity.Companion.invoke(context, feed.userNo);
                }
            }
        });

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

        NickImageLoader.loadNickImage(context, ivNick, feed.userNo);

        // Null or empty contents hide the text view instead of leaving a blank line.
        if (feed.contents != null && feed.contents.length() > 0) {
            tvText.setVisibility(View.VISIBLE);
            // Web URLs become links and hashtags get spans; the link movement method lets those
            // spans take taps, while taps elsewhere on the text open the detail screen.
            tvText.setAutoLinkMask(Linkify.WEB_URLS);
            tvText.setMovementMethod(LinkTouchMovementMethod.getInstance());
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

        // The compare ignores case, so "Y" and "y" both show the button selected; likeYn must be
        // non-null.
        if(feed.likeYn.equalsIgnoreCase("y")) {
            ivLike.setSelected(true);
        } else {
            ivLike.setSelected(false);
        }

        ivLike.setTag(feed);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendLikeYn has already flipped likeYn before the listener runs, so the listener
                // receives the new state, not the one shown before the tap.
                sendLikeYn(context, (Feed) v.getTag());
                itemListener.onItemClickLike((Feed) v.getTag());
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




        layout_clickArea.setTag(feed);
        layout_clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.invoke(context, (Feed) v.getTag());
            }
        });

        // Loads with centre-crop scaling; the placeholder set in the constructor shows until the
        // image arrives.
        image.loadWithImageUrl(feed.imageUrl, "centerCrop");
        tvDesc.setText(feed.description);


        contents.setTag(feed);
        contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any failure in this block is caught and printed, and the tap then does
                    // nothing. That covers a null targetUrl, a bad encoding, or no app able to
                    // open the address.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The stored feed.targetUrl stays encoded, so every tap decodes it once.
                    String targetUrl = URLDecoder.decode(feed.targetUrl, "UTF-8");
                    if(!targetUrl.contains("http"))
                        targetUrl = "http://"+targetUrl;

                    intent.setData(Uri.parse(targetUrl));
                    context.startActivity(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                } // try / catch
            } // onClick()'s end
        });


        layoutMore.setTag(feed);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClickMore((Feed) v.getTag());
            }
        });


        // The view count gets a fixed text label in front and is grouped the same way as the other
        // counts.
        tvHitCount.setText("조회 "+formatCount(feed.hitCount));

    }
}
