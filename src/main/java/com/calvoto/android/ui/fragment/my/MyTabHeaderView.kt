/*
 * A MY tab section that inflates its header layout in onFinishInflate. It sends each tap to the
 * parent fragment's launchHybridActivity with CODE_LAUNCH_HEADER. mMyTabFragment is lateinit, so
 * setParent must run before any tap, or the tap throws UninitializedPropertyAccessException. The
 * fragment fills the texts through the setters, and counts are shown with grouping separators.
 */
package com.calvoto.android.ui.fragment.my

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.profile.model.Profile
import com.calvoto.android.support.NickImageLoader
import com.calvoto.android.ui.profile.ProfileTargetActivity
import java.text.DecimalFormat

/**
 * The MY tab's profile card: nickname and picture, G membership, and the counts of coupons, gifts,
 * mileage and battle points. The profile opens my profile screen; each count opens its page.
 */
class MyTabHeaderView : MyTabFragmentBaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Groups thousands with the default locale's separator, for example 12345 as "12,345" where
     * commas are used.
     */
    private val countFormat = DecimalFormat("#,###")

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Attaching to this view adds the header's children to the section itself.
        LayoutInflater.from(context).inflate(R.layout.fragment_mytab_header, this)
        // The coupon badge and the G member icon start hidden until setCouponBadge or gMemeberType
        // shows them.
        findViewById<View>(R.id.fragment_mytab_header_coupon_badge).visibility = View.GONE
        findViewById<ImageView>(R.id.fragment_mytab_header_gmember).visibility = View.GONE

        findViewById<LinearLayout>(R.id.fragment_mytab_header_coupon_layout).setOnClickListener {
            mMyTabFragment.newBadgeRemark()
            mMyTabFragment.launchHybridActivity(UrlConfig.HTTPS + UrlConfig.DOMAIN + UrlConfig.WEB_COUPON_LIST, MyTabFragment.LaunchType.CODE_LAUNCH_HEADER)
        }
        findViewById<LinearLayout>(R.id.fragment_mytab_header_gift_layout).setOnClickListener {
            mMyTabFragment.launchHybridActivity(UrlConfig.giftUrl(), MyTabFragment.LaunchType.CODE_LAUNCH_HEADER)
        }
        findViewById<LinearLayout>(R.id.fragment_mytab_header_mileage_layout).setOnClickListener {
            mMyTabFragment.launchHybridActivity(UrlConfig.mileageUrl(), MyTabFragment.LaunchType.CODE_LAUNCH_HEADER)
        }
        findViewById<LinearLayout>(R.id.fragment_mytab_header_battlepoint_layout).setOnClickListener {
            mMyTabFragment.launchHybridActivity(UrlConfig.HTTPS + UrlConfig.DOMAIN + UrlConfig.WEB_BATTLEZON_MAIN, MyTabFragment.LaunchType.CODE_LAUNCH_HEADER)
        }
        // A GONE view takes no taps, so this opens only after gMemeberType("1") has shown the
        // icon.
        findViewById<ImageView>(R.id.fragment_mytab_header_gmember).setOnClickListener {
            mMyTabFragment.launchHybridActivity(UrlConfig.memberShipUrl(), MyTabFragment.LaunchType.CODE_LAUNCH_HEADER)
        }
    }

    /**
     * The given context loads the nickname image and starts the profile screen.
     */
    fun setProfile(context: Context, profile: Profile) {
        findViewById<TextView>(R.id.fragment_mytab_header_nickname).text = profile.userNickName
        findViewById<TextView>(R.id.fragment_mytab_header_introduction).text = profile.introduction ?: ""
        NickImageLoader.loadNickImage(context, findViewById<ImageView>(R.id.fragment_mytab_header_nick_image), profile.userNo)
        // The listener is replaced on each call, so a tap uses the latest profile's user number.
        findViewById<LinearLayout>(R.id.fragment_mytab_header_profile_layout).setOnClickListener {
            ProfileTargetActivity(context, profile.userNo)
        }
    }

    /** "1" is a G member: the badge shows; any other status hides it. */
    fun gMemeberType(membershipStatus: String) {
        findViewById<ImageView>(R.id.fragment_mytab_header_gmember).visibility =
            if (membershipStatus == "1") View.VISIBLE else View.GONE
    }

    fun setCouponCount(count: Int) {
        findViewById<TextView>(R.id.fragment_mytab_header_coupon_count).text = countFormat.format(count)
    }

    fun setCouponBadge(newCoupon: Boolean) {
        findViewById<View>(R.id.fragment_mytab_header_coupon_badge).visibility = if (newCoupon) View.VISIBLE else View.GONE
    }

    fun setGiftCount(count: Int) {
        findViewById<TextView>(R.id.fragment_mytab_header_gift_count).text = countFormat.format(count)
    }

    fun setMileage(mileage: Int) {
        findViewById<TextView>(R.id.fragment_mytab_header_mileage_count).text = countFormat.format(mileage)
    }

    fun setBattlePoint(point: Int) {
        findViewById<TextView>(R.id.fragment_mytab_header_battlepoint_count).text = countFormat.format(point)
    }
}
