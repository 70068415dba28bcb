/*
 * Shows a campaign banner image and handles its clicks and analytics. setCampaignEntity stores the
 * Campaign and loads its image through Glide, with a smaller thumbnail URL built from the
 * campaign's stated size. A click opens the campaign url, either through an ACTION_VIEW intent
 * when urlTarget is "_blank" or through ConnectService.openConnectInWebPage, and then reports the
 * click. adAnalyticsView reports an impression. Both reports turn the query parameters of a
 * campaign URL into a map and enqueue an ApiCampaign call. Each constructor creates the Glide
 * request manager, and every load depends on it.
 */
package com.calvoto.android.connect.ui.views

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.ApiCampaign
import com.calvoto.android.connect.data.network.model.campaign.Campaign
import com.calvoto.android.connect.data.network.util.enqueue

open class CampaignBannerView: androidx.appcompat.widget.AppCompatImageView {

    /**
     * Null until setCampaignEntity is called; while it is null, clicks and both analytics calls do
     * nothing.
     */
    private var campaignEventEntity: Campaign? = null
    /**
     * Lazy, so ConnectService.apiCampaign is first read on the first analytics report, not at
     * construction.
     */
    val apiService: ApiCampaign by lazy { ConnectService.apiCampaign }

    constructor(context: Context) : super(context) {
        initGlideRequestManager(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initGlideRequestManager(context)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initGlideRequestManager(context)

    }

    /**
     * Stays null if Glide.with threw in the constructor, in which case load silently does nothing.
     */
    var glideRequestManager: RequestManager? = null
    private var thumbnailMaxImageSize = 100f


    private fun initGlideRequestManager(context: Context) {
        try {
            glideRequestManager = Glide.with(context)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The main image fades in over an optional thumbnail request, with dft_mainbanner as both
     * placeholder and error image. Any exception while building the request is swallowed.
     */
    fun load(imageUrl: String, thumbnailUrl: String?) {
        try {
            glideRequestManager?.run {
                // The 400 passed to withCrossFade is used as-is and is not interpreted here.
                val requestBuilder = load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(400))
                thumbnailUrl?.let { requestBuilder.thumbnail(thumbnailGlideRequest(this@CampaignBannerView, thumbnailUrl)) }

                val requestWithTransitionOptions = requestBuilder.placeholder(R.drawable.dft_mainbanner).error(R.drawable.dft_mainbanner).centerCrop()
                requestWithTransitionOptions.into(this@CampaignBannerView)
            }
        } catch (e: Exception) {

        }
    }

    private fun loadCampaignImage() {
        campaignEventEntity?.imageUrl?.let {
            load(it, thumbImageUrl(it))
        }
    }


    /**
     * Worked example: width 800, height 400 gives a longest side of 800 and a factor of 100/800 =
     * 0.125, so the path is D100x50. Without both sizes the Float is printed as is, giving W100.0.
     */
    private fun thumbImageUrl(originImageUrl: String): String {
        val imageWidth = campaignEventEntity?.imageWidth
        val imageHeight = campaignEventEntity?.imageHeight
        if (imageWidth != null && imageHeight != null) {
            val imageWidthHeight = if (imageWidth > imageHeight) imageWidth else imageHeight
            val converSize = thumbnailMaxImageSize/imageWidthHeight
            return "http://thumbs.example/D${(imageWidth*converSize).toInt()}x${(imageHeight*converSize).toInt()}/$originImageUrl"
        } else {
            return "http://thumbs.example/W$thumbnailMaxImageSize/$originImageUrl"
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The click listener is attached only after inflation from XML.
        setOnClickListener { view -> onViewClick(view) }
    }

    fun onViewClick(v: View?) {
        if (this.campaignEventEntity == null) {
            return
        }

        // A missing url ends the click with no navigation and no click report.
        val campaignEventEntity = campaignEventEntity ?: return
        val urlLink = campaignEventEntity.url ?: return
        try {
            if ("_blank" == campaignEventEntity.urlTarget) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(campaignEventEntity.url)
                // NEW_TASK allows starting the activity from a context that is not an Activity.
                intent.flags = intent.flags + Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else {
                val targetUrl = campaignEventEntity.url
                targetUrl?.let {
                    ConnectService.openConnectInWebPage(context, targetUrl)
                }
            }

            // Reached only if navigation threw nothing, so a failed startActivity also skips the
            // click report.
            adAnalyticsClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCampaignEntity(entity: Campaign) {
        this.campaignEventEntity = entity
        loadCampaignImage()
    }

    /**
     * Each distinct name maps to its first decoded value.
     */
    private fun parseQueryparam(uri: Uri): MutableMap<String, String> {
        val queryParams: MutableMap<String, String> = mutableMapOf()

        for (name in uri.queryParameterNames) {
            val value = uri.getQueryParameter(name)!!
            queryParams[name] = value
        }

        return queryParams
    }

    fun adAnalyticsView() {
        try {
            val seenUrl = campaignEventEntity?.seenUrl
            seenUrl?.let {
                // Turns HTML-escaped separators back into '&' so the parameters split properly,
                // e.g. "a=1&amp;b=2" becomes {a=1, b=2}. Failures are swallowed.
                val tempUrl = it.replace("&amp;", "&")
                val requestUrl = Uri.parse(tempUrl)
                val map = parseQueryparam(requestUrl)
                apiService.getAdView(map).enqueue()
            }

        } catch (e: Exception) {

        }
    }

    private fun adAnalyticsClick() {
        try {
            val deliveryUrl = campaignEventEntity?.deliveryUrl
            deliveryUrl?.let {
                val tempUrl = deliveryUrl.replace("&amp;", "&")
                val requestUrl = Uri.parse(tempUrl)
                val map = parseQueryparam(requestUrl)
                apiService.getAdClick(map).enqueue()
            }


        } catch (e: Exception) {

        }
    }


    companion object {
        /**
         * Thumbnails skip the disk cache and run at high priority so they can appear before the
         * full image.
         */
        fun thumbnailGlideRequest(view: View, thumbnailUrl: String): RequestBuilder<Drawable> {
            return Glide.with(view).load(thumbnailUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .priority(com.bumptech.glide.Priority.HIGH)
                .centerCrop()
        }
    }
}
