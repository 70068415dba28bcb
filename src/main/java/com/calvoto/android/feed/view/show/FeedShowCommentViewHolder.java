/*
 * Binds one comment row under a feed: the comment author's image and name, the time, the text and
 * an optional sticker. bind takes the feed and the adapter position and maps that position onto
 * the feed's comment list with an offset of four. This holder therefore works only for positions
 * at or after the rows that come before the comments. The author's user number is stored as a tag
 * on the name and on the nickname layout, and all three author views open that user's profile.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.FeedComment;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.StickerResourceHelper;
import com.calvoto.android.ui.profile.ProfileTargetActivity;

import java.util.List;

public class FeedShowCommentViewHolder extends RecyclerView.ViewHolder  implements FeedShowBinder {
    /**
     * Holds the comment list of the last bound feed and is replaced on every bind.
     */
    private List<FeedComment> comments;

    @BindView(R.id.layout_nick)
    public RelativeLayout layoutNick;

    @BindView(R.id.iv_nick)
    public ImageView ivNick;

    @BindView(R.id.iv_sticker)
    public ImageView ivSticker;

    @BindView(R.id.tv_nickname)
    public TextView tvNickName;

    @BindView(R.id.tv_text)
    public TextView tvText;

    @BindView(R.id.tv_date)
    public TextView tvDate;

    @BindView(R.id.layout_item)
    public RelativeLayout layoutItem;

    public FeedShowCommentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void bind(final Context ctx, Feed feed, int position) {
        comments = feed.comment;
        // Position 4 maps to comment 0 and position 5 to comment 1; a position below 4 or past the
        // end of the list throws.
        FeedComment comment = comments.get(position - 4);
        NickImageLoader.loadNickImage(ctx, ivNick, comment.userNo);
        if(comment.userBookName != null){
            tvNickName.setText(comment.userBookName);
        }else{
            tvNickName.setText(comment.userNickName);
        }
        tvNickName.setTag(comment.userNo);
        tvNickName.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The tag is the boxed user number set just above, unboxed back to int.
                ProfileTargetActivity.Companion.invoke(ctx, (int)view.getTag());
            }
        });

        layoutNick.setTag(comment.userNo);
        layoutNick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ProfileTargetActivity.Companion.invoke(ctx, (int)view.getTag());
            }
        });

        tvDate.setText(DateFormatUtil.getTimeToNow(comment.registDate));
        tvText.setText(comment.contents);

        // Null or empty hides the sticker; otherwise the string must hold a decimal number, or
        // Integer.valueOf throws NumberFormatException.
        if(comment.sticker != null && comment.sticker.length() > 0){
            ivSticker.setVisibility(View.VISIBLE);
            ivSticker.setImageResource( StickerResourceHelper.getImageIdWithNo(ctx, Integer.valueOf(comment.sticker)));
        }else{
            ivSticker.setVisibility(View.GONE);
        }

        ivNick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
               // Reads the user number from the nickname layout's tag, so it follows the comment
               // bound last.
               ProfileTargetActivity.Companion.invoke(ctx,(int)layoutNick.getTag());
            }
        });
    }

}
