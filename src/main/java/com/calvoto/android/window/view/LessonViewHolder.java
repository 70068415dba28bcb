/*
 * Holds the views of one lesson list item, found once when the holder is created so an adapter can
 * bind them through the public fields. Each lookup is cast to its expected widget type, so a
 * layout that uses a different type fails with ClassCastException at construction. A missing id
 * leaves its field null.
 */
package com.calvoto.android.window.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class LessonViewHolder extends RecyclerView.ViewHolder {
    public GImageView ivImage;
    public ImageView ivMovie;
    public ImageView ivNasmo;
    public TextView tvLesson;
    public LinearLayout layoutLesson;
    public RelativeLayout layoutItem;
    public LinearLayout layoutGFRound;

    public LessonViewHolder(View itemView) {
        super(itemView);
        ivImage = (GImageView) itemView.findViewById(R.id.iv_image);
        ivMovie = (ImageView) itemView.findViewById(R.id.iv_movie);
        ivNasmo = (ImageView) itemView.findViewById(R.id.iv_nasmo);
        tvLesson = (TextView) itemView.findViewById(R.id.tv_lesson);
        layoutLesson = (LinearLayout) itemView.findViewById(R.id.layout_lesson);
        layoutItem = (RelativeLayout) itemView.findViewById(R.id.layout_item);

        layoutGFRound = (LinearLayout) itemView.findViewById(R.id.layout_gf_round);


    }
}
