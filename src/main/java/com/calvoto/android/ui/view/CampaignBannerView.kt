/*
 * An image view that shows one campaign banner, opens its link when tapped and sends ad click and
 * impression tracking requests. setCampaignEntity stores the entity and starts loading a full-size
 * image alongside a thumbnail. The click listener installed in onFinishInflate and both tracking
 * methods read that same stored entity. Every network or launch failure is caught and discarded.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.CampaignEventEntity
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.util.extension.apiSubscribe
import io.reactivex.schedulers.Schedulers

open class CampaignBannerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SmoothLoadingImageView(context, attrs, defStyleAttr) {

    private var campaignEvent: CampaignEventEntity? = null

    /**
     * Resolved from the application component the first time it is used.
     */
    private val apiServiceLazy by lazy {
        CalvotoApplication.get().appComponent.rxApiService()
    }
    protected val apiService: RxApiService
        get() = apiServiceLazy

    /**
     * The thumbnail's target size for its longer side, read from attribute index 0 with a default
     * of 100.
     */
    private var thumbnailWidth = 100f

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                    attrs, ResourceIds.Styleables.CampaignBannerView, 0, 0
            )

            thumbnailWidth = a.getInteger(
                    0, 100
            ).toFloat()
            a.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setOnClickListener(this::onViewClick)
    }

    /**
     * Does nothing without an entity or a url. A "_blank" target opens an external viewer with
     * NEW_TASK, which lets the start succeed from a non-Activity context; any other target opens
     * the in-app hybrid screen. Tracking runs only after the launch succeeds, because an exception
     * skips it.
     */
    fun onViewClick(v: View?) {
        val item = campaignEvent ?: return
        item.url ?: return

        try {
            if ("_blank" == item.urlTarget) {

                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(item.url!!)
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK

                context.startActivity(intent)
            } else {
                HybridActivity.invokeWithUrl(context, item.url!!)
            }
            adAnalyticsClick()
        } catch (ignore: Exception) {
        }
    }


    /**
     * Replaces any earlier entity; later clicks and tracking use the new one.
     */
    fun setCampaignEntity(entity: CampaignEventEntity) {
        this.campaignEvent = entity

        loadCampaignImage()
    }


    private fun adAnalyticsClick() {
        try {
            val item = campaignEvent ?: return
            item.deliveryUrl ?: return

            // Unescape HTML-encoded ampersands before parsing the query
            val requestUri = Uri.parse(item.deliveryUrl!!.replace("&amp;", "&"))

            val params = parseQueryparam(requestUri)
            // The request runs on a new thread, and both its result and its error are ignored.
            apiService.getAdClick(params)
                    .subscribeOn(Schedulers.newThread())
                    .apiSubscribe({ }, { })
        } catch (ignore: Exception) {
        }
    }

    private fun loadCampaignImage() {
        val item = campaignEvent ?: return
        item.imageUrl ?: return

        val originImageUrl = item.imageUrl!!
        val thumbImageUrl = thumbImageUrl(originImageUrl)

        load(originImageUrl, thumbImageUrl)
    }

    /**
     * Scales the longer side to thumbnailWidth. With 800x400 and a width of 100, the scale is
     * 0.125, giving a "D100x50" segment. When either dimension is missing, a "W" segment carries
     * thumbnailWidth alone.
     */
    private fun thumbImageUrl(originImageUrl: String): String {
        val item = campaignEvent ?: return "http://thumbnail.example/W$thumbnailWidth/$originImageUrl"

        val originWidth: Int? = item.imageWidth
        val originHeight: Int? = item.imageHeight

        if (originWidth != null && originHeight != null) {

            val largeSide = if (originWidth > originHeight) originWidth else originHeight
            val scale = thumbnailWidth.toFloat() / largeSide.toFloat()

            val thumbWidth = (originWidth * scale).toInt()
            val thumbHeight = (originHeight * scale).toInt()

            return "http://thumbnail.example/D${thumbWidth}x$thumbHeight/$originImageUrl"
        }

        return "http://thumbnail.example/W$thumbnailWidth/$originImageUrl"
    }


    /**
     * Reports an impression from seenUrl, following the same unescape, parse and fire-and-forget
     * path as the click tracking.
     */
    fun adAnalyticsView() {
        try {
            val item = campaignEvent ?: return
            item.seenUrl ?: return

            // Unescape HTML-encoded ampersands before parsing the query
            val requestUri = Uri.parse(item.seenUrl!!.replace("&amp;", "&"))
            val params = parseQueryparam(requestUri)
            apiService.getAdView(params)
                    .subscribeOn(Schedulers.newThread())
                    .apiSubscribe({ }, { })

        } catch (ignore: Exception) {
        }

    }


    /**
     * Uri.getQueryParameter returns the first value, so a repeated name keeps only its first
     * occurrence. A null value throws, and the callers' try blocks absorb it.
     */
    private fun parseQueryparam(requestUri: Uri): Map<String, String> {
        val params = mutableMapOf<String, String>()

        val queryNames = requestUri.queryParameterNames
        queryNames.forEach {
            params[it] = requestUri.getQueryParameter(it)!!
        }

        return params
    }
}
