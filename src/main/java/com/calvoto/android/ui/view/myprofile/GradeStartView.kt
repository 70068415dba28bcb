/*
 * Draws a row of star icons and marks how many are filled, counting in half stars. Callers set
 * mStarResource and mTotalStarCount first, then call setSelectedCount, which rebuilds the row from
 * scratch on each call.
 */
package com.calvoto.android.ui.view.myprofile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.calvoto.android.R
import com.calvoto.android.support.fileupload.Util.UiUtil

class GradeStartView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * mStarResource and mTotalStarCount stay 0 until a caller sets them, and while either is 0
     * setSelectedCount does nothing.
     */
    var mStarResource = 0
    var mSelectedCount = 0
    var mTotalStarCount = 0
    /**
     * Assigned in onFinishInflate, so calling setSelectedCount before inflation throws once the
     * two fields above are set.
     */
    lateinit var mContainer: LinearLayout

    private fun inflateView() {
        mContainer = LayoutInflater.from(context)
                .inflate(R.layout.view_myprofile_grade_star, this)
                .findViewById<View>(R.id.view_myprofile_grade_star_container) as LinearLayout
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateView()
    }

    fun setSelectedCount(count: Int) {
        val selectedCount = count
        if (mStarResource == 0) return
        if(mTotalStarCount == 0)  return
        if(mContainer.childCount > 0) {
            // New stars are created on every call, so no selected or disabled state carries over
            // from a previous count.
            mContainer.removeAllViews()
        }
        // count는 별 반 개 단위. 홀수면 다음 별을 반쪽(disabled)으로 표시
        val selectedStarCount = Math.floor(selectedCount / 2.0).toInt()
        // E.g. a count of 7 gives 3 selected stars plus a half, so the fourth star is disabled; a
        // count of 6 gives 3 with no half.
        val isHalf = selectedCount % 2 == 1

        for(i in 0 until mTotalStarCount) {
            var starView = ImageView(context)
            val layoutParams =  LinearLayout.LayoutParams(UiUtil.dpToPxWithContext(13f), UiUtil.dpToPxWithContext(13f))
            starView.layoutParams = layoutParams
            // Each star is 13 dp square and uses the same background, so the look of selected and
            // disabled stars comes from that drawable's states.
            starView.setBackgroundResource(mStarResource)

            mContainer.addView(starView)
        }

        try {
            // A count above twice mTotalStarCount asks for children that do not exist; the
            // resulting exception is caught and printed after all existing stars are selected.
            for (i in 0 until selectedStarCount) {
                mContainer.getChildAt(i).setSelected(true)
            }
            if (isHalf && selectedStarCount < mTotalStarCount) {
                mContainer.getChildAt(selectedStarCount).setEnabled(false)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
