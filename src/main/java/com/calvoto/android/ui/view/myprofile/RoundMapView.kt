/*
 * Shows a profile map of per-area counts. setData writes the member and total counts, then walks
 * the model's area list and writes each area's count into that area's text view. An area whose
 * count is above zero is marked selected, underlined and made clickable, and a click opens
 * ScoreCardListActivity with that area's fixed code. During the walk it tracks the area with the
 * highest count and shows it as the favorite label at the end. The child layout is inflated in
 * onFinishInflate, so setData only finds its views once this view has been inflated from XML.
 */
package com.calvoto.android.ui.view.myprofile

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.MyProfileRoundMapModel
import com.calvoto.android.profile.activity.ScoreCardListActivity

class RoundMapView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * With a non-null root, attachToRoot defaults to true, so the layout's views are added under
     * this FrameLayout and findViewById on this view reaches them.
     */
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_myprofile_round_map, this)
    }

    /**
     * Shared by the six region handlers below, each of which passes its own fixed code from "1" to
     * "6" as the area.
     */
    private fun openScoreCardList(area: String) {
        ScoreCardListActivity.invoke(context, area)
    }

    private fun onGyeonggiClick(view: View) {
        openScoreCardList("1")
    }

    private fun onGangwonClick(view: View) {
        openScoreCardList("2")
    }

    private fun onChungcheongClick(view: View) {
        openScoreCardList("3")
    }

    private fun onJeonlaClick(view: View) {
        openScoreCardList("4")
    }

    private fun onGyeongsangClick(view: View) {
        openScoreCardList("5")
    }

    private fun onJejuClick(view: View) {
        openScoreCardList("6")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The map's views are added here, after the view's own XML children have finished
        // inflating.
        inflateLayout()
    }

    /**
     * Expects data.ccArrayList to be non-null and every ccCount to be a decimal integer string. A
     * null list, a null count or a non-numeric count throws inside the try, which prints the error
     * and stops. Areas after the failing item keep their old text, and the favorite label is not
     * updated.
     */
    fun setData(data: MyProfileRoundMapModel.Entity) {
        // These two writes happen before the try, so they remain even if the area loop fails.
        findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_friend_count).text =
            "${data.roundMemberCount}명"
        findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_cc_count).text =
            "${data.ccCount}개"
        // Running maximum. Because the start area is the first case's name, an empty list or
        // all-zero counts leave the label naming that area.
        var favoriteCount = 0
        var favoriteArea = "수도권"

        try {
            for (listItem in data.ccArrayList!!) {
                // Each branch repeats the same steps for its own views: write the count, update
                // the running maximum, and, for a positive count, select the container and the
                // count and attach the click handler. If two items share a name, the later item's
                // count is the one left on screen.
                when (listItem.areaName) {
                    "수도권" -> {
                        // The raw string is shown as given, so the text is written before it is
                        // parsed and still appears if parsing then throws.
                        findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_kyung_gi_count).text =
                            listItem.ccCount
                        // This case sets favoriteCount without comparing and leaves favoriteArea
                        // as it is, since favoriteArea already starts as this area.
                        favoriteCount = Integer.parseInt(listItem.ccCount!!)
                        // A zero or negative count leaves the container unselected and without a
                        // listener. Nothing here clears a selection or listener set by an earlier
                        // setData call.
                        if (Integer.parseInt(listItem.ccCount!!) > 0) {
                            findViewById<LinearLayout>(ResourceIds.id.fragment_myprofile_myscreen_round_map_kyung_gi_container).run {
                                isSelected = true
                                setOnClickListener { onGyeonggiClick(it) }
                            }
                            findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_kyung_gi_count).run {
                                isSelected = true
                                // Assigning paintFlags replaces every other paint flag on this
                                // TextView with the underline flag alone.
                                paintFlags = Paint.UNDERLINE_TEXT_FLAG
                            }
                        }
                    }
                    "강원도" -> {
                        findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_kang_won_count).text =
                            listItem.ccCount
                        // The strict comparison keeps the earlier area on ties. For example,
                        // counts of 3, 5 and 5 for the first three areas, in list order, leave 강원도
                        // as the favorite with 5.
                        if (favoriteCount < Integer.parseInt(listItem.ccCount!!)) {
                            favoriteCount = Integer.parseInt(listItem.ccCount!!)
                            favoriteArea = "강원도"
                        }
                        if (Integer.parseInt(listItem.ccCount!!) > 0) {
                            findViewById<LinearLayout>(ResourceIds.id.fragment_myprofile_myscreen_round_map_kang_won_container).run {
                                isSelected = true
                                setOnClickListener { onGangwonClick(it) }
                            }
                            findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_kang_won_count).run {
                                isSelected = true
                                paintFlags = Paint.UNDERLINE_TEXT_FLAG
                            }
                        }
                    }
                    "충청도" -> {
                        findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_chung_chung_count).text =
                            listItem.ccCount
                        if (favoriteCount < Integer.parseInt(listItem.ccCount!!)) {
                            favoriteCount = Integer.parseInt(listItem.ccCount!!)
                            favoriteArea = "충청도"
                        }
                        if (Integer.parseInt(listItem.ccCount!!) > 0) {
                            findViewById<LinearLayout>(ResourceIds.id.fragment_myprofile_myscreen_round_map_chung_chung_container).run {
                                isSelected = true
                                setOnClickListener { onChungcheongClick(it) }
                            }
                            findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_chung_chung_count).run {
                                isSelected = true
                                paintFlags = Paint.UNDERLINE_TEXT_FLAG
                            }
                        }
                    }
                    "전라도" -> {
                        findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_jun_ra_count).text =
                            listItem.ccCount
                        if (favoriteCount < Integer.parseInt(listItem.ccCount!!)) {
                            favoriteCount = Integer.parseInt(listItem.ccCount!!)
                            favoriteArea = "전라도"
                        }
                        if (Integer.parseInt(listItem.ccCount!!) > 0) {
                            findViewById<LinearLayout>(ResourceIds.id.fragment_myprofile_myscreen_round_map_jun_ra_container).run {
                                isSelected = true
                                setOnClickListener { onJeonlaClick(it) }
                            }
                            findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_jun_ra_count).run {
                                isSelected = true
                                paintFlags = Paint.UNDERLINE_TEXT_FLAG
                            }
                        }
                    }
                    "경상도" -> {
                        findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_kyung_sang_count).text =
                            listItem.ccCount
                        if (favoriteCount < Integer.parseInt(listItem.ccCount!!)) {
                            favoriteCount = Integer.parseInt(listItem.ccCount!!)
                            favoriteArea = " 경상도"
                        }
                        if (Integer.parseInt(listItem.ccCount!!) > 0) {
                            findViewById<LinearLayout>(ResourceIds.id.fragment_myprofile_myscreen_round_map_kyung_sang_container).run {
                                isSelected = true
                                setOnClickListener { onGyeongsangClick(it) }
                            }
                            findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_kyung_sang_count).run {
                                isSelected = true
                                paintFlags = Paint.UNDERLINE_TEXT_FLAG
                            }
                        }
                    }
                    // Any other (or missing) area name is counted as Jeju
                    else -> {
                        findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_je_ju_count).text =
                            listItem.ccCount
                        if (favoriteCount < Integer.parseInt(listItem.ccCount!!)) {
                            favoriteCount = Integer.parseInt(listItem.ccCount!!)
                            favoriteArea = " 제주도"
                        }
                        if (Integer.parseInt(listItem.ccCount!!) > 0) {
                            findViewById<LinearLayout>(ResourceIds.id.fragment_myprofile_myscreen_round_map_je_ju_container).run {
                                isSelected = true
                                setOnClickListener { onJejuClick(it) }
                            }
                            findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_je_ju_count).run {
                                isSelected = true
                                paintFlags = Paint.UNDERLINE_TEXT_FLAG
                            }
                        }
                    }
                }
            }
            // Reached only if every item parsed; the label is the chosen area followed by a fixed
            // suffix.
            findViewById<TextView>(ResourceIds.id.fragment_myprofile_myscreen_round_map_favorite_area).text =
                "$favoriteArea 코스"
        } catch (t: Throwable) {
            // Catching Throwable also catches the NumberFormatException and NullPointerException
            // from the parsing above; the error is only printed.
            t.printStackTrace()
        }
    }
}
