/*
 * Shows up to three recommended moim cards in the fixed slots item1, item2 and item3, plus a
 * button that opens the full recommendation list. After inflation, the view wires that button and
 * turns on outline clipping for each slot's image and its background. Later calls to setData map
 * list positions 0 to 2 onto the slots through setupView, which fills a slot or hides it. The
 * slots are looked up by id each time, so setData relies on inflation having finished.
 */
package com.calvoto.android.connect.ui.main.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.recommend.RecommendMoimListActivity

class ConnectMainMoimRecommendView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private val snapHelper: GravitySnapHelper by lazy {
        GravitySnapHelper(Gravity.START, false)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The analytics event is always sent, but the list screen opens only when the context is
        // an AppCompatActivity; under any other context the click does nothing more.
        findViewById<AppCompatTextView>(R.id.btnMoreMoimRecommend).setOnClickListener {
            ConnectService.sendAnalyticsEvent("Moim_Main_Recommendmoim")
            val intent = RecommendMoimListActivity.launchIntent(context)
            (context as? AppCompatActivity)?.startActivity(intent)
        }

        // clipToOutline makes the image and its background draw only inside each view's outline,
        // so loaded pictures follow the card's shape instead of spilling past it.
        findViewById<View>(R.id.item1).findViewById<ImageView>(R.id.moimImage)
            .apply {
                clipToOutline = true
            }
        findViewById<View>(R.id.item1).findViewById<View>(R.id.backgroundMoimImage)
            .apply {
                clipToOutline = true
            }

        findViewById<View>(R.id.item2).findViewById<ImageView>(R.id.moimImage)
            .apply {
                clipToOutline = true
            }
        findViewById<View>(R.id.item2).findViewById<View>(R.id.backgroundMoimImage)
            .apply {
                clipToOutline = true
            }

        findViewById<View>(R.id.item3).findViewById<ImageView>(R.id.moimImage)
            .apply {
                clipToOutline = true
            }
        findViewById<View>(R.id.item3).findViewById<View>(R.id.backgroundMoimImage)
            .apply {
                clipToOutline = true
            }
    }

    /**
     * A null info hides the slot and removes its click listener, so a slot filled by an earlier,
     * longer list neither stays visible nor stays clickable. The emblem URL is loaded when
     * present, otherwise the thumbnail URL is.
     */
    private fun setupView(view: View, info: ClubInfoRes?) {
        info?.let {
            view.visibility = View.VISIBLE
            Glide.with(view.findViewById<ImageView>(R.id.moimImage))
                .load(info.emblemUrl ?: info.thumbnailUrl)
                .into(view.findViewById<ImageView>(R.id.moimImage))

            // Site moims use the second background level and show the site icon
            if (info.club.site != null) {
                // Each branch sets both the background level and the icon visibility, so a reused
                // slot never keeps the previous club's site state.
                view.findViewById<View>(R.id.backgroundMoimImage).background.level = 1
                view.findViewById<ImageView>(R.id.isSiteMoimIcon).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(R.id.backgroundMoimImage).background.level = 0
                view.findViewById<ImageView>(R.id.isSiteMoimIcon).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.moimTitle).text = info.title
            view.findViewById<TextView>(R.id.moimDesc).text = info.operator.nickName.toString()
            // The join count gets a counter suffix, so 12 becomes "12명".
            view.findViewById<TextView>(R.id.moimJoinCount).text = "${info.joinCount}명"
            // The click captures this club's connectNo and replaces any listener from an earlier
            // bind.
            view.setOnClickListener {
                it.context.startActivity(ConnectCoverActivity.newIntent(it.context, info.connectNo))
            }
        } ?: run {
            view.visibility = View.GONE
            view.setOnClickListener(null)
        }
    }

    /**
     * With a two-item list, item1 and item2 are filled and item3 is hidden. Any items past the
     * third are ignored.
     */
    fun setData(items: List<ClubInfoRes>){
        setupView(findViewById(R.id.item1), items.getOrNull(0))
        setupView(findViewById(R.id.item2), items.getOrNull(1))
        setupView(findViewById(R.id.item3), items.getOrNull(2))
    }
}
