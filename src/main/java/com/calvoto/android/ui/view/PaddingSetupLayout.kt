/*
 * Pads the first child of a frame using values that ancestor views store as tags. On attach inside
 * an AppCompatActivity, a coroutine walks the parent chain on a background dispatcher to find the
 * nearest top and bottom tags. It then applies them as padding back in the activity's scope. A
 * side with no tag keeps its current padding, and callers can also set either side directly.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calvoto.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaddingSetupLayout : FrameLayout {
    constructor(context: Context) : super(context) {
        contentDescription = PaddingSetupLayout_ContentDescription
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        contentDescription = PaddingSetupLayout_ContentDescription
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        contentDescription = PaddingSetupLayout_ContentDescription
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? AppCompatActivity)?.lifecycleScope?.launch {
            val (topPadding, bottomPadding) = findTopAndBottomPadding()
            applyContentPadding(
                newTopPadding = topPadding,
                newBottomPadding = bottomPadding,
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        (getChildAt(0) as? ViewGroup)?.apply {
            clipToPadding = false
        }
    }

    // Walks up the parents until both padding tags have been found.
    private suspend fun findTopAndBottomPadding(): TopAndBottomPadding {
        return withContext(Dispatchers.Default) {
            try {
                var parent: ViewGroup? = this@PaddingSetupLayout.parent as? ViewGroup

                var topPadding: Int? = null
                var bottomPadding: Int? = null

                while (parent != null) {
                    if (topPadding == null) {
                        // A tag that is missing or not an Int leaves the side null, so the search
                        // continues upward. The nearest ancestor holding an Int wins for each side
                        // separately.
                        topPadding = parent.getTag(R.id.PaddingContentLayout_topPadding) as? Int
                    }

                    if (bottomPadding == null) {
                        bottomPadding = parent.getTag(R.id.PaddingContentLayout_bottomPadding) as? Int
                    }

                    if (topPadding != null && bottomPadding != null) {
                        break
                    }

                    // The loop ends at the first ancestor that is not a ViewGroup; any exception
                    // during the walk leaves both sides unchanged.
                    parent = parent.parent as? ViewGroup
                }

                TopAndBottomPadding(
                    topPadding = topPadding,
                    bottomPadding = bottomPadding,
                )
            } catch (ignore: Throwable) {
                TopAndBottomPadding(
                    topPadding = null,
                    bottomPadding = null
                )
            }
        }
    }

    data class TopAndBottomPadding(
        val topPadding: Int?,
        val bottomPadding: Int?,
    )

    private fun applyContentPadding(newTopPadding : Int?, newBottomPadding : Int?) {
        /**
         * Without a child nothing happens. Example: a child with top padding 8 and bottom 0, given
         * null and 48, ends with top 8 and bottom 48. Left and right are never touched.
         */
        getChildAt(0)?.apply {
            setPadding(
                paddingLeft,
                newTopPadding ?: paddingTop,
                paddingRight,
                newBottomPadding ?: paddingBottom,
            )
        }
    }

    /**
     * A value set here before the attach coroutine finishes is replaced if an ancestor carries the
     * matching tag.
     */
    fun setupContentTopPadding(topPadding: Int) {
        applyContentPadding(topPadding, null)
    }

    fun setupContentBottomPadding(bottomPadding: Int) {
        applyContentPadding(null, bottomPadding)
    }

    companion object{
        const val PaddingSetupLayout_ContentDescription = "PaddingSetupLayout_ContentDescription"
    }
}
