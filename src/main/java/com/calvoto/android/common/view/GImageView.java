/*
 * An ImageView that loads an image URL with Glide, rewriting some URLs first into thumbnail URLs
 * sized by device width. loadWithImageUrl stores the URL and options, and loadImage starts the
 * request only while the view is attached to a window. Because onAttachedToWindow calls loadImage
 * again, a URL set before attachment loads once the view is attached. ImageViewTarget shows the
 * placeholder and error drawables as the view background, and puts a loaded image into the image
 * drawable with the background cleared.
 */
package com.calvoto.android.common.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvoto.android.support.fileupload.Util.UiUtil;

import app.config.UrlConfig;

@SuppressLint("AppCompatCustomView")
public class GImageView extends ImageView {

    public static final String SCALE_TYPE_CENTER_CROP = "centerCrop";
    public static final String SCALE_TYPE_FIT_CENTER = "fitCenter";
    public static final String SCALE_TYPE_NONE = "none";

    /**
     * Static, so the listener set last by any instance receives the callbacks of every instance.
     */
    public static ImageLoadSuccessListener imageLoadSuccessListener;
    /**
     * Compared without regard to case. Any value other than centerCrop or fitCenter leaves Glide's
     * scaling options unset.
     */
    private String scaleType = "none";
    private int errorImageRes;
    private int placeHolderRes = 0;
    private String orizinImageUrl;
    private String loadedImageUrl;
    /**
     * One target per view, reused by every load this view starts.
     */
    ImageViewTarget imageTarget = new ImageViewTarget(this);
    private String thumbImageUrlFormat;

    public GImageView(Context context)
    {
        super(context);
    }

    public GImageView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GImageView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GImageView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void applyScaleType(RequestOptions requestOptions) {
        if (SCALE_TYPE_CENTER_CROP.equalsIgnoreCase(scaleType)) {
            requestOptions.centerCrop();
        } else if (SCALE_TYPE_FIT_CENTER.equalsIgnoreCase(scaleType)){
            requestOptions.fitCenter();
        }
    }

    private void loadImage() {
        // With no URL, or while detached, no request is made. The placeholder is then shown as the
        // background and the image is cleared. If no placeholder is set, the view is left
        // unchanged.
        if (loadedImageUrl != null && isAttachedToWindow()) {
			RequestOptions requestOptions = new RequestOptions();
            applyScaleType(requestOptions);
            if (placeHolderRes != 0) {
                requestOptions.placeholder(placeHolderRes);
            }
            if (errorImageRes != 0) {
                requestOptions.error(errorImageRes);
            }
            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(getContext())
                    .load(loadedImageUrl);
            requestBuilder.apply(requestOptions);
            // The tag is set before into(), which may report the load's start at once.
            imageTarget.setTag(getContext().getClass().getName());
            requestBuilder.into(imageTarget);
        } else {
            if (placeHolderRes != 0) {
                setImageDrawable(null);
                setBackgroundResource(placeHolderRes);

            }
        }
    }

    private void setLoadListener(ImageLoadSuccessListener listener) {
        imageTarget.setListener(listener);
        loadImage();
    }

    private String getThumbImageUrl() {
        String result = orizinImageUrl;
        if (result != null) {
            if (result.contains("uf")) {
                result = String.format(getThumbImageUrlFormat(), result.replace("http://", ""));
            }
        }
        return result;
    }

    private String getThumbImageUrlFormat() {
        // The format is computed once and cached, so device width is read only on the first call.
        // Widths below 720 give W480, widths from 720 to 1079 give W720, and 1080 or more gives
        // W1080.
        if (thumbImageUrlFormat == null) {
            int deviceWidth = UiUtil.getDeviceWidth(getContext());
            if (deviceWidth < 720) {
                thumbImageUrlFormat = UrlConfig.THUMBNAIL_SERVER_PREFIX + "W480/%s";
            } else if (deviceWidth < 1080) {
                thumbImageUrlFormat = UrlConfig.THUMBNAIL_SERVER_PREFIX + "W720/%s";
            } else {
                thumbImageUrlFormat = UrlConfig.THUMBNAIL_SERVER_PREFIX + "W1080/%s";
            }
        }
        return thumbImageUrlFormat;
    }

    public String getLoadedImageUrl() {
        return loadedImageUrl;
    }

    public String getOrizinImageUrl() {
        return orizinImageUrl;
    }

    /**
     * The placeholder and error images are stored before loading, so this request uses them.
     */
    public void loadWithImageUrl(@NonNull String imageUrl, String scaleType, int placeHolderResourceId, int errorImageResourceId) {
        setPlaceHolderImage(placeHolderResourceId);
        setErrorImage(errorImageResourceId);
        loadWithImageUrl(imageUrl, scaleType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setErrorImage(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public void setPlaceHolderImage(int placeHolderRes) {
        this.placeHolderRes = placeHolderRes;
    }

    public void setScaleType(String scaleType) {
        // Null resets the scale type to none, so no Glide scaling is applied.
        if (scaleType == null) {
            this.scaleType = "none";
        } else {
            this.scaleType = scaleType;
        }
    }

    /**
     * orizinImageUrl keeps the URL as given, and loadedImageUrl holds the possibly rewritten URL
     * that is requested.
     */
    public void loadWithImageUrl(@NonNull String imageUrl) {
        orizinImageUrl = imageUrl;
        loadedImageUrl = getThumbImageUrl();
        loadImage();
    }

    public void loadWithImageUrl(@NonNull String imageUrl, String scaleType) {
        setScaleType(scaleType);
        loadWithImageUrl(imageUrl);
    }

    /**
     * The listener is set before the load, so a load that starts at once reports to it.
     */
    public void loadWithImageUrl(@NonNull String imageUrl, String scaleType, ImageLoadSuccessListener listener) {
        imageTarget.setListener(listener);
        loadWithImageUrl(imageUrl, scaleType);
    }

    public static class ImageViewTarget extends DrawableImageViewTarget {

        Object tag;

        public ImageViewTarget(ImageView view) {
            super(view);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void setDrawable(Drawable drawable) {
            super.setDrawable(drawable);
        }

        @Override
        protected void setResource(Drawable resource) {
            // Clears the placeholder background so it does not show behind the loaded image.
            getView().setBackground(null);
            getView().setImageDrawable(resource);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // The error drawable becomes the background. A null error drawable leaves the
            // background empty.
            getView().setBackground(errorDrawable);
            getView().setImageDrawable(null);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            getView().setBackground(placeholder);
            getView().setImageDrawable(null);

            // The shared listener is called when a load starts, before its outcome is known, and
            // it receives the tag set in loadImage.
            if (imageLoadSuccessListener != null) {
                imageLoadSuccessListener.GImageViewImageLoadSuccess(tag);
            }

        }

        // The listener is stored statically and shared by all GImageView instances
        void setListener(GImageView.ImageLoadSuccessListener listener) {
            GImageView.imageLoadSuccessListener = listener;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

    }

    public interface ImageLoadSuccessListener {
        void GImageViewImageLoadSuccess(Object tag);
    }

}
