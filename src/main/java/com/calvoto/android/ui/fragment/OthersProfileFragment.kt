/*
 * Renders another user's golf profile: a header with grade art, handicap, ranking and a
 * relationship action button, followed by head-to-head record, ability comparison, ranking and
 * recent five-game sections. initView creates OtherProfileViewModel and observes its LiveData, and
 * the renderers request the next data set in turn: the header requests myVS, showVsRecord requests
 * myRank and othersRecentFiveGame, and showFiveGameRecent requests myFiveGameAverage. Charts are
 * HTML templates from raw resources whose $-placeholders are replaced before they are loaded into
 * WebViews. Relationship actions call UsersManager in coroutines and put the edited entity back
 * into otherProfileData, which re-renders the header.
 */
package com.calvoto.android.ui.fragment

import analytics.AnalyticsLogger
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvoto.android.R
import com.calvoto.android.common.PhotoViewActivity
import com.calvoto.android.common.view.AlertDialogBuilder
import com.calvoto.android.common.view.CircleImageView
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.model.MyProfileThemeModel
import com.calvoto.android.data.model.OthersProfileModel
import com.calvoto.android.data.model.OthersProfileModel.BestScore.BestScoreData
import com.calvoto.android.data.model.OthersProfileModel.FiveGameRecent.FiveGameAverage
import com.calvoto.android.data.model.OthersProfileModel.FiveGameRecent.FiveGameRecentData
import com.calvoto.android.data.model.OthersProfileModel.OthersInfo.Entity
import com.calvoto.android.data.model.OthersProfileModel.Ranking.Data
import com.calvoto.android.data.model.OthersProfileModel.VS.VSData
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.profile.settings.SettingMyProfileActivity
import com.calvoto.android.rank.model.Analysis
import com.calvoto.android.support.NickImageLoader
import com.calvoto.android.support.analytics.AnalyticsTracker
import com.calvoto.android.support.fileupload.Util.NumberFormatUtil
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.ui.golffriend.manager.FriendListManager
import com.calvoto.android.ui.golffriend.manager.MyInfoManager
import com.calvoto.android.ui.profile.CompareAbilityActivity
import com.calvoto.android.ui.profile.ProfileFeedActivity
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.ui.profile.my.model.ProfileAbility
import com.calvoto.android.util.extension.showToast
import com.calvoto.android.view.CustomLinearLayoutManager
import com.calvoto.android.viewmodel.OtherProfileViewModel
import com.calvoto.gzauthlib.Auth
import com.calvoto.gzcomponentmodule.GRefreshLayout
import com.calvoto.ultronmodule.WebViewInitData
import com.google.gson.JsonElement
import app.config.UrlConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hosted by ProfileTargetActivity: loadFriendHeader casts the host context to it, several paths
 * check for it, and the nickname observer casts it to LifecycleOwner. Callers set userNo and mType
 * before initView runs, because both are handed to OtherProfileViewModel.init there and are read
 * again by click handlers. As a SwipeRefreshLayout.OnRefreshListener it receives pull-to-refresh
 * from the GRefreshLayout registered in initView.
 */
