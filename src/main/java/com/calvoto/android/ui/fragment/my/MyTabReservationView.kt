/*
 * A MY tab section that inflates the reservation layout and shows placeholder counts until the
 * fragment sets real ones. Screen pages open through launchHybridActivity with
 * CODE_LAUNCH_RESERVE. Field counts, rows and pages depend on userAgreedState. setUserAgreedState
 * should come before setFieldCount and setReserveListData, since both read consent when called. A
 * later change of consent shows only after the data is set again.
 */
package com.calvoto.android.ui.fragment.my

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.data.model.MyTabReservationTotalModel
import com.calvoto.android.data.preference.PrefCompainesAgreed
import com.calvoto.android.ui.view.dialog.ConsolidationAgreementDialog

/**
 * The MY tab's reservations: the counts of screen and field reservations and the merged list of
 * both. Field booking goes through the tee-scanner partner, so its count and pages need the
 * GC_TEESCANNER consent; without it the agreement dialog opens first.
 */
class MyTabReservationView : MyTabFragmentBaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Null until setUserAgreedState. isFieldAgreed treats null as no consent.
     */
    private var userAgreedState: PrefCompainesAgreed? = null

    private val screenReserveUrl get() = UrlConfig.HTTPS + UrlConfig.DOMAIN + UrlConfig.WEB_RESERVATION_MANAGE_MAIN

    fun setUserAgreedState(pref: PrefCompainesAgreed) {
        userAgreedState = pref
    }

    /**
     * Comparing with true maps a null state and a false flag alike to no consent.
     */
    private fun isFieldAgreed() = userAgreedState?.GC_TEESCANNER == true

    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).inflate(R.layout.fragment_mytab_reservation, this)
        // Placeholders stay until the fragment sets the counts: "0" for screen and " - " for
        // field.
        findViewById<TextView>(R.id.fragment_mytab_reservation_screen_count).text = "0"
        findViewById<TextView>(R.id.fragment_mytab_reservation_field_count).text = " - "
        findViewById<LinearLayout>(R.id.fragment_mytab_reservation_screen_layout).setOnClickListener {
            mMyTabFragment.launchHybridActivity(screenReserveUrl, MyTabFragment.LaunchType.CODE_LAUNCH_RESERVE)
        }
        findViewById<LinearLayout>(R.id.fragment_mytab_reservation_field_layout).setOnClickListener {
            openFieldReservation()
        }
        // Tapping the empty-list label opens the main reservation page.
        findViewById<TextView>(R.id.fragment_mytab_reservation_empty).setOnClickListener {
            mMyTabFragment.launchHybridActivity(UrlConfig.HTTPS + UrlConfig.DOMAIN + UrlConfig.WEB_RESERVATION_MAIN, MyTabFragment.LaunchType.CODE_LAUNCH_RESERVE)
        }
    }

    fun setScreenCount(count: String) {
        findViewById<TextView>(R.id.fragment_mytab_reservation_screen_count).text = count
    }

    fun setFieldCount(count: String) {
        // Without consent the placeholder " - " is shown, even when a count is given.
        findViewById<TextView>(R.id.fragment_mytab_reservation_field_count).text = if (isFieldAgreed()) count else " - "
    }

    /**
     * Rows of the merged list (screen and field entities, sorted by the view model). Field rows
     * are left out while the field consent is missing.
     */
    fun setReserveListData(list: ArrayList<*>) {
        val container = findViewById<LinearLayout>(R.id.fragment_mytab_reservation_list)
        // Old rows are cleared, so each call replaces the list instead of appending to it.
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (any in list) {
            // The list is untyped, and any element that isn't an Entity is skipped.
            val item = any as? MyTabReservationTotalModel.Entity ?: continue
            if (item.type == "field" && !isFieldAgreed()) continue
            val row = inflater.inflate(R.layout.item_mytab_reservation, container, false)
            // Rank 0 shows "D-DAY"; rank 3 shows "D-3".
            row.findViewById<TextView>(R.id.item_mytab_reservation_dday).text =
                if (item.rank == 0) "D-DAY" else "D-${item.rank}"
            // Field rows join the shop and course names, trimmed so a missing part leaves no stray
            // space. Shop "A" with no course shows "A". Screen rows show the shop name only.
            row.findViewById<TextView>(R.id.item_mytab_reservation_name).text =
                if (item.type == "field") "${item.shopName ?: ""} ${item.coursename ?: ""}".trim() else item.shopName ?: ""
            row.findViewById<TextView>(R.id.item_mytab_reservation_date).text = item.reserveDatetimeFormatChange ?: ""
            row.findViewById<TextView>(R.id.item_mytab_reservation_address).text = item.simpleAddress ?: ""
            row.setOnClickListener {
                // Field rows check consent again at tap time, through openFieldReservation.
                if (item.type == "field") {
                    openFieldReservation()
                } else {
                    // The detail page URL ends with the row's shopNo.
                    mMyTabFragment.launchHybridActivity(
                        UrlConfig.HTTPS + UrlConfig.DOMAIN + UrlConfig.WEB_RESERVATION_DETAIL + item.shopNo,
                        MyTabFragment.LaunchType.CODE_LAUNCH_RESERVE
                    )
                }
            }
            container.addView(row)
        }
        // The empty label also shows when every entity was a field row left out for lack of
        // consent.
        findViewById<TextView>(R.id.fragment_mytab_reservation_empty).visibility =
            if (container.childCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * Consent is read at tap time. Without it, the dialog opens for BrandCode_Teescanner and the
     * page launches only if the user agrees. If create returns null, nothing is shown. The view's
     * context must be a FragmentActivity, since the dialog is shown through its fragment manager.
     */
    private fun openFieldReservation() {
        val url = UrlConfig.myTabFieldReserveList()
        if (isFieldAgreed()) {
            mMyTabFragment.launchHybridActivity(url, MyTabFragment.LaunchType.CODE_LAUNCH_RESERVE)
        } else {
            ConsolidationAgreementDialog.create(ConsolidationAgreementDialog.BrandCode_Teescanner)?.apply {
                setOnResult(ConsolidationAgreementDialog.OnResultListener { isAgreed ->
                    if (isAgreed) {
                        mMyTabFragment.launchHybridActivity(url, MyTabFragment.LaunchType.CODE_LAUNCH_RESERVE)
                    }
                })
            }?.show((context as FragmentActivity).supportFragmentManager, ConsolidationAgreementDialog.FRAGMENT_TAG)
        }
    }
}
