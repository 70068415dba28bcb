/*
 * RelativeLayout that inflates item_feed_write_club_tournament into itself and shows one image
 * from a URL passed to setData.
 */
package com.calvoto.android.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.Nullable;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;

public class FeedWriteClubTournamentView extends RelativeLayout {

    @BindView(R.id.image)
    GImageView image;

    public FeedWriteClubTournamentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Inflating with a null parent means the XML root's layout_* attributes are not applied.
        // addView then gives the root this layout's default params, and binding happens after it
        // is attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_write_club_tournament,null);
        addView(view);
        ButterKnife.bind(this,view);
    }

    public void setData(String imageUrl){
        // Only null is skipped; an empty string is still handed to the loader.
        if(imageUrl != null){
            image.loadWithImageUrl(imageUrl,"none");
        }
    }
}
