/*
 * Shows a round summary (image, course name, hit count, date) as a compound view inside a
 * LinearLayout. The constructor inflates the row layout and binds its fields, so setData can run
 * right after construction. setData fills the views from a Ghost and wires two taps: the guide
 * icon opens GFNasmoSelectActivity for a result, and the content area plays the round's movie URL
 * through NasmoPlayerManager.
 */
package com.calvoto.android.ghost.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.ghost.activity.GFNasmoSelectActivity;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.ghost.model.Ghost;
import com.calvoto.android.manager.NasmoPlayerManager;
import com.calvoto.android.support.DateFormatUtil;

public class FeedWriteGFRoundView extends LinearLayout {

    @BindView(R.id.iv_image)
    GImageView ivImage;
    @BindView(R.id.iv_guide)
    ImageView ivGuide;
    @BindView(R.id.tv_cc_name)
    TextView tvCCName;
    @BindView(R.id.tv_hitCount)
    TextView tvHitCount;
    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.layout)
    RelativeLayout contents;


    public FeedWriteGFRoundView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        inflateContent();
    }

    private void inflateContent(){
        // With a null parent, the inflated root's layout parameters are ignored, and the view is
        // attached by addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_write_gf_round,null);
        addView(view);
        ButterKnife.bind(this, view);
    }

    public void setData(Ghost ghost){

        // The placeholder is set first, so an empty or missing imageUrl still leaves a black
        // image.
        ivImage.setPlaceHolderImage(R.color.color_black);
        if (ghost.imageUrl != null && ghost.imageUrl.length() > 0) {
            ivImage.loadWithImageUrl(ghost.imageUrl);
        }

        if(ghost.ccName != null && ghost.ccName.length() > 0) {
            tvCCName.setText(ghost.ccName);
        }else{
            tvCCName.setVisibility(GONE);
        }

        // A hit count of -999 hides the label; any other value is shown with a one-character
        // suffix appended.
        if (ghost.hitCount != -999) {
            tvHitCount.setText(String.valueOf(ghost.hitCount) + "타");
        }else{
            tvHitCount.setVisibility(GONE);
        }

        if(ghost.roundDate != null && ghost.roundDate.length() > 0) {
            tvDate.setText(DateFormatUtil.getCommonDateFormat(ghost.roundDate));
        }else{
            tvDate.setVisibility(GONE);
        }

        ivGuide.setOnClickListener(view -> GFNasmoSelectActivity.invokeForResult(getContext(), ghost));
        // Storing the Ghost as the tag means the click handler reads back the Ghost from the most
        // recent setData call.
        contents.setTag(ghost);
        contents.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Ghost info = (Ghost) view.getTag();
                NasmoPlayerManager.Companion.getInstance().nasmoPlayerInvoke(getContext(), info.movieUrl);
            }
        });
    }
}
