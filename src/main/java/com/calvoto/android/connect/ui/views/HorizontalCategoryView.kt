/*
 * Shows a horizontally scrolling list that snaps items to the start padding edge and tracks one
 * selected position. Callers choose a layout with setItemLayout, then pass items and two callbacks
 * to setItem, which builds the inner Adapter. The adapter binds each item, marks the one at
 * selectedIndex as selected and moves the selection on click.
 */
package com.calvoto.android.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.calvoto.android.connect.R
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class HorizontalCategoryView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val snapHelper by lazy {
        GravitySnapHelper(Gravity.START, false).apply {
            setSnapToPadding(true)
        }
    }

    private var resItemLayouat = R.layout.view_horizontal_category_default

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Set up after XML inflation; turning clipping off lets items draw into the padding that
        // snapping aligns to.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        snapHelper.attachToRecyclerView(this)
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Changing it rebinds both the old and new positions: 0 to 3 refreshes items 0 and 3, so only
     * the new one shows as selected.
     */
    var selectedIndex: Int = 0
        set(value) {
            val old = field
            field = value
            adapter?.run {
                notifyItemChanged(old)
                notifyItemChanged(value)
            }
        }
        get() {
            return field
        }

    /**
     * Inner so binding can read and set the view's selectedIndex.
     */
    inner class Adapter<T>(
        val items: List<T>,
        val itemLayoutId: Int,
        val bindingView: (view: View, item: T) -> Unit,
        val onClickItem: (index: Int, item: T) -> Unit
    ) : ConnectBaseAdapter<ConnectBaseViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            val view = holder.containerView
            // A position with no item, or a null item, gets no click handler.
            items.getOrNull(position).let { item ->
                if (item == null) {
                    view.setOnClickListener(null)
                } else {
                    bindingView(view, item)
                    view.isSelected = position == selectedIndex
                    view.setOnClickListener {
                        // Selection is updated before the caller's callback runs.
                        selectedIndex = position
                        onClickItem(position, item)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
            view.clipToOutline = true
            return object : ConnectBaseViewHolder(view) {}
        }
    }

    fun <T> setItem(
        items: List<T>,
        bindingView: (view: View, item: T) -> Unit,
        onItemClick: (index: Int, item: T) -> Unit
    ) {
        // The layout id is read here, so setItemLayout only affects later setItem calls.
        adapter = Adapter(
            items = items,
            itemLayoutId = resItemLayouat,
            bindingView = bindingView,
            onClickItem = onItemClick
        )
    }

    fun setItemLayout(res: Int) {
        resItemLayouat = res
    }

}
