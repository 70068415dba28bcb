/*
 * Shows a horizontally scrolling strip of five golf statistic categories with one selected, and
 * beside it that category's five-game average, unit and icon, plus an HTML line graph of recent
 * rounds. setData hands the average and the recent rounds to setupRecyclerView, which fills the
 * adapter with 1000 copies of the average and starts at position 500. Each adapter position maps
 * to a category through position % 5, and the same index picks the label, unit, icon, selector
 * drawable and graph colours. Tapping an item moves the selection, updates the value area and
 * reloads the WebView with HTML from buildGraphHtml.
 */
package com.calvoto.android.ui.view.myprofile

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.R
import com.calvoto.android.data.model.MyProfileLatestFiveGameTransitionModel
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.view.CustomLinearLayoutManager

import app.config.UrlConfig

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.view_myprofile_latest_fivegame.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The synthetic view properties used below only resolve after inflateLayout has added the child
 * layout, so setData must run after onFinishInflate.
 */
class LatestFiveGaemTransitionView : FrameLayout {

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Category labels indexed by position % 5; index 0 is the default selection shown at position
     * 500.
     */
    var fiveScoreAverageText = arrayOf("타수", "드라이버 비거리", "페어웨이 안착률", "퍼팅수", "GIR")
    /**
     * Units in the same index order as fiveScoreAverageText, so label and unit always come from
     * one index.
     */
    var fiveScoreAverageUnit = arrayOf("타", "m", "%", "타", "%")

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Inflation happens only here, and onFinishInflate runs when this view is itself inflated
        // from XML.
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_myprofile_latest_fivegame, this)
    }

    /**
     * Entry point for the data; configures the graph WebView and, only if both the average and the
     * recent list are present, builds the category strip.
     */
    fun setData(data: MyProfileLatestFiveGameTransitionModel.Result) {
        val fiveGameAverage = data.fiveGameAverage
        val fiveScoreRecentData = data.fiveGameRecentDatas

        // 그래프 영역
        fragment_myprofile_fivegame_webview.settings.javaScriptEnabled = true
        fragment_myprofile_fivegame_webview.isHorizontalScrollBarEnabled = false
        fragment_myprofile_fivegame_webview.isVerticalScrollBarEnabled = false
        fragment_myprofile_fivegame_webview.setBackgroundColor(Color.TRANSPARENT)

        // If either field is null the WebView is configured but no adapter is set and no graph is
        // loaded.
        fiveGameAverage?.let { average ->
            fiveScoreRecentData?.let { dataList ->
                setupRecyclerView(average, dataList)
            }
        }
    }

    /**
     * Builds the looping category list, attaches the adapter and layout manager, loads the first
     * graph and scrolls to the middle position 500, where position % 5 is 0, so the first category
     * starts selected with 500 items on each side.
     */
    private fun setupRecyclerView(average: MyProfileLatestFiveGameTransitionModel.FiveGameAverage, dataList: List<MyProfileLatestFiveGameTransitionModel.FiveGameRecentData>) {
        // Repeat the average items so the filter list can be scrolled like an endless loop
        val dataInfinite: MutableList<MyProfileLatestFiveGameTransitionModel.FiveGameAverage> = ArrayList()
        // Each position gets its own FiveGameAverage copy, so selectedState can differ per
        // position while the numbers stay identical; for example positions 3 and 503 both show the
        // putt average.
        for (i in 0 until 1000) {
            dataInfinite.add(
                    MyProfileLatestFiveGameTransitionModel.FiveGameAverage().apply {
                        averageDriverDistance = average.averageDriverDistance
                        fairwayRate = average.fairwayRate
                        greenRate = average.greenRate
                        averageHitCount = average.averageHitCount
                        averagePutCount = average.averagePutCount
                        // Copies start unselected; onBindViewHolder marks position 500 selected on
                        // its first bind.
                        selectedState = false
                    }
            )
        }

        // Horizontal, not reversed, with custom scroll settings whose effect lives in
        // CustomLinearLayoutManager.
        val layoutManager = CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.scrollSpeed = 0.2f
        layoutManager.order = CustomLinearLayoutManager.Order.START
        layoutManager.offset = UiUtil.dpToPxWithContext(19f)

        // The adapter keeps both lists: the averages for the value area and the recent rounds for
        // every graph reload.
        val adapter = FiveScoreAverageAdapter(context, dataInfinite, dataList)

        fragment_myprofile_fivegame_tr_recycler.also{
            it.adapter = adapter
            it.layoutManager = layoutManager
            it.isFocusableInTouchMode = true
            (it.layoutManager as LinearLayoutManager).scrollToPosition(0)
        }

        // Load initial graph
        adapter.loadRecentFiveGameGraph(dataList, 500)

        // Set initial scroll position
        layoutManager.scrollToPositionWithOffset(500, UiUtil.dpToPxWithContext(20f))
    }

    /**
     * Reads the raw HTML template and replaces its placeholders with comma-separated values and
     * dates for the category position % 5, plus that category's colours and highlight flag.
     */
    private fun buildGraphHtml(ctx: Context, listDatas: List<MyProfileLatestFiveGameTransitionModel.FiveGameRecentData>, position: Int): String {
        val inputStream = ctx.resources.openRawResource(R.raw.five_game_score_graph)
        // The whole raw resource is read in one call into a buffer sized by available().
        val bytes = ByteArray(inputStream.available())
        inputStream.read(bytes)
        inputStream.close()

        var values = ""
        var dates = ""
        var borderColor = ""
        var bgColor = ""
        var bgColorLow = ""
        var bgColorHigh = ""
        var highValueHighlight = false

        // Walks the list from last to first, so the last element of listDatas becomes the first
        // point in the graph strings.
        for (i in listDatas.indices.reversed()) {
            val round = listDatas[i]
            // Same mapping as the adapter: 0 strokes, 1 driver distance, 2 fairway rate, 3 putts,
            // 4 green rate. Position 502 gives 2, so fairwayRate values with the orange colours.
            when (position % 5) {
                0 -> {
                    val totalHitCount = round.totalHitCount
                    // Prefers totalHitCount and falls back to hitCount; if both are null no value
                    // is added for that round, while a date still is.
                    if (totalHitCount != null) {
                        values += "$totalHitCount,"
                    } else {
                        round.hitCount?.let {
                            values += "$it,"
                        }
                    }

                    round.roundDate?.let {
                        // Takes characters 4–5 and 6–7 of roundDate joined by a dot; a value such
                        // as 20210315 becomes 03.15.
                        dates += "${it.substring(4, 6)}.${it.substring(6, 8)}"
                    }

                    borderColor = "#2272ed"
                    bgColor = "#0095ff"
                    bgColorHigh = "#419aff"
                    bgColorLow = "#0095ff"

                }
                1 -> {
                    round.roundDate?.let {
                        dates += "${it.substring(4, 6)}.${it.substring(6, 8)}"
                    }

                    values += "${round.averageDriverDistance},"

                    borderColor = "#1dd6c0"
                    bgColor = "#21e3cb"
                    bgColorLow = bgColor
                    bgColorHigh = bgColor

                    highValueHighlight = true
                }
                2 -> {
                    round.roundDate?.let {
                        dates += "${it.substring(4, 6)}.${it.substring(6, 8)}"
                    }

                    values += "${round.fairwayRate},"

                    borderColor = "#f1ad14"
                    bgColor = "#ffac16"
                    bgColorLow = bgColor
                    bgColorHigh = bgColor

                    highValueHighlight = true
                }
                3 -> {
                    round.roundDate?.let {
                        dates += "${it.substring(4, 6)}.${it.substring(6, 8)}"
                    }

                    values += "${round.averagePutCount},"

                    borderColor = "#7138ff"
                    bgColor = "#a615ff"
                    bgColorHigh = "#9945ff"
                    bgColorLow = "#7f15ff"
                }
                4 -> {
                    round.roundDate?.let {
                        dates += "${it.substring(4, 6)}.${it.substring(6, 8)}"
                    }

                    values += "${round.greenRate},"

                    borderColor = "#d61810"
                    bgColor = "#d5271f"
                    bgColorHigh = "#ff2811"
                    bgColorLow = "#ff1f15"

                    highValueHighlight = true
                }
            }

            // A comma is appended for every round, even one without a date, so dates keeps one
            // slot per round.
            dates += ","
        }

        // The template bytes are decoded as UTF-8 to match the charset given to
        // loadDataWithBaseURL.
        var html = String(bytes, Charsets.UTF_8)

        try {
            // Each substring drops the trailing comma. With an empty list values is empty,
            // substring(0, -1) throws, and the template is returned with its placeholders
            // unchanged.
            html = html.replace("\$values", values.substring(0, values.length - 1))
                    .replace("\$dates", dates.substring(0, dates.length - 1))
                    .replace("\$highValueHighlight", highValueHighlight.toString())
                    .replace("\$color", borderColor)
                    .replace("\$highlightCircleColor", bgColor)
                    .replace("\$highlightCircleShadowColor", bgColorHigh)
                    .replace("\$highlightCirclePointColor", bgColorLow)

        } catch (ignore: Throwable) {
            // On any failure the trace is printed and the partly or wholly unreplaced HTML is
            // still returned.
            ignore.printStackTrace()
        }

        return html
    }

    /**
     * Inner class so it can reach the outer view's synthetic widgets, the label and unit arrays,
     * buildGraphHtml and formatScore. It tracks which item is selected in two ways: as views in
     * binding_title and binding_layout, and as an index in mSelectedPosition.
     */
    inner class FiveScoreAverageAdapter(val mContext: Context, private val mAverageDatas: List<MyProfileLatestFiveGameTransitionModel.FiveGameAverage>, private val mListDatas: List<MyProfileLatestFiveGameTransitionModel.FiveGameRecentData>) : RecyclerView.Adapter<FiveScoreAverageAdapter.FiveScoreViewHolder>() {

        /**
         * Title and container of the item most recently selected, reset to normal on the next tap.
         */
        private var binding_title: TextView? = null
        private var binding_layout: FrameLayout? = null
        /**
         * Ensures the default selection at position 500 is applied only on its first bind, not on
         * every rebind.
         */
        private var isInit = false
        /**
         * Index into mAverageDatas whose selectedState is currently true, or NO_POSITION before
         * anything is selected.
         */
        private var mSelectedPosition = RecyclerView.NO_POSITION

        inner class FiveScoreViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
            /**
             * Each item layout must contain both ids, or findViewById fails while the holder is
             * being built.
             */
            var title: TextView = mView.findViewById(R.id.fragment_otherprofile_latest_five_filter_text)
            var layout: FrameLayout = mView.findViewById(R.id.fragment_otherprofile_latest_five_filter_layout)
        }

        /**
         * Always 1000 here, the size of the looping list built in setupRecyclerView.
         */
        override fun getItemCount(): Int = mAverageDatas.size

        /**
         * Rebuilds the graph HTML for the category of position and loads it into the WebView with
         * UrlConfig.DOMAIN as the base URL.
         */
        fun loadRecentFiveGameGraph(list: List<MyProfileLatestFiveGameTransitionModel.FiveGameRecentData>, position: Int) {
            fragment_myprofile_fivegame_webview.loadDataWithBaseURL(
                    UrlConfig.DOMAIN,
                    buildGraphHtml(context, list, position),
                    "text/html; charset=UTF-8", null, null)
        }

        /**
         * Binds label and selector by category, restores selection from the model's selectedState
         * and installs the tap handler.
         */
        override fun onBindViewHolder(holder: FiveScoreViewHolder, position: Int) {
            // Cleared first because recycled holders may still carry the selected state of an
            // earlier position.
            holder.title.isSelected = false

            when (position % 5) {
                0 -> {
                    holder.title.text = fiveScoreAverageText[0]
                    // The first bind of the middle item sets the default selection and fills the
                    // value area with the stroke average, using the same steps as a tap on
                    // category 0.
                    if (position == 500 && !isInit) {
                        isInit = true
                        holder.title.isSelected = true
                        holder.layout.isSelected = true
                        mAverageDatas[position].selectedState = true
                        binding_title = holder.title
                        binding_layout = holder.layout
                        mSelectedPosition = position
                        binding_title!!.setTypeface(null, Typeface.BOLD)

                        loadRecentFiveGameGraph(mListDatas, position)

                        // formatScore prints at most two decimals, so an average of 72.456 shows
                        // as 72.46 and 80.0 as 80.
                        fragment_myprofile_fivegame_value.text = formatScore(mAverageDatas[position].averageHitCount!!.toDouble())
                        fragment_myprofile_fivegame_unit.text = fiveScoreAverageUnit[0]
                        fragment_myprofile_fivegame_img.setImageResource(R.drawable.img_average_hit_count)
                    }
                    // Every category sets its selector here; the isSelected flag set below decides
                    // which state of the drawable appears.
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_blue)
                }
                1 -> {
                    holder.title.text = fiveScoreAverageText[1]
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_green)
                }
                2 -> {
                    holder.title.text = fiveScoreAverageText[2]
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_orange)
                }
                3 -> {
                    holder.title.text = fiveScoreAverageText[3]
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_purple)
                }
                4 -> {
                    holder.title.text = fiveScoreAverageText[4]
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_red)
                }
            }

            // Selection comes from the model, not the recycled view, so a selected position
            // scrolled off and back keeps its highlight.
            holder.layout.isSelected = mAverageDatas[position].selectedState
            holder.title.isSelected = mAverageDatas[position].selectedState
            // The tag holds this bind's position for the click listener, which reads it at tap
            // time.
            holder.layout.tag = position
            if (holder.title.isSelected) {
                holder.title.setTypeface(null, Typeface.BOLD)
            } else {
                holder.title.setTypeface(null, Typeface.NORMAL)
            }
            // Tap flow: clear the old selection in both views and model, mark this item, update
            // value, unit and icon for its category, reload the graph, then scroll it into view.
            holder.layout.setOnClickListener{
                // 현재 선택된 이미지와 아닌 이미지 초기화
                if (binding_layout != null) {
                    // The previous views are cleared only when binding_layout is set; the bang
                    // operators rely on binding_title being set whenever it is.
                    binding_title!!.isSelected = false
                    binding_layout!!.isSelected = false
                    binding_title!!.setTypeface(null, Typeface.NORMAL)
                }
                // Clears the model flag too, so a later rebind of the old position does not show
                // it selected.
                if (mSelectedPosition != RecyclerView.NO_POSITION) {
                    mAverageDatas[mSelectedPosition].selectedState = false
                }
                // The tag is read, not the bind-time parameter, because the holder may have been
                // rebound to another position since the listener was created.
                val position = holder.layout.tag as Int

                val layout = holder.layout
                layout.isSelected = true
                mAverageDatas[position].selectedState = true

                // The bold selected title is found as a TextView child of the tapped layout.
                for (i in 0 until layout.childCount) {
                    val child = layout.getChildAt(i)
                    if (child is TextView) {
                        binding_title = child
                        binding_title!!.isSelected = true
                        binding_title!!.setTypeface(binding_title!!.typeface, Typeface.BOLD)
                    }
                }

                // 이미지 , 단위, VALUE 변경
                binding_layout = layout
                // Recorded so the next tap can clear this position's selectedState.
                mSelectedPosition = position
                // Category 1 shows averageDriverDistance with unit index 1; each branch reads the
                // matching FiveGameAverage field.
                when (position % 5) {
                    0 -> {
                        fragment_myprofile_fivegame_value.text = formatScore(mAverageDatas[position].averageHitCount!!.toDouble())
                        fragment_myprofile_fivegame_unit.text = fiveScoreAverageUnit[0]
                        fragment_myprofile_fivegame_img.setImageResource(R.drawable.img_average_hit_count)
                    }
                    1 -> {
                        fragment_myprofile_fivegame_value.text = formatScore(mAverageDatas[position].averageDriverDistance!!.toDouble())
                        fragment_myprofile_fivegame_unit.text = fiveScoreAverageUnit[1]
                        fragment_myprofile_fivegame_img.setImageResource(R.drawable.img_average_driver_distance)
                    }
                    2 -> {
                        fragment_myprofile_fivegame_value.text = formatScore(mAverageDatas[position].fairwayRate!!.toDouble())
                        fragment_myprofile_fivegame_unit.text = fiveScoreAverageUnit[2]
                        fragment_myprofile_fivegame_img.setImageResource(R.drawable.img_average_fairway_rate)
                    }
                    3 -> {
                        fragment_myprofile_fivegame_value.text = formatScore(mAverageDatas[position].averagePutCount!!.toDouble())
                        fragment_myprofile_fivegame_unit.text = fiveScoreAverageUnit[3]
                        fragment_myprofile_fivegame_img.setImageResource(R.drawable.img_average_put_count)
                    }
                    4 -> {
                        fragment_myprofile_fivegame_value.text = formatScore(mAverageDatas[position].greenRate!!.toDouble())
                        fragment_myprofile_fivegame_unit.text = fiveScoreAverageUnit[4]
                        fragment_myprofile_fivegame_img.setImageResource(R.drawable.img_average_green_rate)
                    }
                }

                // The graph switches to the tapped category's metric and colours.
                loadRecentFiveGameGraph(mListDatas, position)

                // The smooth scroll is launched on the main dispatcher, so it runs after the
                // current click handling finishes.
                CoroutineScope(Dispatchers.Main).launch {
                    fragment_myprofile_fivegame_tr_recycler.smoothScrollToPosition(position)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FiveScoreViewHolder {
            // Inflated without attaching, as RecyclerView requires; the parent supplies layout
            // params.
            val view = LayoutInflater.from(mContext).inflate(R.layout.fragment_otherprofile_latest_five_filter, parent, false)
            return FiveScoreViewHolder(view)
        }
    }

    /**
     * Rounds to at most two fraction digits and drops trailing zeros, using the default locale's
     * decimal symbols.
     */
    private fun formatScore(getValue: Double): String {
        val decimalFormat = DecimalFormat("#.##")
        return decimalFormat.format(getValue)
    }
}
