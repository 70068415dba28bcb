/*
 * Binds a row of like-member avatars for one feed: up to seven profile images, each in its own
 * tappable slot, plus an extra "more" slot when the member list holds more than seven entries.
 * bind hides the whole row when the feed's like count is zero or less. Otherwise it pairs the
 * seven image views with the seven wrapper layouts by index and fills them from feed.likeMember in
 * order. Tapping a member slot opens that member's profile, and tapping the more slot opens the
 * full like list; each listener reads its id from a tag set on the view in the same bind.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedLikeListActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.FeedLikeMember;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedShowLikeMemberViewHolder extends RecyclerView.ViewHolder implements FeedShowBinder {

    /**
     * Container for the whole avatar row; when there are no likes, bind only changes this view's
     * visibility.
     */
    @BindView(R.id.layout_image)
    LinearLayout layoutImage;

    @BindView(R.id.nick1)
    public ImageView nick1;
    @BindView(R.id.nick2)
    public ImageView nick2;
    @BindView(R.id.nick3)
    public ImageView nick3;
    @BindView(R.id.nick4)
    public ImageView nick4;
    @BindView(R.id.nick5)
    public ImageView nick5;
    @BindView(R.id.nick6)
    public ImageView nick6;
    @BindView(R.id.nick7)
    public ImageView nick7;
    @BindView(R.id.nick_more)
    public ImageView nickMore;

    @BindView(R.id.layout1)
    RelativeLayout layout1;
    @BindView(R.id.layout2)
    RelativeLayout layout2;
    @BindView(R.id.layout3)
    RelativeLayout layout3;
    @BindView(R.id.layout4)
    RelativeLayout layout4;
    @BindView(R.id.layout5)
    RelativeLayout layout5;
    @BindView(R.id.layout6)
    RelativeLayout layout6;
    @BindView(R.id.layout7)
    RelativeLayout layout7;
    @BindView(R.id.layout_like_more)
    RelativeLayout layoutLikeMore;

    public FeedShowLikeMemberViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Holds the member list of the feed bound last; it is replaced on each bind that has likes and
     * is read only inside bind.
     */
    private List<FeedLikeMember> likeMembers;

    @Override
    public void bind(final Context context, Feed feed, int listPosition) {
        // Visibility follows likeCount, not the size of likeMember, so bind relies on likeMember
        // being non-null whenever likeCount is positive.
        if (feed.likeCount > 0) {
            layoutImage.setVisibility(View.VISIBLE);

            likeMembers = feed.likeMember;
            // nickImages and layouts are built in the same order, so index i names slot i's image
            // and its wrapper layout in both lists.
            List<ImageView> nickImages = new ArrayList<>();
            nickImages.add(nick1);
            nickImages.add(nick2);
            nickImages.add(nick3);
            nickImages.add(nick4);
            nickImages.add(nick5);
            nickImages.add(nick6);
            nickImages.add(nick7);

            final List<RelativeLayout> layouts = new ArrayList<>();
            layouts.add(layout1);
            layouts.add(layout2);
            layouts.add(layout3);
            layouts.add(layout4);
            layouts.add(layout5);
            layouts.add(layout6);
            layouts.add(layout7);

            // Example with 10 members: slots 0 to 6 show members 0 to 6, the more slot shows
            // member 7's image, and members 8 and 9 appear only in the full list.
            if (likeMembers.size() > 7) {
                // The feed number is carried on the tag, so the listener below reads it from the
                // clicked view rather than from the feed object.
                layoutLikeMore.setTag(feed.feedNo);
                layoutLikeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int feedNo = (Integer) v.getTag();
                        FeedLikeListActivity.invoke(context, feedNo);
                    }
                });
                NickImageLoader.loadNickImage(context, nickMore, likeMembers.get(7).userNo);
                layoutLikeMore.setVisibility(View.VISIBLE);

                // This branch fills all seven slots, so none needs clearing here.
                for (int i = 0; i < 7; i++) {
                    NickImageLoader.loadNickImage(context, nickImages.get(i), likeMembers.get(i).userNo);
                    layouts.get(i).setTag(likeMembers.get(i).userNo);
                    layouts.get(i).setClickable(true);
                    // Each bind attaches a new listener per slot; it reads the user number from
                    // the tag set just above, so it opens the member currently shown in that slot.
                    layouts.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileTargetActivity.Companion.invoke(context, (Integer) v.getTag());
                        }
                    });
                }
            } else {
                // With seven or fewer members, only the first size() slots are bound. Slots beyond
                // size() are cleared and layoutLikeMore is hidden, so a recycled holder keeps no
                // state from an earlier bind.
                layoutLikeMore.setVisibility(View.GONE);
                layoutLikeMore.setOnClickListener(null);
                layoutLikeMore.setClickable(false);
                layoutLikeMore.setTag(null);
                nickMore.setImageDrawable(null);
                // Example with 3 members: slots 3 to 6 are cleared, then the loop below binds
                // slots 0 to 2; with an empty list all seven are cleared and none is bound.
                for (int i = likeMembers.size(); i < 7; i++) {
                    nickImages.get(i).setImageDrawable(null);
                    layouts.get(i).setTag(null);
                    layouts.get(i).setOnClickListener(null);
                    layouts.get(i).setClickable(false);
                }
                for (int i = 0; i < likeMembers.size(); i++) {
                    NickImageLoader.loadNickImage(context, nickImages.get(i), likeMembers.get(i).userNo);
                    layouts.get(i).setTag(likeMembers.get(i).userNo);
                    layouts.get(i).setClickable(true);
                    layouts.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileTargetActivity.Companion.invoke(context, (Integer) v.getTag());
                        }
                    });
                }
            }
        } else {
            layoutImage.setVisibility(View.GONE);
        }
    }
}
