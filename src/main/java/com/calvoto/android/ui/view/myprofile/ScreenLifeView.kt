/*
 * Shows a score line chart that switches between recent rounds and all rounds. The owner supplies
 * both series through setDataAllGame and setDataRecentGame. Only the recent series is drawn right
 * away, while the all-rounds series reaches the chart when the year button is tapped. The button's
 * own text records which series is showing, and each tap swaps the text, the chart data and the
 * description together. The layout and the button listener are set up in onFinishInflate, so
 * setDataRecentGame needs this view to have been inflated from XML first.
 */
package com.calvoto.android.ui.view.myprofile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.MyProfileScreenLifeModel
import com.calvoto.android.data.model.OthersProfileModel
import com.calvoto.android.ui.view.chart.LineChart

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class ScreenLifeView : FrameLayout {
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
     * These are the button texts for the two modes; showing index 0 means the recent series is on
     * the chart.
     */
    private val periodLabels = arrayOf("최근 라운드", "전체 라운드")
    private var allGameEntries = arrayListOf<MyProfileScreenLifeModel.Entity>()
    private var recentGameEntries = arrayListOf<MyProfileScreenLifeModel.Entity>()

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_myprofile_screenlife, this)
        findViewById<Button>(ResourceIds.id.fragment_myprofile_screenlife_btn_year).setOnClickListener {
            onYearToggleClick(it)
        }
    }

    /**
     * Any text other than periodLabels[0], including whatever the layout sets at first, switches
     * the chart to the recent series on the next tap.
     */
    private fun onYearToggleClick(view: View) {
        if (findViewById<Button>(ResourceIds.id.fragment_myprofile_screenlife_btn_year).text.toString() == periodLabels[0]) {
            findViewById<Button>(ResourceIds.id.fragment_myprofile_screenlife_btn_year).text =
                periodLabels[1]
            findViewById<LineChart>(ResourceIds.id.fragment_myprofile_my_screenlife_chart).setData(
                allGameEntries,
                LineChart.Type.AllGame
            )
            findViewById<TextView>(ResourceIds.id.fragment_myprofile_screenlife_text_desc).text = "연도별 평균 스코어"
        } else {
            findViewById<Button>(ResourceIds.id.fragment_myprofile_screenlife_btn_year).text =
                periodLabels[0]
            findViewById<LineChart>(ResourceIds.id.fragment_myprofile_my_screenlife_chart).setData(
                recentGameEntries,
                LineChart.Type.RecentFiveGame
            )
            findViewById<TextView>(ResourceIds.id.fragment_myprofile_screenlife_text_desc).text = "최근 라운드 스코어"
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateLayout()
    }

    fun setDataAllGame(data: ArrayList<MyProfileScreenLifeModel.Entity>) {
        // Reverses the caller's list in place and keeps that same list object, so later changes by
        // the caller appear on the next toggle.
        data.reverse()
        allGameEntries = data
    }

    fun setDataRecentGame(data: ArrayList<OthersProfileModel.FiveGameRecent.FiveGameRecentData>) {
        // Also reverses the caller's list in place. clear() drops the previous entries, so
        // repeated calls replace the series rather than append to it.
        data.reverse()
        recentGameEntries.clear()
        for (data1 in data) {
            val entity =
                MyProfileScreenLifeModel.Entity()
            entity.averageHitCount = data1.hitCount
            // The input stamp is 14 digits: year, month, day, hour, minute and second.
            val format: DateFormat = SimpleDateFormat("yyyyMMddHHmmss")
            var date: Date?
            try {
                date = format.parse(data1.roundDate) as Date

                // Date 부분을 월.일 만 표시되도록 변경
                val simpleDateFormat = SimpleDateFormat("MM.dd")
                // Writes the short form back into the caller's item. Calling again with the same
                // items would fail to parse them with the long pattern, and the short text would
                // be kept.
                data1.roundDate = simpleDateFormat.format(date)
            } catch (e: ParseException) {
                // On a parse failure roundDate keeps its original text, which becomes the chart
                // label unchanged.
                e.printStackTrace()
            }
            entity.year = data1.roundDate
            recentGameEntries.add(entity)
        }
        // Only this setter pushes data to the chart directly; the all-rounds series waits for a
        // tap on the toggle.
        findViewById<LineChart>(ResourceIds.id.fragment_myprofile_my_screenlife_chart).setData(
            recentGameEntries,
            LineChart.Type.RecentFiveGame
        )
    }
}