class OthersProfileFragment : BaseNotificationFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built on first access through getApiService, which happens in initView, so each fragment
     * instance creates one RxApiService and reuses it for any later access.
     */
    private val apiService : Lazy<RxApiService> = lazy {
        createApiService()
    }

    /**
     * Assigned in onCreateView; the rest of the class reaches views through requireView(), which
     * throws once the view is destroyed, so delayed callbacks wrap their lookups in try/catch.
     */
    private lateinit var mRootView: View
    /**
     * Set in initView; the observers, the adapter and the relationship actions all read it, so
     * anything that runs before initView fails with UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: OtherProfileViewModel
    /**
     * Number of the user whose profile is shown. Besides the ViewModel, it feeds the nick image
     * loaders, the myVS request, the gift URL and CompareAbilityActivity; it is 0 until a caller
     * assigns it.
     */
    var userNo = 0
    /**
     * Only ProfileType.Me changes behaviour here: it makes setupFiveScoreList build the long
     * filter list and lets the adapter pre-select position 500. showProfileHeader sets Friend when
     * relationship is 1 and then Others in each of its five relationship branches, so after a
     * header render it is Others unless the relationship value matched none of them.
     */
    var mType = ProfileType.Others
    /**
     * Holds the most recent theme delivered by othersProfileLineTheme; lineThemeItemNo reads its
     * itemDtlCode. It stays null until a theme with a non-null itemCode arrives.
     */
    var theme: MyProfileThemeModel.Entity? = null

    /**
     * Compared against mType; Me, Friend and Others are assigned or checked in this class, while
     * None is not referenced here.
     */
    enum class ProfileType {
        Me,
        Friend,
        Others,
        None
    }

    /**
     * Each value is compared with entity.relationship after toInt(), so the server string must be
     * a plain integer; a non-numeric value throws NumberFormatException. RejectRequest is treated
     * like None by onRelationButtonClick but has no branch of its own in showProfileHeader.
     */
    enum class RelationShipType(val value: Int) {
        None(0),
        Friend(1),
        RequestFriend(11),
        ReceiveRequest(12),
        RejectRequest(212),
        BlockFriend(255);
    }

    /**
     * Matched against entity.profileStatus. Private hides all record sections behind the secret
     * layout. FiveGameUnder shows the not-defined handicap and the no-round block but still
     * requests the VS data. Normal is the only status that fills best score, average and ranking.
     */
    enum class ProfileStatus(val value: Int) {
        Normal(0),
        Private(1),
        FiveGameUnder(2)
    }

    /**
     * Labels indexed by position % 5 in the adapter. The order (stroke count, driver distance,
     * fairway rate, putt count, GIR) must stay aligned with the metric switch in
     * buildFiveGameGraphHtml, with onFilterItemClick and with the selector colours in
     * onBindViewHolder, since all of them use the same index.
     */
    private var fiveScoreAverageText: Array<String> = arrayOf("타수", "드라이버 비거리", "페어웨이 안착률", "퍼팅수", "GIR")
    /**
     * Unit shown beside the summary value, read at the same position % 5 index as
     * fiveScoreAverageText; for example, index 2 pairs the fairway label with "%".
     */
    private var fiveScoreAverageUnit: Array<String> = arrayOf("타", "m", "%", "타", "%")
    /**
     * Theme item codes compared as strings against entity.themeData.itemCode and the line theme's
     * itemCode. applyGradeBackground groups them into the four line_* codes, the three
     * birdie_family_* codes and the single jinro, spring and summer codes; any other code gets the
     * default themed sizing and keeps whatever grade image was set before.
     */
    private val line_brown = "408"
    private val line_sally = "409"
    private val line_coni = "410"
    private val line_choco = "411"
    private val birdie_family_buddy = "432"
    private val birdie_family_ball = "433"
    private val birdie_family_swing = "434"
    private val jinro = "500"
    private val spring = "501"
    private val summer = "502"

    /**
     * These accessors expose the constants to helpers that receive the fragment as a parameter,
     * such as applyGradeBackground and themeDescToastToggle; each returns the same fixed string.
     */
    fun getLine_brown() = line_brown
    fun getLine_sally() = line_sally
    fun getLine_coni() = line_coni
    fun getLine_choco() = line_choco
    fun getBirdie_family_buddy() = birdie_family_buddy
    fun getBirdie_family_ball() = birdie_family_ball
    fun getBirdie_family_swing() = birdie_family_swing
    fun getJinro() = jinro
    fun getSpring() = spring
    fun getSummer() = summer
    fun getFiveScoreAverageText() = fiveScoreAverageText
    fun getFiveScoreAverageUnit() = fiveScoreAverageUnit

    /**
     * Replaces the whole label array. The adapter reads indexes 0 through 4, so a replacement
     * shorter than five entries throws ArrayIndexOutOfBoundsException during binding.
     */
    fun setFiveScoreAverageText(array: Array<String>) {
        fiveScoreAverageText = array
    }

    /**
     * Same rule as the labels: onFilterItemClick reads indexes 0 through 4, so the replacement
     * needs at least five units.
     */
    fun setFiveScoreAverageUnit(array: Array<String>) {
        fiveScoreAverageUnit = array
    }

    /**
     * Exposes the ViewModel created in initView; calling it earlier throws because mViewModel is
     * lateinit.
     */
    fun getViewModel(): OtherProfileViewModel = mViewModel

    /**
     * Null until the line theme observer stores a theme, and also null when that theme's
     * itemDtlCode is null.
     */
    fun lineThemeItemNo(): String? = theme?.itemDtlCode

    private fun createApiService(): RxApiService =
        RxApiService.create()

    private fun getApiService(): RxApiService =
        apiService.value

    /**
     * Alpha is set to 0 before the 300 ms animation so that a view that was GONE does not show at
     * full opacity for one frame before fading in.
     */
    private fun fadeInView(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(300).start()
    }

    /** raw 리소스의 HTML 템플릿에 실력 비교 값을 채워 반환 */
    private fun buildAbilityCompareHtml(ctx: Context, myRecord: Analysis, targetRecord: Analysis): String {
        // Reads the whole raw template into a buffer sized by available() and decodes it as UTF-8.
        // Each $my* and $other* token is replaced literally with the matching Analysis field, so a
        // greenRate of 42.5 turns "$myStatG" into "42.5". Because replace is plain substring
        // substitution, no token may be a prefix of another. The also step has a side effect: it
        // makes the fragment_otherprofile_others image visible while the HTML is built, so the
        // view must be attached.
        val inputStream = ctx.resources.openRawResource(R.raw.graph_ability_others)
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer, Charsets.UTF_8)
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
            .also { requireView().findViewById<ImageView>(R.id.fragment_otherprofile_others).visibility = View.VISIBLE }
            .replace("\$myNm", "나의실력")
            .replace("\$otherNm", "친구실력")
    }

    /** raw 리소스의 HTML 템플릿에 최근 5경기 그래프 값을 채워 반환 */
    private fun buildFiveGameGraphHtml(ctx: Context, list: List<FiveGameRecentData>, position: Int): String {
        // The template is read the same way as the ability chart. The loop runs from the last
        // element to the first, so values appear in reverse list order.
        val inputStream = ctx.resources.openRawResource(R.raw.five_game_score_graph)
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        // Comma-joined plot values. With games whose greenRate is 50, 60 and 70 in list order and
        // position 9 (9 % 5 = 4), the loop yields "70,60,50,", and the trailing comma is cut
        // before substitution.
        var value = ""
        // Holds only commas, one per game, so after trimming, three games give ",," — three empty
        // date labels.
        var date = ""
        // True for driver distance, fairway rate and GIR, false for strokes and putts; the
        // template receives it as the text "true" or "false".
        var highValueHighlight = false
        var color = ""
        var highlightCircleShadowColor = ""
        var highlightCirclePointColor = ""
        var highlightCircleColor = ""
        for (i in list.size - 1 downTo 0) {
            // position % 5 chooses the metric and the palette. The same branch runs on every
            // iteration, so the colours are simply reassigned with identical values.
            when (position % 5) {
                0 -> {
                    // totalHitCount takes precedence over hitCount. A game where both are null
                    // adds nothing to value while date still gets a comma, so the two lists then
                    // differ in length.
                    if (list[i].totalHitCount != null) {
                        value += (list[i].totalHitCount.toString()) + ","
                    } else if (list[i].hitCount != null) {
                        value += (list[i].hitCount.toString()) + ","
                    }
                    color = "#2272ed"
                    highlightCircleColor = "#0095ff"
                    highlightCircleShadowColor = "#419aff"
                    highlightCirclePointColor = "#0095ff"
                }
                1 -> {
                    value += (list[i].averageDriverDistance.toString()) + ","
                    color = "#1dd6c0"
                    highlightCircleColor = "#21e3cb"
                    highlightCircleShadowColor = highlightCircleColor
                    highlightCirclePointColor = highlightCircleColor
                    highValueHighlight = true
                }
                2 -> {
                    value += (list[i].fairwayRate.toString()) + ","
                    color = "#f1ad14"
                    highlightCircleColor = "#ffac16"
                    highlightCircleShadowColor = highlightCircleColor
                    highlightCirclePointColor = highlightCircleColor
                    highValueHighlight = true
                }
                3 -> {
                    value += (list[i].averagePutCount.toString()) + ","
                    color = "#7138ff"
                    highlightCircleColor = "#a615ff"
                    highlightCircleShadowColor = "#9945ff"
                    highlightCirclePointColor = "#7f15ff"
                }
                4 -> {
                    value += (list[i].greenRate.toString()) + ","
                    color = "#d61810"
                    highlightCircleColor = "#d5271f"
                    highlightCircleShadowColor = "#ff2811"
                    highlightCirclePointColor = "#ff1f15"
                    highValueHighlight = true
                }
            }
            date += ","
        }
        var output = String(buffer, Charsets.UTF_8)
        try {
            // An empty list leaves value and date empty, so substring(0, -1) throws; the catch
            // prints the trace and the template is returned with its placeholders unreplaced. Once
            // one replacement throws, every later one in the block is skipped as well.
            output = output.replace("\$values", value.substring(0, value.length - 1))
            output = output.replace("\$dates", date.substring(0, date.length - 1))
            output = output.replace("\$highValueHighlight", highValueHighlight.toString())
            output = output.replace("\$color", color)
            output = output.replace("\$highlightCircleColor", highlightCircleColor)
            output = output.replace("\$highlightCircleShadowColor", highlightCircleShadowColor)
            output = output.replace("\$highlightCirclePointColor", highlightCirclePointColor)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return output
    }

    /** 등급 이미지/배경색 설정 (등급별 + 테마 분기) */
    private fun applyGradeBackground(entity: Entity, profileBg: View) {
        // Called from loadFriendHeader, showProfileHeader and the line theme observer, so it may
        // run several times on the same view. The three decoration images are hidden first so that
        // a previous render's theme decorations never remain when the new render needs none.
        val fragment = this
        fragment.requireView().findViewById<ImageView>(R.id.fragment_othersProfile_header_profile_linetheme_ballon).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_profile_line_copy).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_spring_theme).visibility = View.GONE
        val grade = fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade)
        // No theme: the grade image uses the large 142x180 dp size. The grade is chosen by the
        // first substring found in gradeName, tested in the order 독수리, 매, 학, 까치, 참새. A name
        // containing "휴면" or "예정" gets the dormant image and the gray #616161 background instead
        // of the grade colour. A name matching none keeps its image and only turns gray.
        if (entity.themeData.itemCode == null) {
            val gradeLayoutParam = grade.layoutParams as FrameLayout.LayoutParams
            gradeLayoutParam.width = UiUtil.dpToPxWithContext(142f)
            gradeLayoutParam.height = UiUtil.dpToPxWithContext(180f)
            gradeLayoutParam.topMargin = UiUtil.dpToPxWithContext(4f)
            gradeLayoutParam.rightMargin = UiUtil.dpToPxWithContext(13f)
            // gradeName!! throws NullPointerException when the name is absent; showProfileHeader
            // and loadFriendHeader reach this inside try/catch.
            val gradeNameText = entity.gradeName!!
            when {
                gradeNameText.contains("독수리") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                        grade.setImageResource(R.drawable.img_grade_dormant_doksuri)
                    } else {
                        grade.setImageResource(R.drawable.img_grade_doksuri)
                        profileBg.setBackgroundColor(Color.parseColor("#2d2d2d")) // dark gray
                    }
                }
                gradeNameText.contains("매") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                        grade.setImageResource(R.drawable.img_grade_dormant_mae)
                    } else {
                        grade.setImageResource(R.drawable.img_grade_mae)
                        profileBg.setBackgroundColor(Color.parseColor("#8f1717")) // red
                    }
                }
                gradeNameText.contains("학") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                        grade.setImageResource(R.drawable.img_grade_dormant_hack)
                    } else {
                        grade.setImageResource(R.drawable.img_grade_hack)
                        profileBg.setBackgroundColor(Color.parseColor("#1f58b0"))
                    }
                }
                gradeNameText.contains("까치") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                        grade.setImageResource(R.drawable.img_grade_dormant_kkachi)
                    } else {
                        grade.setImageResource(R.drawable.img_grade_kkachi)
                        profileBg.setBackgroundColor(Color.parseColor("#0a4621"))
                    }
                }
                gradeNameText.contains("참새") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                        grade.setImageResource(R.drawable.img_grade_dormant_chamsae)
                    } else {
                        grade.setImageResource(R.drawable.img_grade_chamsae)
                        profileBg.setBackgroundColor(Color.parseColor("#66148d"))
                    }
                }
                else -> {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                }
            }
        } else {
            // Themed: the grade image size is fixed per family first. The line_* codes get 85x107
            // dp with balloon and copy art, the birdie_family_* codes get 101x120 dp, and every
            // other code, including jinro and summer, gets 130x146 dp with the spring decoration
            // visible.
            if (entity.themeData.itemCode == fragment.getLine_coni() || entity.themeData.itemCode == fragment.getLine_sally() || entity.themeData.itemCode == fragment.getLine_choco() || entity.themeData.itemCode == fragment.getLine_brown()) {
                val gradeLayoutParam = grade.layoutParams as FrameLayout.LayoutParams
                gradeLayoutParam.width = UiUtil.dpToPxWithContext(85f)
                gradeLayoutParam.height = UiUtil.dpToPxWithContext(107f)
                gradeLayoutParam.topMargin = UiUtil.dpToPxWithContext(21f)
                gradeLayoutParam.rightMargin = 0
                fragment.requireView().findViewById<ImageView>(R.id.fragment_othersProfile_header_profile_linetheme_ballon).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_profile_line_copy).visibility = View.VISIBLE
            } else if (entity.themeData.itemCode == fragment.getBirdie_family_buddy() || entity.themeData.itemCode == fragment.getBirdie_family_ball() || entity.themeData.itemCode == fragment.getBirdie_family_swing()) {
                val gradeLayoutParam = grade.layoutParams as FrameLayout.LayoutParams
                gradeLayoutParam.width = UiUtil.dpToPxWithContext(101f)
                gradeLayoutParam.height = UiUtil.dpToPxWithContext(120f)
                gradeLayoutParam.topMargin = UiUtil.dpToPxWithContext(17f)
                gradeLayoutParam.rightMargin = 0
            } else {
                val gradeLayoutParam = grade.layoutParams as FrameLayout.LayoutParams
                gradeLayoutParam.width = UiUtil.dpToPxWithContext(130f)
                gradeLayoutParam.height = UiUtil.dpToPxWithContext(146f)
                gradeLayoutParam.topMargin = UiUtil.dpToPxWithContext(0f)
                gradeLayoutParam.rightMargin = 0
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_spring_theme).visibility = View.VISIBLE
            }
            // The grade branches here only set the background and, for the birdie_family_* codes,
            // the birdie grade image; for other theme codes they leave the image untouched.
            val gradeNameText = entity.gradeName!!
            when {
                gradeNameText.contains("독수리") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    } else {
                        profileBg.setBackgroundColor(Color.parseColor("#2d2d2d"))
                    }
                    when (entity.themeData.itemCode) {
                        fragment.getBirdie_family_buddy() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_doksuri_buddy)
                        fragment.getBirdie_family_ball() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_doksuri_ball)
                        fragment.getBirdie_family_swing() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_doksuri_swing)
                    }
                }
                gradeNameText.contains("매") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    } else {
                        profileBg.setBackgroundColor(Color.parseColor("#8f1717"))
                    }
                    when (entity.themeData.itemCode) {
                        fragment.getBirdie_family_buddy() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_mae_buddy)
                        fragment.getBirdie_family_ball() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_mae_ball)
                        fragment.getBirdie_family_swing() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_mae_swing)
                    }
                }
                gradeNameText.contains("학") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    } else {
                        profileBg.setBackgroundColor(Color.parseColor("#1f58b0"))
                    }
                    when (entity.themeData.itemCode) {
                        fragment.getBirdie_family_buddy() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_hack_buddy)
                        fragment.getBirdie_family_ball() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_hack_ball)
                        fragment.getBirdie_family_swing() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_hack_swing)
                    }
                }
                gradeNameText.contains("까치") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    } else {
                        profileBg.setBackgroundColor(Color.parseColor("#0a4621"))
                    }
                    when (entity.themeData.itemCode) {
                        fragment.getBirdie_family_buddy() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_kkachi_buddy)
                        fragment.getBirdie_family_ball() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_kkachi_ball)
                        fragment.getBirdie_family_swing() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_kkachi_swing)
                    }
                }
                gradeNameText.contains("참새") -> {
                    if (gradeNameText.contains("휴면") || gradeNameText.contains("예정")) {
                        profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    } else {
                        profileBg.setBackgroundColor(Color.parseColor("#66148d"))
                    }
                    when (entity.themeData.itemCode) {
                        fragment.getBirdie_family_buddy() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_chamsae_buddy)
                        fragment.getBirdie_family_ball() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_chamsae_ball)
                        fragment.getBirdie_family_swing() -> fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_birdie_chamsae_swing)
                    }
                }
                else -> {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                }
            }
            // This chain runs after the grade branches and overrides both the image and the
            // background for the line_*, jinro, spring and summer codes. Example: an itemCode
            // equal to spring with a 매 grade first sets #8f1717, then this chain replaces it with
            // #DA3461 and the spring grade and decoration images.
            if (entity.themeData.itemCode == fragment.getLine_brown()) {
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_line_brown_grade)
                fragment.requireView().findViewById<ImageView>(R.id.fragment_othersProfile_header_profile_linetheme_ballon).setImageResource(R.drawable.img_line_brown_balloon)
                profileBg.setBackgroundColor(Color.parseColor("#ffcc00"))
            } else if (entity.themeData.itemCode == fragment.getLine_coni()) {
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_line_coni_grade)
                fragment.requireView().findViewById<ImageView>(R.id.fragment_othersProfile_header_profile_linetheme_ballon).setImageResource(R.drawable.img_line_coni_balloon)
                profileBg.setBackgroundColor(Color.parseColor("#f7becf"))
            } else if (entity.themeData.itemCode == fragment.getLine_sally()) {
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_line_sally_grade)
                fragment.requireView().findViewById<ImageView>(R.id.fragment_othersProfile_header_profile_linetheme_ballon).setImageResource(R.drawable.img_line_sally_balloon)
                profileBg.setBackgroundColor(Color.parseColor("#49bed8"))
            } else if (entity.themeData.itemCode == fragment.getLine_choco()) {
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_line_choco_grade)
                fragment.requireView().findViewById<ImageView>(R.id.fragment_othersProfile_header_profile_linetheme_ballon).setImageResource(R.drawable.img_line_choco_balloon)
                profileBg.setBackgroundColor(Color.parseColor("#e9496a"))
            } else if (entity.themeData.itemCode == fragment.getJinro()) {
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_theme_jinro_grade)
                profileBg.setBackgroundColor(Color.parseColor("#28A5DD"))
            } else if (entity.themeData.itemCode == fragment.getSpring()) {
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_theme_spring_grade)
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_spring_theme).setImageResource(R.drawable.img_theme_spring_deco)
                profileBg.setBackgroundColor(Color.parseColor("#DA3461"))
            } else if (entity.themeData.itemCode == fragment.getSummer()) {
                fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_grade).setImageResource(R.drawable.img_theme_summer_grade)
                profileBg.setBackgroundColor(Color.parseColor("#00979C"))
            }
        }
    }

    /**
     * Runs only when the header container is currently taller than 290 dp. That threshold lies
     * between the two animation ends, so calling this on an already collapsed header does nothing.
     * It animates from 295 dp to 230 dp after a 100 ms delay, over 300 ms.
     */
    private fun collapseHeader() {
        if (UiUtil.pxToDpWithContext(requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_header_profile_container).height) > 290) {
            val headerAnimation = ValueAnimator.ofInt(UiUtil.dpToPxWithContext(295f), UiUtil.dpToPxWithContext(230f))
            headerAnimation.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animator -> applyCollapseAnimationFrame(this, animator) })
            headerAnimation.startDelay = 100
            headerAnimation.duration = 300
            headerAnimation.start()
        }
    }

    /**
     * Each frame writes the animated pixel height straight into the container's layout params.
     */
    private fun applyCollapseAnimationFrame(fragment: OthersProfileFragment, animator: ValueAnimator) {
        val value = animator.animatedValue as Int
        fragment.requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_header_profile_container)?.layoutParams?.height = value
    }

    /**
     * Mirror of collapseHeader: it starts only below 290 dp and animates from 230 dp to 295 dp.
     * showProfileHeader and showVsRecord can both call it without restarting the animation once
     * the header is tall.
     */
    private fun expandHeader() {
        if (UiUtil.pxToDpWithContext(requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_header_profile_container).height) < 290) {
            val headerAnimation = ValueAnimator.ofInt(UiUtil.dpToPxWithContext(230f), UiUtil.dpToPxWithContext(295f))
            headerAnimation.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animator -> applyExpandAnimationFrame(this, animator) })
            headerAnimation.startDelay = 100
            headerAnimation.duration = 300
            headerAnimation.start()
        }
    }

    /**
     * Same frame update as applyCollapseAnimationFrame, kept as a separate listener for the expand
     * animation.
     */
    private fun applyExpandAnimationFrame(fragment: OthersProfileFragment, animator: ValueAnimator) {
        val value = animator.animatedValue as Int
        fragment.requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_header_profile_container)?.layoutParams?.height = value
    }

    /** 에러 시 기본 액션만 표시 (피드, 친구요청) */
    private fun showDefaultActions() {
        // Used by the otherProfileData observer when showProfileHeader throws. It hides the
        // loading overlay and shows the feed and friend-request buttons and the no-round block, so
        // the screen still offers the basic actions.
        requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_loading).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_my_feed).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.fragment_otherprofile_edit_dummy).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).setBackgroundResource(R.drawable.ico_fadd)
        requireView().findViewById<TextView>(R.id.fragment_otherprofile_my_Text).text = "피드"
        requireView().findViewById<TextView>(R.id.fragment_otherprofile_edit_text).text = "친구요청"
        requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_no_round).visibility = View.VISIBLE
        val context = context
        // Only a ProfileTargetActivity host is told that the profile data is missing; other hosts
        // skip this.
        if (context is ProfileTargetActivity) {
            context.addActionSettingDataIsNull()
        }
    }

    /** 내 실력 vs 상대 실력 비교 차트 로드 */
    private fun loadAbilityCompare(myRecord: Analysis, targetRecord: Analysis) {
        // Called from the myGameAbility observer and from the myVS observer. JavaScript is enabled
        // for the chart script in the template, and DOMAIN as the base URL lets relative
        // references in that HTML resolve against the service domain.
        val webView = requireView().findViewById<WebView>(R.id.fragment_otherprofile_webview_ability)
        requireView().findViewById<TextView>(R.id.fragment_otherprofile_my_ability_compare).text = "나와 실력 비교"
        webView.isFocusableInTouchMode = false
        webView.settings.javaScriptEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.loadDataWithBaseURL(UrlConfig.DOMAIN, buildAbilityCompareHtml(requireContext(), myRecord, targetRecord), "text/html; charset=UTF-8", null, null)
    }

    /** Ability 객체에서 자식(myRecord/targetRecord)을 꺼내 loadAbilityCompare 호출 */
    private fun loadAbilityCompareFromAbility(ability: ProfileAbility) {
        // ability.myRecord and ability.targetRecord are passed as they are, without the
        // empty-record defaults that the myVS observer applies.
        loadAbilityCompare(ability.myRecord, ability.targetRecord)
    }

    /** 베스트 스코어 정보 표시 (스코어카드 클릭 → 상세 페이지 이동) */
    private fun showBestScore(bestScore: BestScoreData) {
        // Shows the best-score card and binds its click to a scorecard detail page.
        requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_bset_score_layout).visibility = View.VISIBLE
        val ccNameText = requireView().findViewById<TextView>(R.id.fragment_otherprofile_bestScore_cc)
        val dateText = requireView().findViewById<TextView>(R.id.fragment_otherprofile_bestScore_date)
        val scoreText = requireView().findViewById<TextView>(R.id.fragment_otherprofile_bestScore_score)
        val goScorecardList = requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_go_scorecard_list)
        ccNameText.text = bestScore.ccName
        // roundDate is sliced by fixed offsets: characters 0–4 as the year, and 4–6 and 6–8 as
        // month and day, parsed to Int so that a leading zero drops ("07" becomes 7). A string
        // shorter than eight characters, or a null roundDate, throws.
        dateText.text = "${bestScore.roundDate!!.substring(0, 4)}년 ${bestScore.roundDate!!.substring(4, 6).toInt()}월 ${bestScore.roundDate!!.substring(6, 8).toInt()}일"
        scoreText.text = bestScore.bestHitCount
        // The tag carries the BestScoreData so the listener reads it from the clicked view. The
        // detail page opens only when roundNo parses to a number above 0.
        goScorecardList.tag = bestScore
        goScorecardList.setOnClickListener { v: View ->
            val taggedScore = v.tag as BestScoreData
            if (taggedScore.roundNo!!.toInt() > 0) {
                AnalyticsLogger.logEvent(context, "ProfileOthers", "BestScore")
                HybridActivity.invokeWithBaseUrl(context, "/scorecards/#/detail/" + taggedScore.roundNo)
            }
        }
    }

    /** 최근 5라운드 평균 타수 요약 표시 */
    private fun showFiveGameAverage(average: FiveGameAverage) {
        // Reveals the five-game section, shows the average stroke count and builds the filter
        // list, which also loads the first graph.
        requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_latest_fivegame_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score).text = average.averageHitCount
        setupFiveScoreList(average)
    }

    /** 나와 상대 친구의 매치 전적 표시 (라운드 횟수, 승/무/패, 프로필 이미지) */
    private fun showVsRecord(vs: VSData) {
        // The shared-rounds block appears only when at least one of win, tie or lose is non-zero.
        // The total is their sum, so 3 wins, 1 tie and 2 losses print 6 rounds together.
        if (vs.winCount != 0 || vs.tieCount != 0 || vs.loseCount != 0) {
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_no_round).visibility = View.GONE
            expandHeader()
            val friendVsLayout = requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_friend_vs_layout)
            val friendVsRoundCount = requireView().findViewById<TextView>(R.id.fragment_otherprofile_friend_vs_round_count)
            val friendVsRoundWin = requireView().findViewById<TextView>(R.id.fragment_otherprofile_friend_vs_round_win)
            val friendVsRoundTie = requireView().findViewById<TextView>(R.id.fragment_otherprofile_friend_vs_round_tie)
            val friendVsRoundLose = requireView().findViewById<TextView>(R.id.fragment_otherprofile_friend_vs_round_lose)
            val friendVsRoundOthersProfile = requireView().findViewById<CircleImageView>(R.id.fragment_otherprofile_friend_vs_round_others_profile)
            val friendVsRoundGoList = requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_friend_vs_round_go_list)
            fadeInView(friendVsLayout)
            friendVsRoundCount.text = ((vs.loseCount + vs.tieCount + vs.winCount).toString()) + "번 함께 라운드 했어요!"
            friendVsRoundWin.text = (vs.winCount.toString()) + "승"
            friendVsRoundTie.text = (vs.tieCount.toString()) + "무"
            friendVsRoundLose.text = (vs.loseCount.toString()) + "패"
            // The image loaded here uses the viewed user's number.
            NickImageLoader.loadNickImage(context, friendVsRoundOthersProfile, userNo)
            friendVsRoundGoList.setOnClickListener(View.OnClickListener { v: View? ->
                AnalyticsLogger.logEvent(context, "ProfileOthers", "Record")
                CompareAbilityActivity.invoke(requireContext(), userNo)
            })
        }
        // Without a targetRecord the method stops here, so neither myRank nor othersRecentFiveGame
        // is requested through this path. A missing myRecord is replaced by an empty Analysis,
        // whose zero values render as "-".
        if (vs.targetRecord == null) {
            return
        }
        if (vs.myRecord == null) {
            vs.myRecord = Analysis()
        }
        // Requesting the rank here chains the next section: the myRank observer renders
        // showRanking.
        mViewModel.myRank()
        requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_vs_layout).visibility = View.VISIBLE

        // Rows are cleared first so that a repeated myVS emission does not append a second table.
        requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_vs_data).removeAllViews()
        // Row 0 is the header row; rows 1 to 5 each compare one metric. Inflating with a null
        // parent drops the row root's layout_ attributes, and addView then applies the
        // LinearLayout's defaults.
        for (i in 0..5) {
            val otherprofileVsItem = LayoutInflater.from(context).inflate(R.layout.fragment_otherprofile_vs_item, null, false)
            val otherprofileVsItemSubject = otherprofileVsItem.findViewById<TextView>(R.id.fragment_otherprofile_vs_item_subject)
            val otherprofileVsItemMe = otherprofileVsItem.findViewById<TextView>(R.id.fragment_otherprofile_vs_item_me)
            val otherprofileVsItemOthers = otherprofileVsItem.findViewById<TextView>(R.id.fragment_otherprofile_vs_item_others)
            when (i) {
                0 -> {
                    otherprofileVsItemSubject.text = "평균"
                    otherprofileVsItemMe.text = "나"
                    otherprofileVsItemOthers.text = "상대"
                    otherprofileVsItemMe.setTextColor(Color.parseColor("#373737"))
                    otherprofileVsItemMe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    otherprofileVsItemMe.setTypeface(null, Typeface.NORMAL)
                    otherprofileVsItemOthers.setTextColor(Color.parseColor("#373737"))
                    otherprofileVsItemOthers.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    otherprofileVsItemOthers.setTypeface(null, Typeface.NORMAL)
                }
                // Fewer strokes is better, so the lower average turns blue; equal values leave
                // both sides uncoloured. Example: mine 88.6 and theirs 92.0 print "88타" in blue
                // for me and "92타" for them, because toInt() truncates.
                1 -> {
                    otherprofileVsItemSubject.text = "타수"
                    otherprofileVsItemOthers.text = "" + vs.targetRecord!!.averageHitCount.toInt() + "타"
                    // A zero in my record is treated as no data: the cell shows "-" and neither
                    // side is highlighted, whatever the target value.
                    if (vs.myRecord!!.averageHitCount == 0.0f) {
                        otherprofileVsItemMe.text = "-"
                    } else {
                        otherprofileVsItemMe.text = "" + vs.myRecord!!.averageHitCount.toInt() + "타"
                        if (vs.myRecord!!.averageHitCount < vs.targetRecord!!.averageHitCount) {
                            otherprofileVsItemMe.setTextColor(Color.parseColor("#2272ed"))
                        } else if (vs.myRecord!!.averageHitCount > vs.targetRecord!!.averageHitCount) {
                            otherprofileVsItemOthers.setTextColor(Color.parseColor("#2272ed"))
                        }
                    }
                }
                // Longer driver distance is better, so the larger value is highlighted; values are
                // formatted by NumberFormatUtil.toStringFloat and followed by "m".
                2 -> {
                    otherprofileVsItemSubject.text = "드라이버 비거리"
                    otherprofileVsItemOthers.text = "" + NumberFormatUtil.toStringFloat(vs.targetRecord!!.averageDriverDistance) + "m"
                    if (vs.myRecord!!.averageDriverDistance == 0.0f) {
                        otherprofileVsItemMe.text = "-"
                    } else {
                        otherprofileVsItemMe.text = "" + NumberFormatUtil.toStringFloat(vs.myRecord!!.averageDriverDistance) + "m"
                        if (vs.myRecord!!.averageDriverDistance > vs.targetRecord!!.averageDriverDistance) {
                            otherprofileVsItemMe.setTextColor(Color.parseColor("#2272ed"))
                        } else if (vs.myRecord!!.averageDriverDistance < vs.targetRecord!!.averageDriverDistance) {
                            otherprofileVsItemOthers.setTextColor(Color.parseColor("#2272ed"))
                        }
                    }
                }
                // The higher fairway rate gets the highlight.
                3 -> {
                    otherprofileVsItemSubject.text = "페어웨이 안착률"
                    otherprofileVsItemOthers.text = "" + NumberFormatUtil.toStringFloat(vs.targetRecord!!.fairwayRate) + "%"
                    if (vs.myRecord!!.fairwayRate == 0.0f) {
                        otherprofileVsItemMe.text = "-"
                    } else {
                        otherprofileVsItemMe.text = "" + NumberFormatUtil.toStringFloat(vs.myRecord!!.fairwayRate) + "%"
                        if (vs.myRecord!!.fairwayRate > vs.targetRecord!!.fairwayRate) {
                            otherprofileVsItemMe.setTextColor(Color.parseColor("#2272ed"))
                        } else if (vs.myRecord!!.fairwayRate < vs.targetRecord!!.fairwayRate) {
                            otherprofileVsItemOthers.setTextColor(Color.parseColor("#2272ed"))
                        }
                    }
                }
                // Putting follows strokes: the smaller count is highlighted.
                4 -> {
                    otherprofileVsItemSubject.text = "퍼팅수"
                    otherprofileVsItemOthers.text = "" + NumberFormatUtil.toStringFloat(vs.targetRecord!!.averagePutCount) + "타"
                    if (vs.myRecord!!.averagePutCount == 0.0f) {
                        otherprofileVsItemMe.text = "-"
                    } else {
                        otherprofileVsItemMe.text = "" + NumberFormatUtil.toStringFloat(vs.myRecord!!.averagePutCount) + "타"
                        if (vs.myRecord!!.averagePutCount < vs.targetRecord!!.averagePutCount) {
                            otherprofileVsItemMe.setTextColor(Color.parseColor("#2272ed"))
                        } else if (vs.myRecord!!.averagePutCount > vs.targetRecord!!.averagePutCount) {
                            otherprofileVsItemOthers.setTextColor(Color.parseColor("#2272ed"))
                        }
                    }
                }
                // The higher GIR rate gets the highlight.
                5 -> {
                    otherprofileVsItemSubject.text = "GIR"
                    otherprofileVsItemOthers.text = "" + NumberFormatUtil.toStringFloat(vs.targetRecord!!.greenRate) + "%"
                    if (vs.myRecord!!.greenRate == 0.0f) {
                        otherprofileVsItemMe.text = "-"
                    } else {
                        otherprofileVsItemMe.text = "" + NumberFormatUtil.toStringFloat(vs.myRecord!!.greenRate) + "%"
                        if (vs.myRecord!!.greenRate > vs.targetRecord!!.greenRate) {
                            otherprofileVsItemMe.setTextColor(Color.parseColor("#2272ed"))
                        } else if (vs.myRecord!!.greenRate < vs.targetRecord!!.greenRate) {
                            otherprofileVsItemOthers.setTextColor(Color.parseColor("#2272ed"))
                        }
                    }
                }
            }
            otherprofileVsItem.also { requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_vs_data).addView(otherprofileVsItem) }
        }

        // Requested after the table is built; the othersRecentFiveGame observer then configures
        // the graph web view and asks for the five-game average.
        mViewModel.othersRecentFiveGameScore()
    }

    /** 랭킹 데이터 표시 (전체 / 성별 / 등급 순위) */
    private fun showRanking(datas: List<OthersProfileModel.Ranking.Data>) {
        // The ability section fades in only while it is still GONE, so repeated rank emissions do
        // not replay the animation.
        if (requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_my_ability_layout).visibility == View.GONE) {
            fadeInView(requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_my_ability_layout))
        }
        // Ranking is shown only with at least three entries; the best-score container is then
        // pulled up by 50 dp to overlap the rank card. With fewer entries the rank card is hidden
        // and the best-score layout's top margin is reset to 0.
        if (datas.isNotEmpty() && datas.size > 2) {
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_rank_layout).visibility = View.VISIBLE
            (requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_rank_best_container).layoutParams as RelativeLayout.LayoutParams).topMargin = UiUtil.dpToPxWithContext(-50f)
            val rank_whole = requireView().findViewById<TextView>(R.id.fragment_otherprofile_rank_whole)
            val rank_grade = requireView().findViewById<TextView>(R.id.fragment_otherprofile_rank_grade)
            val rank_grade_img = requireView().findViewById<CircleImageView>(R.id.fragment_otherprofile_rank_grade_image)
            val rank_grade_rank = requireView().findViewById<TextView>(R.id.fragment_otherprofile_rank_grade_rank)
            val rank_gender = requireView().findViewById<TextView>(R.id.fragment_otherprofile_rank_gender)
            val rank_gender_text = requireView().findViewById<TextView>(R.id.fragment_otherprofile_rank_gender_text)
            val rank_gender_image = requireView().findViewById<AppCompatImageView>(R.id.fragment_otherprofile_rank_gender_image)
            // Each entry fills one cell according to its type. An unknown type is ignored, and a
            // cell with no entry keeps its previous text.
            for (data in datas) {
                when (data.type) {
                    "GRADE" -> {
                        rank_grade_rank.text = "상위 " + calcRankPercent(data) + "%"
                        rank_grade.text = data.typeValue
                        when {
                            // Same first-match order as applyGradeBackground; a grade name
                            // matching none gets a gray background instead of an icon.
                            data.typeValue!!.contains("독수리") -> {
                                rank_grade_img.setBackgroundResource(R.drawable.img_grade_circle_1_doksuri_rank)
                            }
                            data.typeValue!!.contains("매") -> {
                                rank_grade_img.setBackgroundResource(R.drawable.img_grade_circle_2_mae_rank)
                            }
                            data.typeValue!!.contains("학") -> {
                                rank_grade_img.setBackgroundResource(R.drawable.img_grade_circle_3_hack_rank)
                            }
                            data.typeValue!!.contains("까치") -> {
                                rank_grade_img.setBackgroundResource(R.drawable.img_grade_circle_4_kkachi_rank)
                            }
                            data.typeValue!!.contains("참새") -> {
                                rank_grade_img.setBackgroundResource(R.drawable.img_grade_circle_5_chamsae_rank)
                            }
                            else -> {
                                rank_grade_img.setBackgroundColor(Color.parseColor("#616161"))
                            }
                        }
                    }
                    "SEX" -> {
                        // Any value other than "M", including null, is shown as female.
                        if (data.typeValue == "M") {
                            rank_gender.text = "남성"
                            rank_gender_image.setBackgroundResource(R.drawable.img_rank_gender_male)
                        } else {
                            rank_gender.text = "여성"
                            rank_gender_image.setBackgroundResource(R.drawable.img_rank_gender_female)
                        }
                        rank_gender_text.text = "상위 " + calcRankPercent(data) + "%"
                    }
                    "ALL" -> {
                        // From rank 10000 on, the overall cell switches to a percentage: rank
                        // 25000 of 100000 shows "상위 25%", while rank 12 shows "12위".
                        if (data.rank!!.toInt() >= 10000) {
                            rank_whole.text = "상위 " + calcRankPercent(data) + "%"
                        } else {
                            rank_whole.text = data.rank + "위"
                        }

                    }
                }
            }
        } else {
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_rank_layout).visibility = View.GONE
            (requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_bset_score_layout).layoutParams as FrameLayout.LayoutParams).topMargin = 0
        }
    }

    /** 최근 5경기 그래프 WebView 설정 후 평균 데이터 요청 */
    private fun showFiveGameRecent(datas: List<FiveGameRecentData>) {
        // Only prepares the graph web view. The graph itself is loaded by the adapter from
        // mViewModel.dataMyRecentFiveGame once the requested average arrives through the
        // myFiveGameAverage observer.
        val webview = requireView().findViewById<WebView>(R.id.fragment_otherprofile_webview_five_game_recent)
        webview.settings.javaScriptEnabled = true
        webview.isHorizontalScrollBarEnabled = false
        webview.isVerticalScrollBarEnabled = false
        webview.setBackgroundColor(Color.TRANSPARENT)
        mViewModel.myFiveGameAverage()
    }

    /** 프로필 상단 정보 표시 (닉네임, 등급, 핸디, 평균타수, 랭킹, 관계별 버튼 분기) */
    private fun showProfileHeader(entity: Entity) {
        val profileImage = requireView().findViewById<CircleImageView>(R.id.fragment_otherprofile_img)
        val gradeText = requireView().findViewById<TextView>(R.id.fragment_otherprofile_grade_text)
        val userName = requireView().findViewById<TextView>(R.id.fragment_otherprofile_name)
        val handy = requireView().findViewById<TextView>(R.id.fragment_otherprofile_handy)
        val bestScore = requireView().findViewById<TextView>(R.id.fragment_otherprofile_career)
        val averageScore = requireView().findViewById<TextView>(R.id.fragment_otherprofile_average)
        val ranking = requireView().findViewById<TextView>(R.id.fragment_otherprofile_ranking)
        val myFeed = requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_my_feed)
        val edit = requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit)
        val rankingPercent = requireView().findViewById<TextView>(R.id.fragment_otherprofile_ranking_percent)
        val profileBg = requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_header_profile_bg)
        // On one's own profile, a tap opens the locally stored nick image file; for anyone else it
        // opens the remote image URL for userNo. Failures, for example while reading the login
        // info, are printed instead of thrown.
        profileImage.setOnClickListener(View.OnClickListener { v: View? ->
            try {
                if (userNo == Auth.getLoginUserInfo(context).userNo) {
                    PhotoViewActivity.invoke(context, MyInfoManager.getInstance(requireContext()).myNickImageFilePath)
                } else {
                    PhotoViewActivity.invoke(context, NickImageLoader.NickImageUrl.getNickImageUrl(userNo, null), true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        NickImageLoader.loadNickImageRemoveBlink(context, profileImage, entity.userNo!!.toInt())
        gradeText.text = entity.gradeName
        userName.text = entity.userNickName
        // The loading overlay is hidden before the grade art is applied.
        requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_loading).visibility = View.GONE
        applyGradeBackground(entity, profileBg)
        val hostContext = context
        // Only a ProfileTargetActivity host receives the action setting and switches the header
        // labels to best score and hit unit.
        if (hostContext is ProfileTargetActivity) {
            hostContext.addActionSetting(this, entity)
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_header_career_text).text = resources.getString(R.string.otherprofile_best_score)
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_unit).text = resources.getString(R.string.otherprofile_hit)
        }
        // Set here and overwritten again in each relationship branch below.
        if (entity.relationship!!.toInt() == RelationShipType.Friend.value) {
            mType = ProfileType.Friend
        }
        // On the signed-in user's own profile, the nickname follows myInfoViewModel so that edits
        // appear live. The observer uses the host context as its LifecycleOwner, so that host must
        // implement it.
        if (entity.userNo!!.toInt() == MyInfoManager.getInstance(requireContext()).userNo) {
            val myInfoViewModel = MyInfoManager.getInstance(requireContext()).myInfoViewModel
            NickImageLoader.loadMyNickImageObserve(context, profileImage, entity.userNo!!.toInt())
            myInfoViewModel.myUserNickName.observe((context as LifecycleOwner), Observer { nickName ->
                setNickNameText(userName, nickName)
            })
        } else {
            NickImageLoader.loadNickImageRemoveBlink(context, profileImage, entity.userNo!!.toInt())
            userName.text = entity.userNickName
        }
        gradeText.text = entity.gradeName
        // Nothing changes when gHandy is null. FiveGameUnder prints the not-defined string at 15
        // dp with 4 dp bottom padding. Otherwise the text is 24 dp and a positive value gets a
        // plus sign: "3.2" becomes "+3.2", while "0" and "-1.5" print unchanged. toFloat() throws
        // on a non-numeric string.
        entity.gHandy?.let {
            if (entity.profileStatus == ProfileStatus.FiveGameUnder.value) {
                handy.text = resources.getString(R.string.otherprofile_not_define)
                handy.setPadding(0, 0, 0, UiUtil.dpToPxWithContext(4f))
                handy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            } else {
                handy.setPadding(0, 0, 0, 0)
                handy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                if (it.toFloat() > 0) {
                    handy.text = "+" + it
                } else {
                    handy.text = "" + it
                }
            }
        }
        // Only the Normal status fills these fields; for other statuses they keep their layout
        // defaults or previous values.
        if (entity.profileStatus == ProfileStatus.Normal.value && entity.profileStatus != ProfileStatus.Private.value) {
            entity.bestHitCount?.let {
                bestScore.text = it
            }
            entity.averageHitCount?.let {
                averageScore.text = it
            }
            // Ranks above 10000 are shown as a whole percent of rankTotal: 15000 of 60000 gives
            // 25, followed by "%". Smaller ranks print the rank itself with "위". If either value
            // is null, the field shows "- ".
            if (entity.userRank != null && entity.rankTotal != null) {
                if (entity.userRank!!.toInt() > 10000) {
                    ranking.text = ((entity.userRank!!.toFloat() / entity.rankTotal!!.toFloat()) * 100).toInt().toString()
                    rankingPercent.text = "%"
                } else {
                    ranking.text = "" + entity.userRank!!.toInt()
                    rankingPercent.text = "위"
                }
            } else {
                ranking.text = "- "
            }
        }

        // The feed button logs a different analytics event for one's own profile, then opens the
        // feed with the user number and nickname; a null nickname throws there.
        myFeed.setOnClickListener(View.OnClickListener { v: View? ->
            if (entity.userNo!!.toInt() == Auth.getLoginUserInfo(context).userNo) {
                AnalyticsLogger.logEvent(context, "Profile", "MyFeed")
            } else {
                AnalyticsLogger.logEvent(context, "ProfileOthers", "Feed")
            }
            ProfileFeedActivity.invoke(requireContext(), entity.userNo!!.toInt(), entity.userNickName!!)
        })
        // A view keeps only one click listener, so the listeners set on fragment_otherprofile_edit
        // here and in the relationship branches are replaced by bindEditClick at the end of this
        // method. The handler that stays in effect is onRelationButtonClick.
        edit.setOnClickListener(View.OnClickListener { v: View? ->
            AnalyticsLogger.logEvent(context, "Profile", "Edit")
            SettingMyProfileActivity.invoke(requireContext())
        })
        val gift = requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_gift)
        // Opens the gift page for userNo in HybridActivity with a title bar; setPackage limits the
        // intent to this app's own package.
        gift.setOnClickListener(View.OnClickListener { v: View? ->
            val initData = WebViewInitData(UrlConfig.getSendPlusItemGiftToFriendUrl(userNo))
            initData.initTitleBarEnable = true
            val intent = Intent(requireContext(), HybridActivity::class.java)
            intent.putExtra(WebViewInitData::class.java.name, initData)
            intent.setPackage(requireContext().packageName)
            requireContext().startActivity(intent)
        })
        // Accounts whose grade name contains "휴면" lose the gift button. A null gradeName throws
        // and is caught here, leaving the button as it was.
        try {
            if (entity.gradeName!!.contains("휴면")) {
                requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_gift).visibility = View.GONE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Each known relationship sets the action button's label, icon and visibility.
        // RejectRequest, or any other value, matches no branch, so the button keeps its previous
        // state. Only the blocked branch hides the feed button.
        if (entity.relationship!!.toInt() == RelationShipType.None.value) {
            mType = ProfileType.Others
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_my_feed).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_my_Text).text = "피드"
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_edit_text).text = "친구요청"
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).setBackgroundResource(R.drawable.ico_fadd)
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.fragment_otherprofile_edit_dummy).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_secret_layout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).setOnClickListener(View.OnClickListener { view: View -> onNoneRelationClick(view) })
        } else if (entity.relationship!!.toInt() == RelationShipType.Friend.value) {
            mType = ProfileType.Others
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_my_feed).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_my_Text).text = "피드"
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_edit_text).text = "골친"
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).setBackgroundResource(R.drawable.ico_ffriend)
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.fragment_otherprofile_edit_dummy).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).setOnClickListener(View.OnClickListener { view: View -> onFriendRelationClick(view) })
        } else if (entity.relationship!!.toInt() == RelationShipType.RequestFriend.value) {
            mType = ProfileType.Others
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_my_feed).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_my_Text).text = "피드"
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_edit_text).text = "요청취소"
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).setBackgroundResource(R.drawable.ico_fcancel)
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.fragment_otherprofile_edit_dummy).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).setOnClickListener(View.OnClickListener { view: View -> onRequestRelationClick(view) })
        } else if (entity.relationship!!.toInt() == RelationShipType.ReceiveRequest.value) {
            mType = ProfileType.Others
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_my_feed).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_my_Text).text = "피드"
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_edit_text).text = "친구수락"
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).setBackgroundResource(R.drawable.ico_ffriend)
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.fragment_otherprofile_edit_dummy).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).setOnClickListener(View.OnClickListener { view: View -> onReceiveRelationClick(view) })
        } else if (entity.relationship!!.toInt() == RelationShipType.BlockFriend.value) {
            mType = ProfileType.Others
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_my_feed).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_edit_text).text = "차단함"
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).setBackgroundResource(R.drawable.ico_fblock)
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_edit_img).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.fragment_otherprofile_edit_dummy).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_gift).visibility = View.GONE
            averageScore.text = "-"
            ranking.text = "-"
            bestScore.text = "-"
            rankingPercent.text = "위"
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).setOnClickListener(View.OnClickListener { view: View -> onBlockRelationClick(view) })
        }
        // Installs the handler used for every relationship state, after the branch listeners
        // above.
        bindEditClick(entity)
        // Private profiles and blocked users collapse the header and hide every record section
        // behind the secret layout; no VS request is made, so the chained rank and five-game
        // requests never start. FiveGameUnder also collapses but still requests VS data. Every
        // other status expands the header, requests VS data and toggles the membership badge by a
        // case-insensitive "y".
        if (entity.profileStatus == ProfileStatus.Private.value || (entity.relationship!!.toInt() == RelationShipType.BlockFriend.value)) {
            collapseHeader()
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_vs_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_friend_vs_layout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_rank_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_my_ability_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_no_round).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_latest_fivegame_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_secret_layout).visibility = View.VISIBLE
        } else if (entity.profileStatus == ProfileStatus.FiveGameUnder.value) {
            collapseHeader()
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_my_ability_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_secret_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_no_round).visibility = View.VISIBLE
            mViewModel.myVS(Auth.getLoginUserInfo(context).userNo, userNo)
        } else {
            expandHeader()
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_secret_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_no_round).visibility = View.GONE
            mViewModel.myVS(Auth.getLoginUserInfo(context).userNo, userNo)
            if (entity.membershipYn.equals("y", true)) {
                requireView().findViewById<ImageView>(R.id.fragment_otherprofile_img_g_member).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.fragment_otherprofile_img_g_member).visibility = View.GONE
            }
        }
    }

    private fun setNickNameText(name: TextView, nickName: String?) {
        name.text = nickName
    }

    /** 최근 5경기 평균 항목 리스트 구성 후 첫 항목 그래프 로드 */
    private fun setupFiveScoreList(data: FiveGameAverage) {
        // Builds a separate FiveGameAverage copy per item so that each carries its own
        // selectedState. ProfileType.Me gets 1000 copies whose labels repeat every five positions,
        // because binding uses position % 5; position 500 (500 % 5 = 0) is therefore a stroke
        // item. Every other type gets a single copy at index 0.
        val list = ArrayList<FiveGameAverage>()
        for (i in 0 until 1000) {
            val average = FiveGameAverage()
            average.averageDriverDistance = data.averageDriverDistance
            average.fairwayRate = data.fairwayRate
            average.greenRate = data.greenRate
            average.averageHitCount = data.averageHitCount
            average.averagePutCount = data.averagePutCount
            average.selectedState = false
            if (ProfileType.Me == mType) {
                list.add(average)
            } else if (i == 0) {
                list.add(average)
            }
        }
        // The layout manager and adapter are created fresh on each call, which discards the
        // previous selection state.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.fragment_otherprofile_latest_five_score_recycler)
        val customLayoutManager = CustomLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        customLayoutManager.scrollSpeed = 0.2f
        customLayoutManager.order = CustomLinearLayoutManager.Order.START
        customLayoutManager.offset = UiUtil.dpToPxWithContext(19f)
        val adapter = FiveScoreAverageAdapter(requireContext(), list)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = customLayoutManager
        recyclerView.isFocusableInTouchMode = true
        val linearLayoutManager = requireView().findViewById<RecyclerView>(R.id.fragment_otherprofile_latest_five_score_recycler).layoutManager as LinearLayoutManager
        // The filter row is hidden, and the stroke graph (position 0) is loaded directly from
        // dataMyRecentFiveGame, independent of any selection.
        recyclerView.visibility = View.GONE
        linearLayoutManager.scrollToPosition(0)
        adapter.loadRecentFiveGameGraph(mViewModel.dataMyRecentFiveGame, 0)
    }

    /**
     * Observers are registered with the fragment itself as owner, so they stop delivering once it
     * is destroyed. Each section's observer ignores null values and prints its own rendering
     * errors, so one broken section does not stop the others.
     */
    @RequiresApi(26)
    override fun initView() {
        requireView().findViewById<GRefreshLayout>(R.id.fragment_otherprofile_refresh_layout).setOnRefreshListener(this)
        // The ViewModel is scoped to this fragment and initialised with userNo and mType as they
        // are at this moment.
        val otherProfileViewModel = ViewModelProvider(this).get(OtherProfileViewModel::class.java).init(requireContext(), getApiService(), userNo, mType)
        mViewModel = otherProfileViewModel
        otherProfileViewModel.setRefreshLayout(requireView().findViewById<GRefreshLayout>(R.id.fragment_otherprofile_refresh_layout))
        // Pre-fills name, grade, handicap and background from the host's mFriend before the
        // network data arrives. If the host is not a ProfileTargetActivity or mFriend is null, the
        // exception is printed and the screen waits for otherProfileData.
        try {
            loadFriendHeader()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Runs again whenever a relationship action assigns the edited entity back to
        // otherProfileData, which re-renders the header with the new button.
        mViewModel.otherProfileData.observe(this, Observer { entity ->
            try {
                showProfileHeader(entity!!)
                // Theme data arrives separately. Each delivered theme with an itemCode is copied
                // into entity.themeData, stored in theme and announced by a toast one second
                // later. The background is then reapplied so that theme art replaces the plain
                // grade art; this also runs when no theme arrived.
                mViewModel.othersProfileLineThemeModel()
                mViewModel.othersProfileLineTheme.observe(this@OthersProfileFragment, Observer { lineTheme ->
                    if (lineTheme != null) {
                        val itemCode = lineTheme.itemCode
                        if (itemCode != null) {
                            entity.themeData.setData(lineTheme)
                            theme = lineTheme
                            Handler().postDelayed({ themeDescToastToggle(itemCode) }, 1000)
                        }
                    }
                    val profileBg = requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_header_profile_bg)
                    applyGradeBackground(entity, profileBg)
                })
            } catch (e: Throwable) {
                // If the header fails, the fallback actions are shown and the progress bar is
                // hidden in finally, so the spinner disappears even if showDefaultActions itself
                // throws.
                try {
                    e.printStackTrace()
                    showDefaultActions()
                } finally {
                    requireView().findViewById<ProgressBar>(R.id.fragment_otherprofile_progressbar).visibility = View.GONE
                }
            }
            requireView().findViewById<ProgressBar>(R.id.fragment_otherprofile_progressbar).visibility = View.GONE
        })
        mViewModel.myGameAbility.observe(this, Observer { ability ->
            if (ability != null) {
                try {
                    loadAbilityCompareFromAbility(ability)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })
        // showVsRecord runs first and returns early without a targetRecord. The records are then
        // defaulted to empty Analysis objects so that the ability chart always loads, with zeros
        // where data was missing.
        mViewModel.myVS.observe(this, Observer { data ->
            if (data != null) {
                try {
                    showVsRecord(data)
                    if (data.myRecord == null) {
                        data.myRecord = Analysis()
                    }
                    if (data.targetRecord == null) {
                        data.targetRecord = Analysis()
                    }
                    loadAbilityCompare(data.myRecord!!, data.targetRecord!!)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })
        // Delivers the average requested by showFiveGameRecent; showFiveGameAverage then builds
        // the filter list, which loads the stroke graph.
        mViewModel.myFiveGameAverage.observe(this, Observer { dataFiveGameAverage ->
            if (dataFiveGameAverage != null) {
                try {
                    showFiveGameAverage(dataFiveGameAverage)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })
        mViewModel.othersRecentFiveGame.observe(this, Observer { dataFiveGameRecent ->
            if (dataFiveGameRecent != null) {
                try {
                    showFiveGameRecent(dataFiveGameRecent)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })
        mViewModel.myRank.observe(this, Observer { data ->
            if (data != null) {
                try {
                    showRanking(data)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun clearData() {}
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Logs a page view on every resume, including returns from the feed, scorecard or gift
     * screens.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackPageView(requireContext(), "ProfileOthers")
    }

    /**
     * The layout is inflated without attaching it to the container; requireView() in initView and
     * elsewhere returns this root.
     */
    override fun onCreateView(inflater: LayoutInflater, fragmentContainer: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, fragmentContainer, savedInstanceState)
        mRootView = inflater.inflate(R.layout.fragment_others_profile, fragmentContainer, false)
        return mRootView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun update(id: String, data: JsonElement?) {
    }

    /**
     * reload() is asked to fetch again and the spinner is forced on; the refresh layout was handed
     * to the ViewModel in initView via setRefreshLayout.
     */
    override fun onRefresh() {
        mViewModel.reload()
        requireView().findViewById<GRefreshLayout>(R.id.fragment_otherprofile_refresh_layout).isRefreshing = true
    }

    private fun loadFriendHeader() {
        val activity = context as ProfileTargetActivity
        val friend = activity.mFriend!!
        val nickName = friend.userNickName
        val gradeName = friend.gradeName
        val gHandy = friend.gHandy
        requireView().findViewById<TextView>(R.id.fragment_otherprofile_name).text = nickName
        requireView().findViewById<TextView>(R.id.fragment_otherprofile_grade_text).text = gradeName
        // The handicap is skipped when gHandy's integer part equals -999, leaving the layout's
        // default text. Otherwise it uses the 24 dp style, with a plus sign for positive values,
        // as in showProfileHeader.
        if (gHandy.toInt() != -999) {
            val strHandy = "" + gHandy
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_handy).setPadding(0, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.fragment_otherprofile_handy).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            if (gHandy > 0) {
                requireView().findViewById<TextView>(R.id.fragment_otherprofile_handy).text = "+$strHandy"
            } else {
                requireView().findViewById<TextView>(R.id.fragment_otherprofile_handy).text = strHandy
            }
        }
        // A fresh Entity with only gradeName set is passed so that applyGradeBackground can pick
        // the grade art before the full profile arrives.
        val entity = Entity()
        entity.gradeName = gradeName
        val profileBg = requireView().findViewById<LinearLayout>(R.id.fragment_otherprofile_header_profile_bg)
        applyGradeBackground(entity, profileBg)
    }

    /** 순위 퍼센트 계산 (1% 미만이면 1%로 처리) */
    private fun calcRankPercent(data: Data): Int {
        // Rank is divided by total, multiplied by 100, raised to at least 1 and truncated: rank 3
        // of 1000 gives 0.3 and shows 1, and rank 57 of 200 gives 28.5 and shows 28. A total of 0
        // gives Infinity, which toInt() turns into Int.MAX_VALUE; 0 of 0 gives NaN, which fails
        // the < 1 test and becomes 0. A null rank or totalCount throws.
        val rankPercentage = (data.rank!!.toFloat() / data.totalCount!!.toFloat()) * 100
        return (if (rankPercentage < 1) 1f else rankPercentage).toInt()
    }

    /**
     * An inner class so it can read the fragment's mType, mViewModel and label and unit arrays.
     * Selection is held twice: as selectedState on each data item, which survives view recycling,
     * and as the selected views and position, which are used to clear the previous choice on the
     * next click.
     */
    inner class FiveScoreAverageAdapter(val mContext: Context, private val datas: List<FiveGameAverage>) : RecyclerView.Adapter<FiveScoreAverageAdapter.FilterViewHolder>() {
        private var selectedTitleView: TextView? = null
        private var selectedLayoutView: FrameLayout? = null
        /**
         * -1 means nothing has been selected yet; onFilterItemClick skips clearing a data item in
         * that case.
         */
        private var selectedPosition = -1
        private var defaultSelectionDone = false // 기본 선택을 1회만 적용하는 플래그
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.fragment_otherprofile_latest_five_filter, parent, false)
            return FilterViewHolder(view)
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        /**
         * Holders are recycled, so every bind resets selection and then re-derives it from the
         * item's selectedState.
         */
        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.title.isSelected = false
            when (position % 5) {
                0 -> {
                    holder.title.text = getFiveScoreAverageText().get(0)
                    // Applies only for ProfileType.Me, only at position 500 and only once per
                    // adapter: the item is marked selected, its views are remembered and the
                    // stroke graph is loaded.
                    if (ProfileType.Me == mType && position == 500 && !defaultSelectionDone) { // 기본 선택 (1회)
                        defaultSelectionDone = true
                        holder.title.isSelected = true
                        holder.layout.isSelected = true
                        datas[position].selectedState = true
                        selectedTitleView = holder.title
                        selectedLayoutView = holder.layout
                        selectedPosition = position
                        holder.title.setTypeface(null, Typeface.BOLD)
                        loadRecentFiveGameGraph(mViewModel.dataMyRecentFiveGame, position)
                    }
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_blue)
                }
                1 -> {
                    holder.title.text = getFiveScoreAverageText().get(1)
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_green)
                }
                2 -> {
                    holder.title.text = getFiveScoreAverageText().get(2)
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_orange)
                }
                3 -> {
                    holder.title.text = getFiveScoreAverageText().get(3)
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_purple)
                }
                4 -> {
                    holder.title.text = getFiveScoreAverageText().get(4)
                    holder.layout.setBackgroundResource(R.drawable.selector_otherprofile_latest_five_filter_red)
                }
            }
            // Applied after the default selection, so the item's state alone decides the
            // highlighted look.
            holder.title.isSelected = datas[position].selectedState
            holder.layout.isSelected = datas[position].selectedState
            holder.layout.tag = position
            if (holder.title.isSelected) {
                holder.title.setTypeface(null, Typeface.BOLD)
            } else
                holder.title.setTypeface(null, Typeface.NORMAL)
            // Passes this adapter and the outer fragment explicitly to onFilterItemClick.
            holder.layout.setOnClickListener { v: View -> onFilterItemClick(this, this@OthersProfileFragment, v) }
        }

        /**
         * Clears the previous selection in both the views and the data, then marks the clicked
         * layout and its TextView child as selected and bold. The summary shows the metric chosen
         * by position % 5: position 7 gives 2, so the fairway rate with "%" and the fairway image.
         * Finally the graph for that position is loaded and the list scrolls to it.
         */
        private fun onFilterItemClick(adapter: FiveScoreAverageAdapter, fragment: OthersProfileFragment, view: View) {
            // Both remembered views come from the previous click; the title is the TextView child
            // that was found inside that layout.
            if (adapter.selectedLayoutView != null) {
                adapter.selectedTitleView!!.isSelected = false
                adapter.selectedLayoutView!!.isSelected = false
                adapter.selectedTitleView!!.setTypeface(null, Typeface.NORMAL)
            }
            if (adapter.selectedPosition != -1) {
                adapter.datas[adapter.selectedPosition].selectedState = false
            }
            // The position comes from the tag written in onBindViewHolder, so it refers to the
            // item the clicked view was last bound to.
            val position = view.tag as Int
            val layoutView = view as FrameLayout
            layoutView.isSelected = true
            adapter.datas[position].selectedState = true
            val childCount = layoutView.childCount
            for (i in 0 until childCount) {
                val childView = layoutView.getChildAt(i)
                if (childView is TextView) {
                    adapter.selectedTitleView = childView
                    adapter.selectedTitleView!!.isSelected = true
                    adapter.selectedTitleView!!.setTypeface(adapter.selectedTitleView!!.typeface, Typeface.BOLD)
                }
            }
            adapter.selectedLayoutView = layoutView
            when (position % 5) {
                0 -> {
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score).text = adapter.datas[position].averageHitCount!!
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score_sub).text = fragment.getFiveScoreAverageUnit().get(0)
                    fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_average_img).setImageResource(R.drawable.img_average_hit_count)
                    adapter.selectedPosition = position
                }
                1 -> {
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score).text = adapter.datas[position].averageDriverDistance!!
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score_sub).text = fragment.getFiveScoreAverageUnit().get(1)
                    fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_average_img).setImageResource(R.drawable.img_average_driver_distance)
                    adapter.selectedPosition = position
                }
                2 -> {
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score).text = adapter.datas[position].fairwayRate!!
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score_sub).text = fragment.getFiveScoreAverageUnit().get(2)
                    fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_average_img).setImageResource(R.drawable.img_average_fairway_rate)
                    adapter.selectedPosition = position
                }
                3 -> {
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score).text = adapter.datas[position].averagePutCount!!
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score_sub).text = fragment.getFiveScoreAverageUnit().get(3)
                    fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_average_img).setImageResource(R.drawable.img_average_put_count)
                    adapter.selectedPosition = position
                }
                4 -> {
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score).text = adapter.datas[position].greenRate!!
                    fragment.requireView().findViewById<TextView>(R.id.fragment_otherprofile_average_score_sub).text = fragment.getFiveScoreAverageUnit().get(4)
                    fragment.requireView().findViewById<ImageView>(R.id.fragment_otherprofile_average_img).setImageResource(R.drawable.img_average_green_rate)
                    adapter.selectedPosition = position
                }
            }
            adapter.loadRecentFiveGameGraph(fragment.mViewModel.dataMyRecentFiveGame, position)
            // smoothScrollToPosition is launched on the main dispatcher, so it runs after this
            // click handler returns.
            CoroutineScope(Dispatchers.Main).launch {
                fragment.requireView().findViewById<RecyclerView>(R.id.fragment_otherprofile_latest_five_score_recycler).smoothScrollToPosition(position)
            }
        }

        /** 선택한 항목의 최근 5경기 그래프를 WebView에 로드 */
        fun loadRecentFiveGameGraph(dataMyRecentFiveGame: List<FiveGameRecentData>, position: Int) {
            // Builds the template for the given position and loads it with DOMAIN as the base URL.
            // It is used for the initial graph in setupFiveScoreList, for the default selection
            // and for each click.
            requireView().findViewById<WebView>(R.id.fragment_otherprofile_webview_five_game_recent).loadDataWithBaseURL(UrlConfig.DOMAIN, buildFiveGameGraphHtml(requireContext(), dataMyRecentFiveGame, position),
                "text/html; charset=UTF-8", null, null)
        }

        /**
         * Caches the title and layout lookups once per inflated item.
         */
        inner class FilterViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
            var title: TextView
            var layout: FrameLayout

            init {
                title = mView.findViewById<TextView>(R.id.fragment_otherprofile_latest_five_filter_text)
                layout = mView.findViewById<FrameLayout>(R.id.fragment_otherprofile_latest_five_filter_layout)
            }
        }

    }

    /**
     * The final click handler for the action button: every relationship state is routed through
     * onRelationButtonClick with the entity it was rendered from.
     */
    private fun bindEditClick(entity: Entity) {
        val fragment = this
        requireView().findViewById<FrameLayout>(R.id.fragment_otherprofile_edit).setOnClickListener { v: View -> onRelationButtonClick(fragment, entity, v) }
    }

    /**
     * 0 : 아무사이도 아닌 상태. 친구 요청을 보내는 상태를 만들어 둠
     * 1 : 친구사이임. 친구 끊기를 요청하는 팝업을 띄워주면 됨
     * 11: 상대방에게 친구 요청을 보낸 상태임, 친구요청을 취소하는 작업을 하면됨
     * 12: 상대방으로부터 친구 요청을 받은 상태임. 받은 친구요청을 수락하게 됨
     * 255: 블락사이. 블락 해제를 요청하는 작업을 해주면 됨.
     */
    private fun onRelationButtonClick(fragment: OthersProfileFragment, entity: Entity, view: View) {
        // The dialog builder is created on every click but shown only for Friend and BlockFriend,
        // which ask for confirmation first. Each action runs in a new main-thread coroutine that
        // is not tied to the fragment's lifecycle, which is why every branch checks isAdded after
        // the suspend call.
        val alertDialogBuilder: AlertDialogBuilder = AlertDialogBuilder(fragment.context)
        when (entity.relationship!!.toInt()) {
            // None and RejectRequest both send a new friend request; when toFriendClass returns
            // null, the click ends without a request.
            RelationShipType.None.value,
            RelationShipType.RejectRequest.value -> {
                val friend = entity.toFriendClass() ?: return
                CoroutineScope(Dispatchers.Main).launch {
                    val result = UsersManager.requestJoinFriend(friend)
                    // The fragment may have been detached during the suspend call; returning here
                    // keeps requireContext() from throwing.
                    if (!fragment.isAdded) return@launch
                    // A null result shows the network-error toast. A result that failed shows its
                    // errorMsg when there is one, and nothing otherwise.
                    result?.also {
                        if (it.isSuccess) {
                            // On success the relationship string is changed and the same entity is
                            // reassigned to otherProfileData, so the header observer re-renders
                            // the button as a pending request.
                            entity.relationship = RelationShipType.RequestFriend.value.toString()
                            fragment.mViewModel.otherProfileData.value = entity
                            fragment.getString(R.string.str_friend_list_toast_message_request).showToast(fragment.requireContext())
                            AnalyticsLogger.logEvent(fragment.context, "ProfileOthers", "AddToFavorite")
                        } else {
                            it.errorMsg?.also { errMsg -> errMsg.showToast(fragment.requireContext()) }
                        }
                    } ?: fragment.getString(R.string.str_exception_network_err).showToast(fragment.requireContext())
                }
            }
            // Breaking a friendship needs confirmation. On success the relationship becomes None
            // and the header re-renders with the friend-request button.
            RelationShipType.Friend.value -> {
                alertDialogBuilder.setMessage(fragment.requireContext().getString(R.string.str_friend_list_dialog_message_break))
                alertDialogBuilder.setPositiveButton(R.string.confirm) { dialog: DialogInterface, _: Int ->
                    val friend = entity.toFriendClass() ?: return@setPositiveButton
                    CoroutineScope(Dispatchers.Main).launch {
                        val result = UsersManager.removeFriend(friend.userNo)
                        if (!fragment.isAdded) return@launch
                        result?.also {
                            if (it.isSuccess) {
                                AnalyticsLogger.logEvent(fragment.context, "ProfileOthers", "AddToFavorite")
                                Toast.makeText(fragment.context, R.string.str_friend_list_toast_message_break, Toast.LENGTH_SHORT).show()
                                entity.relationship = RelationShipType.None.value.toString()
                                fragment.mViewModel.otherProfileData.value = entity
                            } else {
                                it.errorMsg?.also { errMsg -> errMsg.showToast(fragment.requireContext()) }
                            }
                        } ?: fragment.getString(R.string.str_exception_network_err).showToast(fragment.requireContext())
                    }
                }
                alertDialogBuilder.setNegativeButton(R.string.cancel, null)
                alertDialogBuilder.show()
            }
            // Unblocking also asks first. On success the relationship becomes None and the friend
            // list is refreshed, without a toast.
            RelationShipType.BlockFriend.value -> {
                alertDialogBuilder.setMessage(fragment.requireContext().getString(R.string.str_friend_list_dialog_message_unblock))
                alertDialogBuilder.setPositiveButton(R.string.confirm) { dialog: DialogInterface, _: Int ->
                    val friend = entity.toFriendClass() ?: return@setPositiveButton
                    CoroutineScope(Dispatchers.Main).launch {
                        val result = UsersManager.unblockFriend(friend.userNo)
                        if (!fragment.isAdded) return@launch
                        result?.also {
                            if (it.isSuccess) {
                                entity.relationship = RelationShipType.None.value.toString()
                                fragment.mViewModel.otherProfileData.value = entity
                                FriendListManager.getInstance(fragment.requireContext()).refresh()
                            } else {
                                it.errorMsg?.also { errMsg -> errMsg.showToast(fragment.requireContext()) }
                            }
                        } ?: fragment.getString(R.string.str_exception_network_err).showToast(fragment.requireContext())
                    }
                }
                alertDialogBuilder.setNegativeButton(R.string.cancel, null)
                alertDialogBuilder.show()
            }
            // Cancels a sent request with no confirmation; on success the relationship returns to
            // None.
            RelationShipType.RequestFriend.value -> {
                val friend = entity.toFriendClass() ?: return
                CoroutineScope(Dispatchers.Main).launch {
                    val result = UsersManager.requestCancelJoinFriend(friend.userNo)
                    if (!fragment.isAdded) return@launch
                    result?.also {
                        if (it.isSuccess) {
                            entity.relationship = RelationShipType.None.value.toString()
                            fragment.mViewModel.otherProfileData.value = entity
                            fragment.getString(R.string.str_friend_list_toast_message_cancel_request).showToast(fragment.requireContext())
                        } else {
                            it.errorMsg?.also { errMsg -> errMsg.showToast(fragment.requireContext()) }
                        }
                    } ?: fragment.getString(R.string.str_exception_network_err).showToast(fragment.requireContext())
                }

            }
            // Accepts a received request; on success the relationship becomes Friend and the toast
            // starts with the friend's nickname.
            RelationShipType.ReceiveRequest.value -> {
                val friend = entity.toFriendClass() ?: return
                CoroutineScope(Dispatchers.Main).launch {
                    val result = UsersManager.joinAcceptFriend(friend)
                    if (!fragment.isAdded) return@launch
                    result?.also {
                        if (it.isSuccess) {
                            entity.relationship = RelationShipType.Friend.value.toString()
                            fragment.mViewModel.otherProfileData.value = entity
                            "${friend.userNickName} ${fragment.getString(R.string.str_profile_btn_friend_received_success)}".showToast(fragment.requireContext())
                        } else {
                            it.errorMsg?.also { errMsg -> errMsg.showToast(fragment.requireContext()) }
                        }
                    } ?: fragment.getString(R.string.str_exception_network_err).showToast(fragment.requireContext())
                }
            }
        }
    }

    private fun onFriendRelationClick(view: View) {}

    private fun onRequestRelationClick(view: View) {}

    private fun onReceiveRelationClick(view: View) {}

    private fun onBlockRelationClick(view: View) {}

    private fun onNoneRelationClick(view: View) {}

    /**
     * Posted one second after a theme arrives, so by then the activity may be finishing or the
     * view may be gone; the first case is checked and the second is caught. The toast image is
     * chosen by code family, and an unknown code keeps whatever image was set before. The image is
     * shown, then hidden again two seconds later.
     */
    fun themeDescToastToggle(itemCode: String) {
        try {
            val activity = activity
            if (activity != null && !activity.isFinishing) {
                // A nullable lookup: when the view has no toast image, nothing is shown and no
                // hide is scheduled.
                if (requireView().findViewById<ImageView?>(R.id.fragment_otherprofile_header_profile_line_desc_toast) != null) {
                    val toastView = requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_profile_line_desc_toast)
                    when(itemCode) {
                        getLine_brown(), getLine_choco(), getLine_sally(), getLine_coni() -> toastView.setImageResource(R.drawable.img_toast_theme_line)
                        getBirdie_family_ball(), getBirdie_family_buddy(), getBirdie_family_swing() -> toastView.setImageResource(R.drawable.img_toast_theme_birdie)
                        getJinro() -> toastView.setImageResource(R.drawable.img_toast_theme_jinro)
                        getSpring() -> toastView.setImageResource(R.drawable.img_toast_theme_spring)
                        getSummer() -> toastView.setImageResource(R.drawable.img_toast_theme_summer)
                    }
                    requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_profile_line_desc_toast).visibility = View.VISIBLE
                    Handler().postDelayed({ hideLineDescToast() }, 2000)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Runs two seconds after the toast appears. If the view was destroyed in the meantime,
     * requireView() throws and the error is printed.
     */
    private fun hideLineDescToast() {
        try {
            requireView().findViewById<ImageView>(R.id.fragment_otherprofile_header_profile_line_desc_toast).visibility = View.GONE
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
