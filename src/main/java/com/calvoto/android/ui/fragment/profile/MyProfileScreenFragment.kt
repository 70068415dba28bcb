/*
 * Inflates the profile "my screen" layout and lets its owner set the scroll offset or switch
 * between five statistic views and an exception panel. Both public methods look views up through
 * the fragment's view on every call, so they only work after onCreateView has returned and the
 * view exists. initView and clearData are empty here.
 */
package com.calvoto.android.ui.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.calvoto.android.R
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.ui.fragment.BaseFragment2
import com.calvoto.android.ui.view.myprofile.AbilityCompareView
import com.calvoto.android.ui.view.myprofile.BestScoreView
import com.calvoto.android.ui.view.myprofile.HistoryScoreView
import com.calvoto.android.ui.view.myprofile.RoundMapView
import com.calvoto.android.ui.view.myprofile.ScreenLifeView

class MyProfileScreenFragment : BaseFragment2() {

    /**
     * Holds the inflated layout only to return it; the other methods read the fragment's view
     * instead of this field.
     */
    private lateinit var mRootView: View

    override fun initView() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_myprofile_viewpager_myscreen, container, false)

        return mRootView
    }

    override fun clearData() {
    }


    /**
     * Jumps the NestedScrollView straight to the given pixel offset with no animation; unlike
     * exceptionViewShowState there is no catch, so calling it before the view exists throws.
     */
    fun setScrollPositionY(position: Int) {
        view!!.findViewById<NestedScrollView>(R.id.fragment_myprofile_myscreen_scrollview).scrollY = position
    }

    /**
     * true hides the five statistic views, shows the exception frame and sets its height to the
     * device height minus 30dp + 60dp + 60dp of fixed areas; at a density of 2 on a 1600px-high
     * screen that is 1600 - 60 - 120 - 120 = 1280px. false shows the five views again and hides
     * the frame.
     */
    fun exceptionViewShowState(state: Boolean) {
        try {
            if (state) {
                //위에 5개 화면 감추기
                view!!.findViewById<ScreenLifeView>(R.id.fragment_myprofile_myscreen_screenlife).visibility = View.GONE
                // The same five views are switched back on in the else branch, so the two lists
                // must change together.
                view!!.findViewById<AbilityCompareView>(R.id.fragment_myprofile_myscreen_abilityCompare).visibility = View.GONE
                view!!.findViewById<BestScoreView>(R.id.fragment_myprofile_myscreen_best_score).visibility = View.GONE
                view!!.findViewById<HistoryScoreView>(R.id.fragment_myprofile_myscreen_history).visibility = View.GONE
                view!!.findViewById<RoundMapView>(R.id.fragment_myprofile_myscreen_round_map).visibility = View.GONE
                //보여주고
                view!!.findViewById<FrameLayout>(R.id.fragment_myprofile_myscreen_exception).visibility = View.VISIBLE
                //기기 높이에서 고정 영역 높이 제외
                val deviceheight = UiUtil.getDeviceHeight(context) - UiUtil.dpToPxWithContext(30f) - UiUtil.dpToPxWithContext(60f) - UiUtil.dpToPxWithContext(60f)
                //화면 세팅 하고
                view!!.findViewById<FrameLayout>(R.id.fragment_myprofile_myscreen_exception).layoutParams.height = deviceheight
            } else {
                // The frame height set by the true branch is left in place; it is recomputed each
                // time the frame is shown again.
                view!!.findViewById<ScreenLifeView>(R.id.fragment_myprofile_myscreen_screenlife).visibility = View.VISIBLE
                view!!.findViewById<AbilityCompareView>(R.id.fragment_myprofile_myscreen_abilityCompare).visibility = View.VISIBLE
                view!!.findViewById<BestScoreView>(R.id.fragment_myprofile_myscreen_best_score).visibility = View.VISIBLE
                view!!.findViewById<HistoryScoreView>(R.id.fragment_myprofile_myscreen_history).visibility = View.VISIBLE
                view!!.findViewById<RoundMapView>(R.id.fragment_myprofile_myscreen_round_map).visibility = View.VISIBLE
                //보여주고
                view!!.findViewById<FrameLayout>(R.id.fragment_myprofile_myscreen_exception).visibility = View.GONE
            }

        } catch (e: Throwable) {
            // Any failure, including a null fragment view, is only printed, so the call then
            // silently changes nothing.
            e.printStackTrace()
        }

    }
}
