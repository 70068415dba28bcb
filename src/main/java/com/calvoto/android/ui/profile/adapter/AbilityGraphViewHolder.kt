/*
 * Draws an ability comparison graph in a WebView from a raw HTML template. bind chooses which pair
 * of stat records to show. The viewer's own profile response is used if present. Otherwise the
 * target-profile response supplies the records, switches the title and reveals a compare row that
 * logs an action and opens CompareAbilityActivity with the target's user number. buildHtml then
 * fills the template's placeholders with both records and, when a target nickname exists, both
 * names.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsLogger
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult
import com.calvoto.android.profile.response.myprofile.ProfileTargetNewResult
import com.calvoto.android.rank.model.Analysis
import com.calvoto.android.ui.profile.CompareAbilityActivity
import com.calvoto.gzauthlib.Auth

class AbilityGraphViewHolder(view: View) : RecyclerView.ViewHolder(view) {
	private val webView = itemView.findViewById<WebView>(ResourceIds.Id.webview)
	private val titleView = itemView.findViewById<TextView>(ResourceIds.Id.tv_title)
	private val compareLayout = itemView.findViewById<LinearLayout>(ResourceIds.Id.layout_compare)

	/**
	 * If both responses are non-null, responseMy wins and the target branch, including the title
	 * change and the compare row, is skipped.
	 */
	fun bind(ctx: Context?, responseMy: ProfileBodyResult?, responseTarget: ProfileTargetNewResult?) {
		webView.settings.javaScriptEnabled = true
		webView.isHorizontalScrollBarEnabled = false
		webView.isVerticalScrollBarEnabled = false

		lateinit var myRecord: Analysis
		lateinit var targetRecord: Analysis

		if (responseMy != null) {
			// A missing link anywhere in the chain falls back to a default-constructed Analysis,
			// so every placeholder still gets a value.
			myRecord = responseMy.results?.myAbilityResult?.entity?.myRecord ?: Analysis()
			targetRecord = responseMy.results?.myAbilityResult?.entity?.targetRecord ?: Analysis()
		} else if (responseTarget != null) {
			myRecord = responseTarget.results.result?.compareInfo?.myRecord ?: Analysis()
			targetRecord = responseTarget.results.result?.compareInfo?.targetRecord ?: Analysis()

			// 나와 다른 사람 프로필 분석
			titleView.text = ctx!!.getString(R.string.profile_ability_graph_title_other)

			// The compare row is shown and wired only when the data came from another user's
			// profile.
			compareLayout.visibility = View.VISIBLE
			compareLayout.setOnClickListener { openCompare(ctx, responseTarget, it) }
		}

		// This is read from responseTarget even when responseMy supplied the records, and only a
		// non-null value makes buildHtml fill in the name placeholders.
		val targetUserNickName = responseTarget?.results?.result?.compareInfo?.targetUserNickName

		// Using UrlConfig.DOMAIN as the base URL makes relative references inside the HTML resolve
		// against that domain.
		webView.loadDataWithBaseURL(UrlConfig.DOMAIN, buildHtml(ctx!!, myRecord, targetRecord, targetUserNickName), "text/html; charset=UTF-8", null, null)
	}

	// ======================================================================================================================
	// 메소드
	// ======================================================================================================================
	private fun openCompare(context: Context, model: ProfileTargetNewResult, view: View) {
		AnalyticsLogger.logAction(context, "Profile", "Compare")
		CompareAbilityActivity(context, model.results.result.profile.userNo)
	}

	private fun buildHtml(ctx: Context, myRecord: Analysis, targetRecord: Analysis, targetUserNickName: String?): String {
		// HTML 코드 로딩
		val stream = ctx.resources.openRawResource(R.raw.graph_ability)
		// The buffer is sized from available() and filled by a single read before the bytes are
		// decoded as UTF-8.
		val bytes = ByteArray(stream.available())
		stream.read(bytes)
		stream.close()
		var result = String(bytes, Charsets.UTF_8)
		// 파라미터
		result = result
			.replace("\$myStatDP", myRecord.averageDriverDistanceRate.toString())
			.replace("\$myStatG", myRecord.greenRate.toString())
			.replace("\$myStatP", myRecord.averagePutCountRate.toString())
			.replace("\$myStatS", myRecord.parSaveRate.toString())
			.replace("\$myStatDA", myRecord.fairwayRate.toString())
			.replace("\$otherStatDP", targetRecord.averageDriverDistanceRate.toString())
			.replace("\$otherStatG", targetRecord.greenRate.toString())
			.replace("\$otherStatP", targetRecord.averagePutCountRate.toString())
			.replace("\$otherStatS", targetRecord.parSaveRate.toString())
			.replace("\$otherStatDA", targetRecord.fairwayRate.toString())

		// Nicknames are user text put into HTML, so they are escaped. For example, "<b>" becomes
		// "&lt;b&gt;".
		if (targetUserNickName != null) {
			// The viewer's own nickname comes from the logged-in user info rather than from either
			// response. When there is no target nickname, "$myNm" and "$otherNm" stay in the HTML
			// unchanged.
			val myUserNickName = Auth.getLoginUserInfo(ctx).nickName
			result = result
				.replace("\$myNm", TextUtils.htmlEncode(myUserNickName))
				.replace("\$otherNm", TextUtils.htmlEncode(targetUserNickName))
		}

		return result
	}
}
