/*
 * Renders an ability comparison between two Analysis records as a generated HTML page inside a
 * WebView. The layout is inflated only in onFinishInflate, so the view must come from XML before
 * initGameAbilityFiveGraph looks up its children. That method sets the title, configures the
 * WebView and loads the string built by drawSvgGraph. drawSvgGraph reads a raw template and swaps
 * its dollar-prefixed placeholders for the two records' values and their differences.
 */
package com.calvoto.android.ui.view.myprofile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.rank.model.Analysis
import com.calvoto.android.ui.fragment.profile.MyProfileFragment

class AbilityCompareView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun inflateView() {
        LayoutInflater.from(context)
            .inflate(R.layout.view_myprofile_abilitycompare, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateView()
    }

    /**
     * Placeholders are filled by plain text substitution: each replace call rewrites every
     * occurrence, and a placeholder absent from the template is skipped with no error.
     */
    fun drawSvgGraph(ctx: Context, myRecord: Analysis, targetRecord: Analysis): String {
        val res = ctx.resources
        val ins = res.openRawResource(R.raw.graph_ability)
        val bytes = ByteArray(ins.available())
        ins.read(bytes)
        ins.close()

        // Differences are always mine minus the target's, so a positive value means this record is
        // higher; e.g. averageDriverDistance 230.0 against 221.5 gives 8.5, which the %.1f format
        // below writes as "8.5".
        val diffAverageDriverDistance = myRecord.averageDriverDistance - targetRecord.averageDriverDistance
        val diffFairwayRate = myRecord.fairwayRate - targetRecord.fairwayRate
        val diffGreenRate = myRecord.greenRate - targetRecord.greenRate
        val diffAveragePutCount = myRecord.averagePutCount - targetRecord.averagePutCount
        val diffParSaveRate = myRecord.parSaveRate - targetRecord.parSaveRate

        var svgText = String(bytes)
        // The my and other stat placeholders mix sources: DP and P take the derived Rate fields,
        // while G, S and DA take greenRate, parSaveRate and fairwayRate directly, each through
        // toString with no rounding.
        svgText = svgText.replace("\$myStatDP", myRecord.averageDriverDistanceRate.toString())
        svgText = svgText.replace("\$myStatG", myRecord.greenRate.toString())
        svgText = svgText.replace("\$myStatP", myRecord.averagePutCountRate.toString())
        svgText = svgText.replace("\$myStatS", myRecord.parSaveRate.toString())
        svgText = svgText.replace("\$myStatDA", myRecord.fairwayRate.toString())

        svgText = svgText.replace("\$otherStatDP", targetRecord.averageDriverDistanceRate.toString())
        svgText = svgText.replace("\$otherStatG", targetRecord.greenRate.toString())
        svgText = svgText.replace("\$otherStatP", targetRecord.averagePutCountRate.toString())
        svgText = svgText.replace("\$otherStatS", targetRecord.parSaveRate.toString())
        svgText = svgText.replace("\$otherStatDA", targetRecord.fairwayRate.toString())

        // Only these values are rounded, to one decimal for distances and rates and two for putt
        // counts; String.format uses the default locale, so the decimal separator follows the
        // device settings.
        svgText = svgText.replace("\$driver_average_distance", String.format("%.1f", myRecord.averageDriverDistance))
        svgText = svgText.replace("\$average_putCount", String.format("%.2f", myRecord.averagePutCount))
        svgText = svgText.replace("\$driver_power_percent", String.format("%.1f", diffAverageDriverDistance))
        svgText = svgText.replace("\$driver_accuracy_percent", String.format("%.1f", diffFairwayRate))
        svgText = svgText.replace("\$green_accuracy_percent", String.format("%.1f", diffGreenRate))
        svgText = svgText.replace("\$putting_percent", String.format("%.2f", diffAveragePutCount))
        svgText = svgText.replace("\$short_game_percent", String.format("%.1f", diffParSaveRate))


        return svgText
    }

    /**
     * Must be called after inflation, since it finds the WebView and the title inside the inflated
     * layout.
     */
    fun initGameAbilityFiveGraph(
        myRecord: Analysis,
        targetRecord: Analysis,
        type: MyProfileFragment.ProfileType
    ) {
        val webview = findViewById<WebView>(R.id.fragment_myprofile_webview_ability)
        val titleView = findViewById<TextView>(R.id.fragment_myprofile_my_ability_compare)
        // Only the Me profile type overrides the title; any other type keeps whatever text the
        // layout gives it.
        when (type) {
            MyProfileFragment.ProfileType.Me -> {
                titleView.text = "실력 비교"
            }
            else -> {
            }
        }
        webview.isFocusableInTouchMode = false
        val webSettings: WebSettings = webview.settings
        // JavaScript is enabled so any script in the generated page can run.
        webSettings.javaScriptEnabled = true
        webview.isHorizontalScrollBarEnabled = false
        webview.isVerticalScrollBarEnabled = false
        // UrlConfig.DOMAIN is the base URL, so relative references in the page resolve against
        // that domain; no history URL is given.
        webview.loadDataWithBaseURL(
            UrlConfig.DOMAIN,
            drawSvgGraph(context, myRecord, targetRecord),
            "text/html; charset=UTF-8",
            null,
            null
        )
    }
}
