/*
 * Image view that loads a full image through Glide with a 400 ms cross-fade. Until the full image
 * arrives, it shows either a quickly fetched thumbnail or a given drawable. Each constructor
 * obtains a RequestManager for the view's context, while the companion builds thumbnail requests
 * from the application context by default.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.calvoto.android.CalvotoApplication

open class SmoothLoadingImageView : AppCompatImageView {
    companion object ThumbnailRequestFactory {
        private const val DEFAULT_FADE_DURATION = 10

        /**
         * Thumbnail requests skip the disk cache and run at high priority so the small image can
         * appear ahead of the full one.
         */
        fun thumbnailGlideRequest(thumbnailUrl: String, context: Context = CalvotoApplication.get()): RequestBuilder<Drawable> {
            return (
                    Glide.with(context)
                    .load(GlideUrl(thumbnailUrl))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .priority(Priority.HIGH))
        }
    }

    constructor(context: Context) : super(context) {
        initGlideRequestManager(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initGlideRequestManager(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initGlideRequestManager(context)
    }

    var glideRequestManager: RequestManager? = null

    /**
     * If Glide.with throws, the error is only printed and the manager stays null, which makes both
     * load methods do nothing.
     */
    private fun initGlideRequestManager(context: Context) {
        try {
            glideRequestManager = Glide.with(context)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun load(imageUrl: String, thumbnailUrl: String?) {
        glideRequestManager?.let { requestManager ->
            val request = requestManager.load(imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(400))
            // A null thumbnail URL leaves the request without a thumbnail.
            if (thumbnailUrl != null) {
                request.thumbnail(ThumbnailRequestFactory.thumbnailGlideRequest(thumbnailUrl))
            }
            request.into(this)
        }
    }

    /**
     * The drawable serves as a placeholder until the image loads; a null drawable means no
     * placeholder.
     */
    fun load(imageUrl: String, thumbnailDrawable: Drawable?) {
        glideRequestManager?.load(imageUrl)

                ?.apply(RequestOptions()
                        .placeholder(thumbnailDrawable))
                ?.transition(DrawableTransitionOptions.withCrossFade(400))
                ?.into(this)
    }
}
