/*
 * Shows a best-score card on the profile screen, with course, round date, score, driver and putt
 * distances and an optional preview image that links to a nasmo page. A year button switches the
 * shown best score between the latest year and the lifetime best. setData fills the card from one
 * MyProfileBestScoreModel.Entity, and settingYearData fetches the activity-scoped
 * MyProfileViewModel and the latest year; it must run before the year button is pressed. Clicks go
 * to private companion functions that receive the view itself and open pages through
 * HybridActivity by path. The layout exists only after onFinishInflate, so both setters need an
 * XML-inflated view.
 */
package com.calvoto.android.ui.view.myprofile

import analytics.AnalyticsLogger
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.calvoto.android.R
import com.calvoto.android.data.model.MyProfileBestScoreModel
import com.calvoto.android.data.model.MyProfileScreenLifeModel
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.viewmodel.MyProfileViewModel
import com.calvoto.gzcomponentmodule.ActivityStackApplication

class BestScoreView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Both lateinit fields are set only by settingYearData; the year button handler reads them,
     * and any access before that throws inside its catch block.
     */
    private lateinit var mViewModel: MyProfileViewModel
    private lateinit var mLatestYear: String

    private fun inflateView() {
        LayoutInflater.from(context)
            .inflate(R.layout.view_myprofile_bestscore, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateView()
    }

    companion object {
        /**
         * Opens the scorecard detail only when roundNo parses to a number above zero; otherwise
         * the click does nothing. roundNo must be non-null and numeric, or the !! and toInt throw.
         */
        private fun onScorecardClick(
            data: MyProfileBestScoreModel.Entity,
            scoreView: BestScoreView,
            view: View?
        ) {
            if (data.roundNo!!.toInt() > 0) {
                AnalyticsLogger.sendEvent(scoreView.context, "Profile", "BestScore")
                HybridActivity.invokeWithBaseUrl(
                    scoreView.context,
                    "/scorecards/#/detail/" + data.roundNo
                )
            }
        }

        private fun onNasmoClick(
            data: MyProfileBestScoreModel.Entity,
            scoreView: BestScoreView,
            view: View?
        ) {
            // Opens the nasmo detail for nasmoNo; this handler is bound only when a preview image
            // URL exists.
            HybridActivity.invokeWithBaseUrl(
                scoreView.context,
                "/nasmo/#!/nasmo/detail/" + data.nasmoNo
            )
        }

        /**
         * Works out the current state from the first four characters of the button text, not from
         * a stored flag. With mLatestYear "2023" and text "2023 년" it requests the lifetime best.
         * With the lifetime text, whose first four characters are not a year, it goes back to
         * 2023.
         */
        private fun onYearButtonClick(scoreView: BestScoreView, v: View?) {
            try {
                // 현재 서브타이틀 텍스트 확인.
                val subTitleYear = scoreView.findViewById<Button>(R.id.fragment_myprofile_myscreen_best_score_btn_year).getText().toString().subSequence(0, 4)
                if (subTitleYear == scoreView.mLatestYear) { // 최신 년도가 선택된 상태면 전체(라이프 베스트)로 전환.
                    // Passing null selects the lifetime best instead of a single year.
                    scoreView.mViewModel.myGameBestScore(null)
                    scoreView.findViewById<Button>(R.id.fragment_myprofile_myscreen_best_score_btn_year).setText(
                        "라이프 베스트"
                    )
                } else {
                    scoreView.mViewModel.myGameBestScore(scoreView.mLatestYear)
                    scoreView.findViewById<Button>(R.id.fragment_myprofile_myscreen_best_score_btn_year).setText(
                        scoreView.mLatestYear + " 년"
                    )
                }
            } catch (e: Throwable) {
                // Any failure, such as button text shorter than four characters or the lateinit
                // fields not yet set, is only printed, and the button text stays as it was.
                e.printStackTrace()
            }
        }
    }

    fun setData(data: MyProfileBestScoreModel.Entity) {
        val tvBestScoreCc =
            findViewById<TextView>(R.id.fragment_myprofile_myscreen_best_score_cc)
        tvBestScoreCc.text = data.ccName

        // 날짜는 yyyyMMdd 형식으로 옴.
        // 년 월 일 바꾸어주는 처리
        val year: String = data.roundDate!!.substring(0, 4) + "년"
        val month: String = data.roundDate!!.substring(4, 6) + "월"
        val day: String = data.roundDate!!.substring(6, 8) + "일"
        val tvBestScoreDate =
            findViewById<TextView>(R.id.fragment_myprofile_myscreen_best_score_date)
        // roundDate must be non-null and at least eight characters long or substring throws; e.g.
        // "20230415" shows as "2023년 04월 15일", keeping the leading zeros of month and day.
        tvBestScoreDate.text = "$year $month $day"

        val tvBestScoreScore =
            findViewById<TextView>(R.id.fragment_myprofile_myscreen_best_score_score)
        tvBestScoreScore.text = data.hitCount


        // Each branch sets the play icon, the image and the click listener explicitly, so binding
        // the same view again with other data replaces what the previous call set.
        if (data.nasmoImageUrl == null) { // 나스모 데이터가 없으면 이미지 처리안함.
            val imgPlay =
                findViewById<ImageView>(R.id.fragment_myprofile_myscreen_best_score_nasmo_play_image)
            imgPlay.visibility = View.GONE
            // 플레이 버튼 숨겨주고
            val nasmoImage =
                findViewById<ImageView>(R.id.fragment_myprofile_myscreen_best_score_nasmo_image)
            // The default drawable overwrites any preview left from a previous bind.
            nasmoImage.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_best_score_nasmo_default
                )
            )
            // 기본이미지 설정
            val layoutNasmoImage =
                findViewById<FrameLayout>(R.id.fragment_myprofile_myscreen_best_score_nasmo_image_layout)
            // 클릭해도 아무 동작 안함.
            layoutNasmoImage.setOnClickListener {

            }
        } else { // 나스모 데이터가 있으면
            // Glide loads the image asynchronously and rounds it with a 12 dp corner radius,
            // converted to pixels for the current density.
            Glide.with(context)
                .load(data.nasmoImageUrl)
                .apply(
                    bitmapTransform(
                        RoundedCorners(
                            UiUtil.dpToPxWithContext(
                                12f
                            )
                        )
                    )
                )
                .into(
                        findViewById<ImageView>(R.id.fragment_myprofile_myscreen_best_score_nasmo_image)
                )
            // 동그랗게 라운드처리, 나스모 링크타고 들어가야되는 이벤트처리.
            val imgPlay =
                findViewById<ImageView>(R.id.fragment_myprofile_myscreen_best_score_nasmo_play_image)
            imgPlay.visibility = View.VISIBLE
            val layoutNasmoImage =
                findViewById<FrameLayout>(R.id.fragment_myprofile_myscreen_best_score_nasmo_image_layout)
            // The listener captures this data entity, so it points at new data only after a later
            // setData call sets a new listener.
            layoutNasmoImage.setOnClickListener { v: View? ->
                onNasmoClick(
                    data,
                    this,
                    v
                )
            }
            // 클릭이벤트는 나스모로.
        }

        // 드라이버 거리
        val tvDriverDistance =
            findViewById<TextView>(R.id.fragment_myprofile_myscreen_best_score_driver_distance)
        // maxDistance and maxPutterDistance are shown as received, with only the metre suffix
        // appended.
        tvDriverDistance.text = data.maxDistance + "m"

        // 퍼터 거리
        val tvPuttDistance =
            findViewById<TextView>(R.id.fragment_myprofile_myscreen_best_score_putt_distance)
        tvPuttDistance.text = data.maxPutterDistance + "m"

        // 스코어카드 보기버튼
        val btnBestScore =
            findViewById<Button>(R.id.fragment_myprofile_myscreen_best_score_show)
        // Always bound, but onScorecardClick ignores rounds whose number is not positive.
        btnBestScore.setOnClickListener { v: View? ->
            onScorecardClick(
                data,
                this,
                v
            )
        }
    }

    fun settingYearData() {
        // 년도 버튼 처리
        val activity = ActivityStackApplication.getCurrentActivity() as FragmentActivity
        mViewModel = ViewModelProviders.of(activity).get(MyProfileViewModel::class.java)
        val screenList: ArrayList<MyProfileScreenLifeModel.Entity>? =
            mViewModel.myScreenLife.value as ArrayList<MyProfileScreenLifeModel.Entity>?
        // 마지막 항목에서 년도 추출
        mLatestYear = screenList!!.last().year!!
        val btnYear =
            findViewById<Button>(R.id.fragment_myprofile_myscreen_best_score_btn_year)
        // The button starts in the latest-year state, which onYearButtonClick recognises by the
        // first four characters of this text.
        btnYear.text = "$mLatestYear 년"
        btnYear.setOnClickListener { v: View? ->
            onYearButtonClick(
                this,
                v
            )
        }
    }
}
