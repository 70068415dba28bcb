/*
 * Renders a my-tab card that shows either up to two received gifts or an empty-state prompt, and
 * sends taps to hybrid pages whose URLs come from UrlConfig. Once the view is inflated,
 * onFinishInflate calls initViews, which inflates the card's layout and wires the "see all" row.
 * Callers then choose a state with setCongratulationCount (empty prompt) or setData (gift list).
 * Both first call initGiftLayout, so content from an earlier call is cleared. Every tap opens its
 * page through mMyTabFragment.launchHybridActivity with the plus launch type, and some taps log an
 * analytics event first.
 */
package com.calvoto.android.ui.fragment.my

import analytics.AnalyticsLogger
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.util.extension.dpToPx
import com.calvoto.android.data.model.MyTabPlusShopReceivedGiftModel
import com.calvoto.android.support.analytics.AnalyticsEvents
import app.config.UrlConfig

class MyTabPlusShopView : MyTabFragmentBaseView {
    /**
     * The four constructors pass straight through to the base view, so the card can be created in
     * code or from XML.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun initViews() {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the later findViewById calls can find them here.
        LayoutInflater.from(context).inflate(R.layout.fragment_mytab_plusshop, this)
        findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_gift_item1).apply { visibility = View.GONE }
        findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_gift_item2).apply { visibility = View.GONE }
       findViewById<LinearLayout>(ResourceIds.id.fragment_mytab_plusshop_allview).apply {
           setOnClickListener {
               // The "see all" row logs the "more" event and then opens the received-gift list
               // page.
               AnalyticsLogger.logEvent(this@MyTabPlusShopView.context, AnalyticsEvents.MyPageEvents.PlusShopGiftEvents.more)
               mMyTabFragment.launchHybridActivity(UrlConfig.getSendPlusReceivedGift(), MyTabFragment.LaunchType.CODE_LAUNCH_PLUS)
           }
        }
    }

    /**
     * Hides both gift slots, blanks their texts and clears their images with resource 0. Without
     * this reset, a slot filled earlier would stay visible when new data is shorter. For example,
     * after a list of two gifts, a list of one would still show the old second gift.
     */
    fun initGiftLayout(){
        findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_gift_item1).apply { visibility = View.GONE }
        findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_gift_item1_title).setText("")
        findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_gift_item1_from).setText("")
        findViewById<ImageView>(ResourceIds.id.fragment_mytab_plusshop_gift_item1_img).setImageResource(0)

        findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_gift_item2).apply { visibility = View.GONE }
        findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_gift_item2_title).setText("")
        findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_gift_item2_from).setText("")
        findViewById<ImageView>(ResourceIds.id.fragment_mytab_plusshop_gift_item2_img).setImageResource(0)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    /**
     * Shows the empty-state panel, and count picks both its texts and where a tap leads. A count
     * of 0 leads to the shop main page. Any other value, negatives included, leads to the friend
     * list, and the count is put into the subtitle; a count of 3 puts 3 into that text.
     */
    fun setCongratulationCount(count: Int){
        findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_no_gift_layout).apply { visibility = View.VISIBLE }
        initGiftLayout()
        var url = ""
        if(count == 0){
            findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_no_gift_title).text = "먼저 선물해 볼까요?"
            findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_no_gift_sub).text = "플러스샵에서는 스크린아이템 외에도 기프티콘, 현물 선물이 가능해요!"
            url = UrlConfig.getSendPlusShopMain()
        }else{
            findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_no_gift_title).text = "받은 선물이 없어요"
            findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_no_gift_sub).text = "축하가 필요한 친구가 ${count}명 있어요!\n먼저 선물해보는 건 어때요?"
            url = UrlConfig.getCongratulationFriendList()
        }


        // The listener reads url only after the if/else has set it. Each call replaces the
        // previous listener, so the destination from the latest count wins.
        findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_no_gift_layout).setOnClickListener {
            mMyTabFragment.launchHybridActivity(url, MyTabFragment.LaunchType.CODE_LAUNCH_PLUS)
        }
    }

    fun setData(data: MyTabPlusShopReceivedGiftModel.Result) {
        // Because the empty panel is hidden here, an empty list shows neither the panel nor any
        // gift slot.
        findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_no_gift_layout).apply { visibility = View.GONE }
        initGiftLayout()
        // Only the first two gifts have a slot in the layout; the rest are ignored.
        for (i in 0 until data.list.count()) {
            val item = data.list[i]
            when (i) {
                0 -> {
                    findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_gift_item1).apply { visibility = View.VISIBLE }
                    findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_gift_item1_title).text = item.itemDtlName
                    findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_gift_item1_from).text = "From. ${item.senderUserNickName}"





                    // Skipping both the memory cache and the disk cache makes the thumbnail load
                    // again on every bind. CenterCrop runs before RoundedCorners, so the 8 dp
                    // radius (converted to pixels) rounds the cropped image.
                    Glide.with(context).load(item.thumbImg).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(CenterCrop(), RoundedCorners(8.dpToPx()))
                        .into(findViewById<ImageView>(ResourceIds.id.fragment_mytab_plusshop_gift_item1_img))


                    findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_gift_item1).apply {
                        setOnClickListener {
                            AnalyticsLogger.logEvent(this@MyTabPlusShopView.context, AnalyticsEvents.MyPageEvents.PlusShopGiftEvents.list)
                            // The click lambda captures this item and builds its detail URL from
                            // the item's four identifiers, after logging the "list" event.
                            val url = UrlConfig.getSendPlusReceivedGiftDetail(item.itemDtlNo,item.paymentDtlNo,item.paymentNo,item.issuedType)
                            mMyTabFragment.launchHybridActivity(url, MyTabFragment.LaunchType.CODE_LAUNCH_PLUS)
                        }
                    }
                }
                // Fills the second slot the same way as the first, using the second slot's view
                // ids.
                1 -> {
                    findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_gift_item2).apply { visibility = View.VISIBLE }
                    findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_gift_item2_title).text = item.itemDtlName
                    findViewById<TextView>(ResourceIds.id.fragment_mytab_plusshop_gift_item2_from).text = "From. ${item.senderUserNickName}"
                    Glide.with(context).load(item.thumbImg).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(CenterCrop(), RoundedCorners(8.dpToPx()))
                        .into(findViewById<ImageView>(ResourceIds.id.fragment_mytab_plusshop_gift_item2_img))
                    findViewById<FrameLayout>(ResourceIds.id.fragment_mytab_plusshop_gift_item2).apply {
                        setOnClickListener {
                            AnalyticsLogger.logEvent(this@MyTabPlusShopView.context, AnalyticsEvents.MyPageEvents.PlusShopGiftEvents.list)
                            val url = UrlConfig.getSendPlusReceivedGiftDetail(item.itemDtlNo,item.paymentDtlNo,item.paymentNo,item.issuedType)
                            mMyTabFragment.launchHybridActivity(url, MyTabFragment.LaunchType.CODE_LAUNCH_PLUS)
                        }
                    }
                }
            }
        }
    }
}
