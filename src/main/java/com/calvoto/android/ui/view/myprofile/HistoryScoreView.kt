/*
 * Fills a profile card with a player's score history. setData writes the hole-in-one, eagle,
 * birdie, par and bogey counts as given, shows the albatross, ostrich and condor rows only for
 * non-zero counts, and picks a best-record line and a challenge line from the rarest non-zero
 * result. settingYearData separately sets the date range label from the activity-scoped
 * MyProfileViewModel. Both look up children by id, so they need the layout that onFinishInflate
 * adds.
 */
package com.calvoto.android.ui.view.myprofile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.data.model.MyProfileScoreHistoryModel
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.viewmodel.MyProfileViewModel
import com.calvoto.gzcomponentmodule.ActivityStackApplication

class HistoryScoreView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    private fun inflateContent() {
        LayoutInflater.from(context!!).inflate(R.layout.view_myprofile_history_score, this)
    }

    /**
     * onFinishInflate runs only when this view itself is inflated from XML. A view built directly
     * with one of the constructors never gets its content, and the id lookups in setData and
     * settingYearData then find nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateContent()
    }

    fun setData(data: MyProfileScoreHistoryModel.Entity) {
        findViewById<TextView>(Id.fragment_myprofile_myscreen_history_hole_count).text = data.holeinoneCount
        findViewById<TextView>(Id.fragment_myprofile_myscreen_history_eagle_count).text = data.eagleCount
        findViewById<TextView>(Id.fragment_myprofile_myscreen_history_birdie_count).text = data.birdieCount
        findViewById<TextView>(Id.fragment_myprofile_myscreen_history_par_count).text = data.parCount
        findViewById<TextView>(Id.fragment_myprofile_myscreen_history_bogey_count).text = data.bogeyCount

        // A rare result is hidden when its count is null or exactly "0". Each branch sets the
        // visibility explicitly instead of relying on an earlier call.
        if(data.albatrossCount != null && data.albatrossCount != "0") {
            findViewById<FrameLayout>(Id.fragment_myprofile_myscreen_history_alba).visibility = VISIBLE
            findViewById<TextView>(Id.fragment_myprofile_myscreen_history_alba_count).text = data.albatrossCount
        }else {
            findViewById<FrameLayout>(Id.fragment_myprofile_myscreen_history_alba).visibility = GONE
        }
        if(data.ostreachCount != null && data.ostreachCount != "0") {
            findViewById<FrameLayout>(Id.fragment_myprofile_myscreen_history_ost).visibility = VISIBLE
            findViewById<TextView>(Id.fragment_myprofile_myscreen_history_ost_count).text = data.ostreachCount
        }else {
            findViewById<FrameLayout>(Id.fragment_myprofile_myscreen_history_ost).visibility = GONE
        }
        if(data.condorCount != null && data.condorCount != "0") {
            findViewById<FrameLayout>(Id.fragment_myprofile_myscreen_history_condor).visibility = VISIBLE
            findViewById<TextView>(Id.fragment_myprofile_myscreen_history_condor_count).text = data.condorCount
        } else {
            findViewById<FrameLayout>(Id.fragment_myprofile_myscreen_history_condor).visibility = GONE
        }

        // The first count that is not "0", checked from hole-in-one down to bogey, decides both
        // messages. With holeinoneCount "0" and eagleCount "2", the first line reports 2 eagles
        // and the second suggests a hole-in-one next round. If all five counts are "0", both texts
        // are cleared.
        var comment1 = ""
        var comment2 = ""
        if (data.holeinoneCount != "0") {
            comment1 = "최고기록 홀인원 " + data.holeinoneCount + "회!"
            comment2 = "다시 한번 홀인원을 도전하세요!"
        } else if (data.eagleCount != "0") {
            comment1 = "최고기록 이글 " + data.eagleCount + "회!"
            comment2 = "다음 라운드에서 홀인원을 도전하세요!"
        } else if (data.birdieCount != "0") {
            comment1 = "최고기록 버디 " + data.birdieCount + "회!"
            comment2 = "다음 라운드에서 이글 도전하세요!"
        } else if (data.parCount != "0") {
            comment1 = "최고기록 파 " + data.parCount + "회!"
            comment2 = "다음 라운드에서 버디를 도전하세요!"
        } else if (data.bogeyCount != "0") {
            comment1 = "최고기록 보기 " + data.bogeyCount + "회!"
            comment2 = "다음 라운드에서 파를 도전하세요!"
        }
        findViewById<TextView>(Id.fragment_myprofile_myscreen_history_best_comment).text = comment1
        findViewById<TextView>(Id.fragment_myprofile_myscreen_history_comment).text = comment2

        // Each call replaces the earlier listener. A tap opens the hybrid screen at the
        // hole-in-one tree URL.
        findViewById<FrameLayout>(Id.fragment_myprofile_myscreen_history_go_my_tree).setOnClickListener {
            HybridActivity.invokeWithSslBaseUrl(context, UrlConfig.MY_HOLE_IN_ONE_APPLY_TREE)
        }
    }

    /**
     * Uses the view model of whichever activity is currently on top of the app's stack, so that
     * activity must be a FragmentActivity or the cast throws. It reads only the value myScreenLife
     * holds at this moment.
     */
    fun settingYearData(){
        val activity = ActivityStackApplication.getCurrentActivity() as FragmentActivity
        val myProfileViewModel= ViewModelProviders.of(activity)
            .get(MyProfileViewModel::class.java)
        val alMyScreenLife = myProfileViewModel.myScreenLife.value

        // With a null or empty list the label keeps its previous text; otherwise the first entry's
        // year starts the range.
        if(alMyScreenLife != null && alMyScreenLife.size>0)
            findViewById<TextView>(Id.fragment_myprofile_myscreen_history_date).text = alMyScreenLife[0].year+"부터 ~ 현재까지의 기록"
    }
}
