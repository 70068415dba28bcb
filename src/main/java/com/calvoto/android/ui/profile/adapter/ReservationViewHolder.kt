/*
 * Shows the first reservation of the profile response as one card, or hides the whole item when
 * there is none. bind fills in the shop name, address, logo, date and time, then picks a status
 * flag from reserveStatus; any status other than statusIng and statusDone swaps the flag and the
 * time for a re-reserve button. Clicks on the title, the body and that button each open a booking
 * page through HybridActivity, with a path chosen from the reservation.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.profile.model.Reservation
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult
import com.calvoto.android.support.DateFormatUtil
import com.bumptech.glide.request.RequestOptions
import analytics.AnalyticsLogger

import java.util.ArrayList

class ReservationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val layoutItem = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_item)
    private val layoutTitle = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_title)
    private val layoutBody = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_body)

    val image = itemView.findViewById<ImageView>(ResourceIds.id.image)
    private val tvShopName = itemView.findViewById<TextView>(ResourceIds.id.tv_shop_name)
    private val tvShopAddress = itemView.findViewById<TextView>(ResourceIds.id.tv_shop_address)
    private val layoutTime = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_time)
    val tvDate = itemView.findViewById<TextView>(ResourceIds.id.tv_date)
    private val tvTime = itemView.findViewById<TextView>(ResourceIds.id.tv_time)
    private val ivStatus = itemView.findViewById<ImageView>(ResourceIds.id.iv_status)
    private val layoutReserve = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_reserve)

    /**
     * These status codes are compared with Reservation.reserveStatus both to pick the flag and, in
     * openReservationDetail, to pick the page that opens.
     */
    private val statusIng = 10 // 예약중
    private val statusDone = 20 // 예약완료

    // 예약
    private fun openBooking(context: Context?, view: View) {
        AnalyticsLogger.logEvent(context, "Profile", "Booking")
        HybridActivity.invokeWithSslBaseUrl(
            context,
            "/booking/#/booking"
        )
    }

    // 예약진행
    private fun openReservationDetail(item: Reservation, holder: ReservationViewHolder, context: Context?, view: View) {
        val status = item.reserveStatus
        // A reservation in neither status opens the renew page for its shop, e.g. shopNo 42 gives
        // "/booking/#/booking/take/renew/42"; one with statusIng or statusDone opens the manage
        // page.
        if (status != holder.statusIng && status != holder.statusDone) {
            HybridActivity.invokeWithSslBaseUrl(
                context,
                "/booking/#/booking/take/renew/" + item.shopNo
            )
        } else {
            HybridActivity.invokeWithSslBaseUrl(
                context,
                "/booking/#/booking/manage"
            )
        }
    }

    // 재예약
    private fun openRenewReservation(context: Context?, item: Reservation, view: View) {
        HybridActivity.invokeWithSslBaseUrl(
            context,
            "/booking/#/booking/take/renew/" + item.shopNo
        )
    }

    fun bind(ctx: Context?, response: ProfileBodyResult?) {

        // response must not be null, because the !! throws a NullPointerException before any view
        // is touched. A missing reservationResult hides the card.
        if (response!!.results.reservationResult == null) {
            layoutItem.visibility = View.GONE
            return
        }

        val list: ArrayList<Reservation> = ArrayList()
        list.addAll(response.results.reservationResult.reservationList)

        // Only the first reservation is shown; an empty list hides the card, just as a missing
        // result does.
        if (list.size > 0) {
            val reservation = list[0]

            // 예약
            layoutTitle.setOnClickListener { view ->
                openBooking(ctx, view)
            }

            // 예약진행
            layoutBody.setOnClickListener { view ->
                openReservationDetail(reservation, this, ctx, view)
            }

            // 예약정보
            if (reservation.shopInfo.shopName != null) {
                // The name view is made visible only when a name exists; with null, it keeps its
                // current visibility and text, and the address behaves the same way.
                tvShopName.visibility = View.VISIBLE
                tvShopName.text = reservation.shopInfo.shopName
            }

            if (reservation.shopInfo.simpleAddress != null) {
                tvShopAddress.text = reservation.shopInfo.simpleAddress
            }

            // The logo loads only when both the URL and the context are non-null.
            if (reservation.shopInfo.logoImage != null) {
                ctx?.let {
                    // The request options come from centerCrop() on a fresh RequestOptions.
                    val requestOptions = RequestOptions().centerCrop()

                    Glide.with(ctx)
                            .load(reservation.shopInfo.logoImage)
                            .apply(requestOptions)
                            .into(image)
                }
            }

            // Both the date and the time are derived from reserveDate; when there is none, the
            // time row is hidden.
            if (reservation.reserveDate != null) {
                tvDate.text = DateFormatUtil.getDateShopReservation(reservation.reserveDate)
                tvTime.text = DateFormatUtil.getTimeShopReservation(reservation.reserveDate)
            } else {
                layoutTime.visibility = View.GONE
            }

            // 예약상태: 예약중, 예약오케
            if (reservation.reserveStatus == statusDone) {
                ivStatus.setImageResource(R.drawable.flag_reok)
            } else if (reservation.reserveStatus == statusIng) {
                ivStatus.setImageResource(R.drawable.flag_reing)
            } else {
                // For any other status, e.g. 0, the flag and the time row are hidden and the
                // re-reserve button is shown, and that button opens the renew page for this shop.
                ivStatus.visibility = View.GONE
                layoutTime.visibility = View.GONE
                layoutReserve.visibility = View.VISIBLE
                layoutReserve.setOnClickListener { view ->
                    openRenewReservation(ctx, reservation, view)
                }
            }
        } else {
            layoutItem.visibility = View.GONE
        }
    }
}
