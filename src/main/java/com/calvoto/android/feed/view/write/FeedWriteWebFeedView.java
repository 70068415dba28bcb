/*
 * Preview card for a web link on the feed-writing screen, with a thumbnail, a description whose
 * URLs can be tapped, and an error line for an invalid address. setData fills the card from a
 * WebFeedData and wires the caller's listener to both the delete icon and the card body. show,
 * hide and showWebLinkError switch between the preview and the error state, and isShow reports
 * whether either is on screen.
 */
package com.calvoto.android.feed.view.write;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.response.WebFeedResult;
import com.calvoto.android.support.LinkTouchMovementMethod;

public class FeedWriteWebFeedView extends LinearLayout {
    @BindView(R.id.layout)
    LinearLayout contents;
    @BindView(R.id.iv_thumb)
    GImageView ivThumb;
    @BindView(R.id.tv_web_desc)
    TextView tvDesc;
    @BindView(R.id.tv_web_desc_error)
    TextView tvDescError;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    public FeedWriteWebFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_write_webfeed, null);
        addView(rootView);
        ButterKnife.bind(this, rootView);
        // The error line starts hidden with a fixed message; showWebLinkError is what reveals it.
        tvDescError.setVisibility(GONE);
        tvDescError.setText("유효하지 않은 주소입니다.");
        ivThumb.setPlaceHolderImage(R.drawable.thumb_calvoto_big);
    }


    public void setData(WebFeedResult.WebFeedData webFeedData, boolean isNewFeed, View.OnClickListener onClickListener) {


        ivThumb.loadWithImageUrl(webFeedData.image, "centerCrop");

        // Web URLs in the description become links, and LinkTouchMovementMethod handles touches on
        // them.
        tvDesc.setAutoLinkMask(Linkify.WEB_URLS);
        tvDesc.setMovementMethod(LinkTouchMovementMethod.getInstance());


        // An empty description keeps whatever text was set before.
        if (webFeedData.description != null && webFeedData.description.length() > 0) {
            tvDesc.setText(webFeedData.description);
        }

        // One listener serves both delete and card taps; the card's tag gives it the WebFeedData.
        ivDelete.setOnClickListener(onClickListener);
        contents.setTag(webFeedData);
        contents.setOnClickListener(onClickListener);
    }

    /**
     * Hides the whole card as well as its parts, so show has to restore each of them.
     */
    public void hide() {
        setVisibility(GONE);
        hideThumbnail();
        hideDesc();
    }

    public void hideDesc() {
        tvDesc.setVisibility(GONE);
    }

    public void hideThumbnail() {
        ivThumb.setVisibility(GONE);
    }

    /**
     * Clears any error line before revealing the preview.
     */
    public void show() {
        tvDescError.setVisibility(GONE);
        setVisibility(VISIBLE);
        showThumbnail();
        showDesc();
    }

    public void showDesc() {
        tvDesc.setVisibility(VISIBLE);
    }

    public void showThumbnail() {
        ivThumb.setVisibility(VISIBLE);
    }

    /**
     * Leaves the card's own visibility unchanged, so the error line shows only while the card
     * itself is visible.
     */
    public void showWebLinkError() {
        tvDescError.setVisibility(VISIBLE);
        hideThumbnail();
        hideDesc();
    }

    /**
     * True if the error line or the card is visible; after hide() with the error line still shown
     * by showWebLinkError, this still returns true.
     */
    public boolean isShow() {
        if (tvDescError.getVisibility() == VISIBLE) {
            return true;
        }
        if (getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }


}
