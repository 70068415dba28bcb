/*
 * Draws one shared, inflated header view above each RecyclerView item whose adapter implements
 * ISectionDecoration and asks for a header at that position. The first positive query inflates and
 * measures the view. getItemOffsets then reserves its height above the item, and onDraw rebinds,
 * remeasures and paints it into that gap for each item. Because one view serves every header, it
 * is bound right before each paint.
 */
package com.calvoto.android.connect.ui.views.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.calvoto.android.connect.ui.views.ISectionDecoration

open class SectionDecoration(
    @LayoutRes val resId: Int
) : RecyclerView.ItemDecoration() {


    /**
     * This single view is shared by every header and is only created inside
     * hasSectionDecorationView, so it must not be read before that has run.
     */
    protected lateinit var sectionView: View

    protected open fun initSectionView(parent: RecyclerView) {
        sectionView =
            LayoutInflater.from(parent.context)
                .inflate(resId, parent, false)
        updateLayoutSectionView(parent)
    }

    /**
     * Measures the section view at the parent's width and lays it out.
     */
    private fun updateLayoutSectionView(parent: RecyclerView) {
        // The width is fixed to the parent's, and the unspecified height lets the view take its
        // content height.
        sectionView.measure(
            MeasureSpec
                .makeMeasureSpec(parent.measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        sectionView.layout(
            0, 0,
            parent.measuredWidth,
            sectionView.measuredHeight
        )
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val viewHolder = parent.getChildViewHolder(view)
        if (hasSectionDecorationView(viewHolder, parent, view)) {
            // Reserves the header's height above the item; e.g. a 48px header pushes the item down
            // 48px.
            outRect.set(0, sectionView.measuredHeight, 0, 0)
        } else {
            outRect.setEmpty()
        }
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            val viewHolder = parent.getChildViewHolder(child)

            if (hasSectionDecorationView(viewHolder, parent, child)) {
                // Header content depends on the position, so the shared view is rebound before
                // each paint.
                updateSectionDecoreationView(viewHolder, parent, child)
                c.save()
                // This moves the canvas so the header fills the gap reserved by getItemOffsets,
                // and save/restore keep the shift out of later drawing.
                c.translate(0F, (child.top - sectionView.measuredHeight).toFloat())
                sectionView.draw(c)
                c.restore()
            }
        }
    }

    protected open fun updateSectionDecoreationView(
        viewHolder: RecyclerView.ViewHolder,
        parent: RecyclerView,
        view: View
    ) {
        viewHolder.let {
            val position = it.bindingAdapterPosition
            // A holder with no adapter position gets no rebind and no remeasure.
            if (position == NO_POSITION) {
                return@let
            }

            it.bindingAdapter.let { adapter ->
                if (adapter is ISectionDecoration) {
                    adapter.onBindSectionDecorationView(sectionView, position, it)
                }
            }

            // The view is remeasured after binding because new text can change its height.
            updateLayoutSectionView(parent)
        }
    }

    protected open fun hasSectionDecorationView(
        holder: RecyclerView.ViewHolder,
        parent: RecyclerView,
        view: View
    ): Boolean {
        return holder.bindingAdapter.let {
            if (it is ISectionDecoration) {
                val position = holder.bindingAdapterPosition

                if (position != NO_POSITION) {
                    val hasSectionDecorationView =
                        it.hasSectionDecorationView(position, holder)
                    // Inflation happens whenever the adapter is queried at a valid position, even
                    // if the answer is false.
                    if (!::sectionView.isInitialized) {
                        initSectionView(parent)
                    }
                    hasSectionDecorationView
                } else {
                    false
                }
            } else {
                false
            }
        }
    }


}
