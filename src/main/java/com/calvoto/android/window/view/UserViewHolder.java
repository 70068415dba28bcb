/*
 * Holds a user row's container, profile image, nickname text and user ID text. They are looked up
 * once in the constructor, so binding reads fields instead of searching the view tree each time.
 */
package com.calvoto.android.window.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;

public class UserViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout layoutItem;
    public ImageView ivNick;
    public TextView tvNick;
    public TextView tvUserId;

    public UserViewHolder(View itemView) {
        super(itemView);
        layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
        ivNick = (ImageView) itemView.findViewById(R.id.iv_nick);
        tvNick = (TextView) itemView.findViewById(R.id.tv_nickname);
        tvUserId = (TextView) itemView.findViewById(R.id.tv_user_id);
    }
}
