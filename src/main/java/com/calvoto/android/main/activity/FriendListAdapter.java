/*
 * Holds only the view holder used by the friend list screens; it binds no data itself.
 */
package com.calvoto.android.main.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.common.view.CircleImageView;

/**
 * The friend rows of the friend lists (layout item_list_friend).
 */
public class FriendListAdapter {

    public static class FriendViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layoutItem;
        public CircleImageView ivNick;
        public TextView tvNick;
        public TextView tvMessage;

        /**
         * The views are looked up once per holder; a layout lacking any of these ids leaves that
         * field null.
         */
        public FriendViewHolder(View itemView) {
            super(itemView);

            layoutItem = itemView.findViewById(R.id.layout_item);
            ivNick = itemView.findViewById(R.id.iv_nick);
            tvNick = itemView.findViewById(R.id.tv_nickname);
            tvMessage = itemView.findViewById(R.id.tv_message);
        }
    }
}
