/*
 * Shows a list of clubs (ClubInfoRes) inside a ConstraintLayout and opens the chat room of a
 * tapped club. setData copies the list. setupList then chooses the layout: a vertical list of
 * single rows when there are fewer than three clubs, otherwise horizontal pages of three under a
 * PagerSnapHelper. setupIndicator adds one indicator view per page when there are more than three
 * clubs. onFinishInflate attaches the snap helper, the divider decoration and a scroll listener
 * that maps the visible page to the selected indicator. Both adapters route taps back to
 * onItemClicked.
 */
package com.calvoto.android.connect.ui.main.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.ClubInfoRes
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.viewholders.VHConnectMyMoimHorizontal
import com.calvoto.android.connect.ui.viewholders.VHConnectMyMoimVertical

class ConnectMainMyMoimView : ConstraintLayout {
    private val snapHelper by lazy { PagerSnapHelper() }

    private val itemList = ArrayList<ClubInfoRes>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Builds the chat intent from the club's chatroomId; if the context is not an
     * AppCompatActivity, the intent is never started.
     */
    internal fun onItemClicked(item: ClubInfoRes) {
        val intent = ChatDetailActivity.newIntent(context, item.chatroomId)
        (context as? AppCompatActivity)?.startActivity(intent)
    }

    /**
     * The indicator at page is widened to 10dp and selected. Only a previously selected indicator
     * is shrunk back to 6dp. A page index past the last child leaves every indicator unselected.
     */
    private fun setIndicatorPage(page: Int) {
        findViewById<LinearLayout>(AppResources.Id.containerPageIndicator).run {
            for (i in 0 until this.childCount) {
                val view = this.getChildAt(i)
                if (i == page) {
                    view.isSelected = true
                    view.layoutParams =
                        view.layoutParams.apply {
                            width = 10.dpToPx()
                        }
                } else if (view.isSelected) {
                    view.isSelected = false
                    view.layoutParams =
                        view.layoutParams.apply {
                            width = 6.dpToPx()
                        }
                }
            }
        }
    }

    private fun setupIndicator() {
        val size = itemList.size
        // Old indicators are removed first, so repeated setData calls do not stack them.
        findViewById<LinearLayout>(AppResources.Id.containerPageIndicator).removeAllViews()
        findViewById<LinearLayout>(AppResources.Id.containerPageIndicator).visibility =
            if (size > 3) {
                // one indicator per page of three items
                val plus = if (size % 3 > 0) 1 else 0
                // Yields one page per started group of three, e.g. 7 items: 7 / 3 = 2, plus 1 for
                // the remainder, so 3 indicators, matching chunked(3) in setupList.
                for (i in 0 until (size / 3 + plus)) {
                    inflate(
                        context,
                        AppResources.Layout2.view_main_indicator,
                        findViewById(AppResources.Id.containerPageIndicator)
                    )
                }
                // New indicators start with the first page selected.
                setIndicatorPage(0)
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun setupList() {
        // With exactly three clubs the horizontal layout is used with a single page, while
        // setupIndicator hides the indicator because it needs more than three. For 7 clubs,
        // chunked(3) gives pages of 3, 3 and 1.
        if (itemList.size < 3) {
            findViewById<RecyclerView>(AppResources.Id.list).run {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = MoimListVerticalAdapter(itemList)
            }
        } else {
            findViewById<RecyclerView>(AppResources.Id.list).run {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = MoimListHorizontalAdapter(itemList.chunked(3))
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Attached once at inflation, so the snapping applies to whichever layout manager
        // setupList installs later.
        snapHelper.attachToRecyclerView(findViewById(AppResources.Id.list))

        findViewById<RecyclerView>(AppResources.Id.list).addItemDecoration(MoimListDecoration())
        findViewById<RecyclerView>(AppResources.Id.list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Screen width is read once, when the listener is created, and is compared against
            // global screen coordinates below.
            val screenWidth = resources.displayMetrics.widthPixels

            // Starting at -1 ensures the first computed page always updates the indicator.
            var lastPos = -1

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (recyclerView.layoutManager as? LinearLayoutManager)?.run {
                    findFirstVisibleItemPosition()
                        .apply {
                            if (this == -1) {
                                // Leaves onScrolled when no item is visible, e.g. with an empty
                                // list.
                                return
                            }
                        }
                        .run {
                            // Takes the right edge of the first visible page in screen
                            // coordinates; if no view is found it falls back to 0, which counts as
                            // scrolled away.
                            val visibleRight = findViewByPosition(this)?.run {
                                Rect().run {
                                    getGlobalVisibleRect(this)
                                    right
                                }
                            } ?: 0
                            // the next page counts as current once the first one is mostly scrolled away
                            if (visibleRight < screenWidth / 2) {
                                // Example: with a screen 1080 px wide and the first page's right
                                // edge at 400, 400 < 540, so the next page becomes current.
                                this + 1
                            } else this
                        }
                        .apply {
                            // The indicators are only touched when the computed page changes, not
                            // on every scroll callback.
                            if (lastPos != this) {
                                lastPos = this
                                setIndicatorPage(this)
                            }
                        }
                }
            }
        })
    }

    /**
     * Replaces all content and rebuilds the adapter and indicators; onFinishInflate must already
     * have run, because both setup steps look up views by id.
     */
    fun setData(myMoimList: List<ClubInfoRes>) {
        itemList.clear()
        itemList.addAll(myMoimList)
        setupList()
        setupIndicator()
    }

    /**
     * A shared base type so both adapters can be assigned and checked alike.
     */
    abstract inner class IMoimListAdapter : ConnectBaseAdapter<ConnectBaseViewHolder>()

    inner class MoimListVerticalAdapter(val list: List<ClubInfoRes>) :
        IMoimListAdapter() {
        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            // An out-of-range position or a holder of another type binds nothing.
            list.getOrNull(position)?.run {
                (holder as? VHConnectMyMoimVertical)?.update(this)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
            return VHConnectMyMoimVertical.obtain(parent, this@ConnectMainMyMoimView::onItemClicked)
        }
    }

    inner class MoimListHorizontalAdapter(val list: List<List<ClubInfoRes>>) :
        IMoimListAdapter() {
        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            // Each item here is a chunk of up to three clubs, bound into one horizontal page.
            list.getOrNull(position)?.run {
                (holder as? VHConnectMyMoimHorizontal)?.update(this)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
            return VHConnectMyMoimHorizontal.obtain(
                parent,
                this@ConnectMainMyMoimView::onItemClicked
            )
        }
    }

    inner class MoimListDecoration : RecyclerView.ItemDecoration() {
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Dividers are drawn only in the vertical layout.
            if (parent.adapter is MoimListVerticalAdapter) {
                if (parent.childCount > 1) {
                    // Starting at 1 draws a line along the top of every row except the first,
                    // inset 23dp from both sides.
                    for (i in 1 until parent.childCount) {
                        val view = parent.getChildAt(i)
                        // A new Paint is created for each line on every draw pass.
                        c.drawLine(
                            23.dpToPx().toFloat(),
                            view.top.toFloat(),
                            parent.width.toFloat() - 23.dpToPx(),
                            view.top.toFloat(),
                            Paint().apply { this.color = Color.parseColor("#f5f5f5") }
                        )
                    }
                }
            }
        }
    }
}
