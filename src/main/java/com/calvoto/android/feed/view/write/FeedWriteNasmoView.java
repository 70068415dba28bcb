/*
 * Card shown on the feed-writing screen for an attached Nasmo clip. Construction inflates and
 * binds the layout. setData fills the thumbnail, club and distance, course name and date from a
 * Nasmo, and hides any text field whose data is missing. Tapping the card reads the Nasmo back
 * from the card's tag and hands it to NasmoPlayerManager for playback. The delete icon is wired to
 * the caller's listener only for a new feed.
 */
package com.calvoto.android.feed.view.write;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.feed.model.Nasmo;
import com.calvoto.android.manager.NasmoPlayerManager;
import com.calvoto.android.support.DateFormatUtil;

public class FeedWriteNasmoView extends LinearLayout {


    @BindView(R.id.layout)
    RelativeLayout contents;
    @BindView(R.id.iv_thumb)
    ImageView ivThumb;
    @BindView(R.id.tv_cc_name)
    TextView tvCCName;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_delete)
    ImageView ivDelte;

    public FeedWriteNasmoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the club name followed by the distance in metres; for example, clubNo 2 and distance
     * 150 give the third clubType entry, then "150m". clubNo must be a valid index into that
     * array.
     */
    private String formatDescription(Nasmo nasmo) {
        return String.format("%s %dm", getContext().getResources().getStringArray(R.array.clubType)[nasmo.clubNo], nasmo.distance);
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_write_nasmo, null);
        addView(rootView);
        ButterKnife.bind(this, rootView);
    }


    /**
     * Views set to GONE here are never made visible again by setData, so reusing one instance for
     * other data keeps earlier hidden fields hidden.
     */
    public void setData(Nasmo nasmo, boolean isNewFeed, View.OnClickListener onClickListener) {

        // With no image URL the thumbnail is left untouched; with one, Glide shows black while
        // loading and on failure.
        if (nasmo.imageUrl != null && nasmo.imageUrl.length() > 0) {
            RequestOptions reqOptions = new RequestOptions().placeholder(R.color.color_black).error(R.color.color_black);
            Glide.with(getContext()).load(nasmo.imageUrl).apply(reqOptions).into(ivThumb);
        }
        // Both values must be non-negative; a negative value in either hides the description.
        if (nasmo.clubNo >= 0 && nasmo.distance >= 0) {
            tvDescription.setText(formatDescription(nasmo));
        } else {
            tvDescription.setVisibility(GONE);
        }
        // Falls back from course name to place, and hides the label only when both are empty.
        if (nasmo.ccName != null && nasmo.ccName.length() > 0) {
            tvCCName.setText(nasmo.ccName);
        } else if (nasmo.place != null && nasmo.place.length() > 0) {
            tvCCName.setText(nasmo.place);
        } else {
            tvCCName.setVisibility(GONE);
        }
        if (nasmo.roundDate != null && nasmo.roundDate.length() > 0) {
            tvDate.setText(DateFormatUtil.getCommonDateFormat(nasmo.roundDate));
        } else {
            tvDate.setVisibility(GONE);
        }
        // For an existing feed the icon is hidden and the passed listener is ignored.
        if (!isNewFeed) {
            ivDelte.setVisibility(GONE);
        } else {
            ivDelte.setOnClickListener(onClickListener);
        }

        // The Nasmo is kept as the view's tag so the click handler plays whatever was bound most
        // recently.
        contents.setTag(nasmo);
        contents.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Nasmo nasmo = (Nasmo) v.getTag();
                // Any error while starting playback is caught and printed, so a tap cannot crash
                // the screen.
                try {
                    NasmoPlayerManager.Companion.getInstance().nasmoPlayerInvoke(getContext(), nasmo, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
