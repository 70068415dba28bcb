/*
 * Lays out the detail screen of one feed as fixed adapter positions. The header sits at 0, the
 * content at 1, the counts at 2, the like members at 3, and comments from 4 on; feed types 5 and 9
 * swap positions 0 and 1. The TYPE_ constants double as these positions, so the update methods
 * pass them straight to notifyItem calls. comments and likeMembers are the Feed's own lists, so
 * adding or removing mutates the Feed and then notifies the affected rows. When masterYn is "Y",
 * only the first two positions exist, and every holder binds itself from the Feed through
 * FeedShowBinder.
 */
package com.calvoto.android.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.club.view.FeedShowClubTournamentView;
import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.FeedComment;
import com.calvoto.android.feed.model.FeedLikeMember;
import com.calvoto.android.feed.view.show.FeedShowBinder;
import com.calvoto.android.feed.view.show.FeedShowCommentViewHolder;
import com.calvoto.android.feed.view.show.FeedShowEmptyViewHolder;
import com.calvoto.android.feed.view.show.FeedShowHeaderViewHolder;
import com.calvoto.android.feed.view.show.FeedShowImageViewHolder;
import com.calvoto.android.feed.view.show.FeedShowLikeMemberViewHolder;
import com.calvoto.android.feed.view.show.FeedShowMiddleCountViewHolder;
import com.calvoto.android.feed.view.show.FeedShowMovieViewHolder;
import com.calvoto.android.feed.view.show.FeedShowNasmoViewHolder;
import com.calvoto.android.feed.view.show.FeedShowScorecardViewHolder;
import com.calvoto.android.feed.view.show.FeedShowWebFeedViewHolder;
import com.calvoto.android.ghost.view.FeedShowGFRoundViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedShowAdapter extends RecyclerView.Adapter {

    /**
     * Values 0 to 4 serve both as view types and as the positions of the first rows, and comment i
     * sits at position i + TYPE_COMMENT.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_CONTENT = 1;
    private final int TYPE_MIDDLE_COUNT = 2;
    private final int TYPE_LIKE_MEMBER = 3;
    private final int TYPE_COMMENT = 4;
    private Context context;
    private Feed feed;
    private int feedType;
    private List<FeedComment> comments;
    private List<FeedLikeMember> likeMembers;
    private FeedDetailActivity.CommentClickListener listener;

    /**
     * Public fields holding created holders. The movie, nasmo and GF round holders are built once
     * and then returned again on later requests, while the counts holder is replaced on each
     * creation.
     */
    public FeedShowMiddleCountViewHolder feedShowMiddleCountViewHolder;
    public FeedShowMovieViewHolder feedShowMovieViewHolder;
    public FeedShowNasmoViewHolder feedShowNasmoViewHolder;
    public FeedShowGFRoundViewHolder feedShowGFRoundViewHolder;


    /**
     * The new ArrayLists are immediately replaced by feed.comment and feed.likeMember, so the
     * adapter works on the Feed's lists directly.
     */
    public FeedShowAdapter(Context context, Feed feed, FeedDetailActivity.CommentClickListener listener) {
        this.context = context;
        this.feed = feed;
        this.feedType = feed.feedType;
        this.comments = new ArrayList<>();
        this.comments = feed.comment;
        this.likeMembers = new ArrayList<>();
        this.likeMembers = feed.likeMember;
        this.listener = listener;
    }

    /**
     * Inserting at list index 0 puts the comment at adapter position 4, the top comment row.
     * Position 2 is refreshed to redraw the counts.
     */
    public void addComment(int commentCount, FeedComment comment) {
        comments.add(0, comment);
        notifyItemChanged(TYPE_MIDDLE_COUNT);
        notifyItemInserted(TYPE_COMMENT);
    }

    /**
     * Appends at the end and redraws every row.
     */
    public void addCommentList(List<FeedComment> commentList) {
        comments.addAll(commentList);
        notifyDataSetChanged();
    }


    /**
     * Writes the count and list onto the Feed, because holders bind from the Feed, then redraws
     * positions 2 and 3.
     */
    public void setLike(int likeCount, List<FeedLikeMember> likeMembers) {
        feed.likeCount = likeCount;
        this.likeMembers = likeMembers;
        feed.likeMember.clear();
        feed.likeMember = likeMembers;
        notifyItemChanged(TYPE_MIDDLE_COUNT);
        notifyItemChanged(TYPE_LIKE_MEMBER);
    }

    /**
     * A comment at list index i occupies position i + 4. For example, index 2 removes position 6,
     * and rows from 6 on are refreshed for comments.size() items.
     */
    public void removeAt(int commentCount, FeedComment comment) {
        feed.commentCount = commentCount;
        notifyItemChanged(TYPE_MIDDLE_COUNT);
        int index = comments.indexOf(comment);
        comments.remove(index);
        notifyItemRemoved(index + TYPE_COMMENT);
        notifyItemRangeChanged(index + TYPE_COMMENT, comments.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from 4 on is a comment, whatever the feed type.
        if (position >= TYPE_COMMENT) {
            return TYPE_COMMENT;
        } else {
            // For types 5 and 9 the content row comes first and the header second. Positions 2 and
            // 3 fall through and return their own number.
            if (feedType == 5 || feedType == 9) {
                if
                (position == 0) {
                    return TYPE_CONTENT;
                } else
                if (position == 1) {
                    return TYPE_HEADER;
                }
            }
            // For other types, positions 0 to 3 return their own number, which equals TYPE_HEADER
            // through TYPE_LIKE_MEMBER.
            return position;
        }
    }

    //adapter override method
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_header, viewGroup, false);
            return new FeedShowHeaderViewHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            // The content holder depends on feedType, and type 1 or any unlisted type gets the
            // empty layout.
            if (feedType == 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_empty, viewGroup, false);
                return new FeedShowEmptyViewHolder(view);
            } else if (feedType == 2) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_image, viewGroup, false);
                return new FeedShowImageViewHolder(view);
            } else if (feedType == 3) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_movie, viewGroup, false);

                // Only the first request builds this holder; later requests return the same
                // instance kept in the public field. This cast requires context to be an Activity.
                if (feedShowMovieViewHolder == null)
                    feedShowMovieViewHolder = new FeedShowMovieViewHolder(view, (Activity)context);

                return feedShowMovieViewHolder;
            } else if (feedType == 5) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_nasmo, viewGroup, false);


                if (feedShowNasmoViewHolder == null)
                    feedShowNasmoViewHolder = new FeedShowNasmoViewHolder(view, (Activity)context);

                return feedShowNasmoViewHolder;
            }
            else if (feedType == 4) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_scorecard, viewGroup, false);
                return new FeedShowScorecardViewHolder(view);
            } else if (feedType == 10) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_club_tournament, viewGroup, false);
                return new FeedShowClubTournamentView(view);
            } else if (feedType == 11) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_webfeed, viewGroup, false);
                return new FeedShowWebFeedViewHolder(view);
            } else if (feedType == 9) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_gf_round, viewGroup, false);

                if (feedShowGFRoundViewHolder == null)
                    feedShowGFRoundViewHolder = new FeedShowGFRoundViewHolder(view, (Activity)context);

                return feedShowGFRoundViewHolder;
            }
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_show_empty, viewGroup, false);
            return new FeedShowEmptyViewHolder(view);

        } else if (viewType == TYPE_MIDDLE_COUNT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_middle_count, viewGroup, false);

            // The field is overwritten on each creation, so it points to the newest counts holder.
            feedShowMiddleCountViewHolder = new FeedShowMiddleCountViewHolder(view);

            return feedShowMiddleCountViewHolder;
        } else if (viewType == TYPE_LIKE_MEMBER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_like_member, viewGroup, false);
            return new FeedShowLikeMemberViewHolder(view);
        } else {
            // Every remaining view type, which here means TYPE_COMMENT, gets a comment row.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_comment_reply_list_item, viewGroup, false);
            return new FeedShowCommentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's view type rather than its position, so the swapped rows for
        // types 5 and 9 still take the right path.
        int type = holder.getItemViewType();
        if (type == TYPE_COMMENT) {
            final FeedShowCommentViewHolder commentHolder = (FeedShowCommentViewHolder) holder;
            // The tag is reset on every bind so that a recycled row reports its current comment.
            // position - TYPE_COMMENT converts the position back to a list index.
            commentHolder.layoutItem.setTag(comments.get(position - TYPE_COMMENT));
            commentHolder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press hands the tagged comment to the listener and consumes the
                    // event.
                    listener.onItemClickListener((FeedComment) v.getTag());
                    return true;
                }
            });
            ((FeedShowBinder)holder).bind(context, feed, position);

        } else {
            ((FeedShowBinder)holder).bind(context, feed, position);
        }
    }

    @Override
    public int getItemCount() {
        // A masterYn of "Y" limits the list to positions 0 and 1. Otherwise there are 4 fixed rows
        // plus one per comment, so 3 comments give 7. masterYn must be non-null for
        // equalsIgnoreCase.
        return feed.masterYn.equalsIgnoreCase("Y") ? 2 : TYPE_COMMENT + comments.size();
    }
}
