/*
 * Binds one feed row that shows a club result: author header, linkified text, like and comment
 * counters, hit count and an optional image. The constructor binds the three extra views through
 * ButterKnife and keeps the listener that like and more taps go to. Each clickable view carries
 * the bound Feed as its tag, and every click handler reads the feed back from that tag when
 * tapped. Author taps open the author's profile unless the feed is marked as master. Taps on the
 * text, the comment icon and the body open the detail screen.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.list.BaseFeedViewHolder;
import com.calvoto.android.main.fragment.FeedFragment;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import java.text.DecimalFormat;

public class FeedClubResultViewHolder extends BaseFeedViewHolder implements FeedShowBinder {
    /**
     * Receives like and more taps; it is set once in the constructor and used by the click
     * handlers, so it must be non-null by the time those views are tapped.
     */
    private FeedFragment.FeedItemListener listener;

    @BindView(R.id.image)
    GImageView image;

    @BindView(R.id.layout_nick)
    RelativeLayout layoutNick;

    @BindView(R.id.tv_hitcount)
    TextView tvHitCount;

    public FeedClubResultViewHolder(View itemView, FeedFragment.FeedItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    /**
     * Uses the default locale's grouping separator, so 1234567 becomes "1,234,567" in an English
     * locale.
     */
    private String formatCount(int count) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return  formatter.format(count);
    }

    @Override
    public void bind(final Context ctx, Feed feed, final int position) {
        // Runs first so the inherited views used below are set up before this method fills them.
        super.bind(ctx, feed, position);

        tvNick.setTag(feed);
        tvNick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Feed feed = (Feed)view.getTag();
                // Authors flagged as master have no profile to open, so tapping their name does
                // nothing.
                if(feed.isMaster() == false) {
                    ProfileTargetActivity.Companion.invoke(ctx, feed.userNo);
                }
            }
        });
        tvDate.setText(DateFormatUtil.getTimeToNow(feed.registDate));
        // A book name, when present, is shown in place of the nickname.
        if(feed.userBookName != null){
            tvNick.setText(feed.userBookName);
        }else{
            tvNick.setText(feed.userNickName);
        }
        NickImageLoader.loadNickImage(ctx, ivNick, feed.userNo);
        // Null or empty text hides the text view instead of leaving a blank line.
        if(feed.contents != null && feed.contents.length() > 0){
            tvText.setVisibility(View.VISIBLE);
            tvText.setAutoLinkMask(Linkify.WEB_URLS);
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(HashTagSpan.getChangeToHashTag(ctx, feed.contents));
            tvText.setTag(feed);
            tvText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    FeedDetailActivity.invoke(ctx, (Feed)view.getTag());
                }
            });
        }else{
            tvText.setVisibility(View.GONE);
        }


        // likeYn must be non-null; "y" or "Y" selects the like icon and any other value clears it,
        // so a recycled row never keeps an old state.
        if( feed.likeYn.equalsIgnoreCase("y") ) {
            ivLike.setSelected(true);
        } else {
            ivLike.setSelected(false);
        }
        ivLike.setTag(feed);
        ivLike.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The like request is sent before the listener is notified, and both get the same
                // tagged feed.
                sendLikeYn(ctx, (Feed)view.getTag());
                listener.onItemClickLike((Feed)view.getTag());
            }
        });

        tvLikeCount.setText(formatCount(feed.likeCount));

        ivComment.setTag(feed);
        ivComment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                FeedDetailActivity.invoke(ctx, (Feed)view.getTag());
            }
        });
        tvCommentCount.setText(formatCount(feed.commentCount));

        layoutMore.setTag(feed);
        layoutMore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onItemClickMore((Feed)view.getTag());
            }
        });

        contents.setTag(feed);
        contents.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                FeedDetailActivity.invoke(ctx, (Feed)view.getTag());
            }
        });

        // The hit count is shown after a fixed label and grouped the same way as the like and
        // comment counts.
        tvHitCount.setText("조회 "+ formatCount(feed.hitCount));

        // Without an image URL the image view is removed from the layout.
        if(feed.imageUrl != null){
            image.loadWithImageUrl(feed.imageUrl, "none");
            image.setVisibility(View.VISIBLE);
        }else{
            image.setVisibility(View.GONE);
        }

        layoutNick.setTag(feed);
        layoutNick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Feed feed = (Feed)view.getTag();
                if(feed.isMaster() == false) {
                    ProfileTargetActivity.Companion.invoke(ctx, feed.userNo);
                }
            }
        });
    }
}
