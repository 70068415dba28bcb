/*
 * Holds a tag row's container, tag text and count text, found once in the constructor for an
 * adapter to bind. A missing id leaves its field null.
 */
package com.calvoto.android.window.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;

public class TagCountViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout layoutItem;
    public TextView tvTags;
    public TextView tvCount;

    public TagCountViewHolder(View itemView) {
        super(itemView);
        layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
        tvTags =  (TextView) itemView.findViewById(R.id.tv_tags);
        tvCount = (TextView) itemView.findViewById(R.id.tv_count);
    }
}
