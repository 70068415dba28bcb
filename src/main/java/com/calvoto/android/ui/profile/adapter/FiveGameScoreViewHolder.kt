package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.R
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.profile.model.HitStats
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult
import com.calvoto.android.profile.response.myprofile.ProfileTargetNewResult

import app.config.UrlConfig

import java.io.InputStream

class FiveGameScoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val webView: WebView = itemView.findViewById<View>(Id.webView) as WebView

    // Fills the $values placeholder of the graph template with the comma-separated hit counts
    private fun buildHtml(ctx: Context?, list: List<HitStats>): String {
        val inputStream: InputStream = ctx!!.resources.openRawResource(R.raw.five_game_score_graph)
        val bytes = ByteArray(inputStream.available())
        inputStream.read(bytes)
        inputStream.close()
        var data = ""
        for (hitStats in list) {
            data = data + hitStats.hitCount + ","
        }
        // Example: counts 3, 5 and 7 build "3,5,7," and the trailing comma is cut to give
        // "3,5,7"; an empty list gives "".
        val value = String(bytes).replace("\$values", data.removeSuffix(","))
        return value
    }

    fun bind(ctx: Context?, responseMy: ProfileBodyResult?, responseTarget: ProfileTargetNewResult?) {
        webView.settings.javaScriptEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        var value = ""
        if (responseMy != null) {
            // reversed() gives a reversed copy, so the response's own list keeps its order for
            // the next bind.
            value = buildHtml(ctx!!, responseMy.results.fiveGameScoreResult.fiveGameScoreList.reversed())
        }
        // When both responses are present, the target's graph replaces the one built from
        // responseMy.
        if (responseTarget != null) {
            value = buildHtml(ctx!!, responseTarget.results.result.fiveGameScoreList.reversed())
        }
        // Pages are loaded under UrlConfig.DOMAIN as base URL so relative references in the
        // template resolve against it.
        webView.loadDataWithBaseURL(UrlConfig.DOMAIN, value, "text/html; charset=UTF-8", null, null)
    }
}
