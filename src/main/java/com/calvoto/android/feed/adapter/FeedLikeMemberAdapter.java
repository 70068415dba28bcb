/*
 * Shows the members who liked a feed post as rows of avatar and name, and tapping a row opens that
 * member's profile screen. The adapter reads the caller's list directly. To add rows, the caller
 * appends to that list and then calls addDataSet with the size the list had before, so only the
 * new rows are announced.
 */
package com.calvoto.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.feed.model.FeedLikeMember;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import java.util.List;

public class FeedLikeMemberAdapter extends RecyclerView.Adapter<FeedLikeMemberAdapter.LikeViewHolder> {

    private Context context;
    private List<FeedLikeMember> members;

    public FeedLikeMemberAdapter(Context ctx, List<FeedLikeMember> list) {
        this.context = ctx;
        this.members = list;
    }

    /**
     * Announces items appended at the end; totalItemCounts is the count before the append, so
     * only the rows added since then are announced as new.
     */
    public void addDataSet(int totalItemCounts) {
        // If the list held 20 members and now holds 30, this announces 10 rows inserted starting
        // at index 20. Passing the current size would announce none.
        notifyItemRangeInserted(totalItemCounts, getItemCount() - totalItemCounts);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(final LikeViewHolder viewHolder, int position) {
        FeedLikeMember member = members.get(position);
        // The avatar is loaded by userNo on every bind, so a recycled row shows the new member's
        // image.
        NickImageLoader.loadNickImage(context, viewHolder.nickImage, member.userNo);

        // Prefer the name saved in the address book over the nickname
        String userNickName = member.userBookName;
        // Only null falls back to the nickname, so an empty saved name is still shown as empty.
        if(userNickName != null) {
            viewHolder.nickname.setText(userNickName);
        } else {
            viewHolder.nickname.setText(member.userNickName);
        }

        // The member is stored on the row, so a click opens whichever member is bound at click
        // time rather than one from an earlier bind.
        viewHolder.itemLayout.setTag(member);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedLikeMember clickedMember = (FeedLikeMember) view.getTag();

                ProfileTargetActivity.Companion.invoke(context, clickedMember.userNo);
            }
        });
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        // Inflating with the parent but without attaching keeps the row's XML layout params.
        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_feed_like_item,viewGroup, false);
        return new LikeViewHolder(itemView);
    }

    public class LikeViewHolder extends RecyclerView.ViewHolder {
        protected ImageView nickImage;
        protected TextView  nickname;
        protected LinearLayout  requestLayout, itemLayout;


        public LikeViewHolder(View v) {
            super(v);
            nickImage = (ImageView) v.findViewById(R.id.iv_nick);
            nickname = (TextView) v.findViewById(R.id.tv_nickname);
            requestLayout = (LinearLayout) v.findViewById(R.id.layout_request);
            itemLayout = (LinearLayout) v.findViewById(R.id.layout_item);
        }
    }
}
