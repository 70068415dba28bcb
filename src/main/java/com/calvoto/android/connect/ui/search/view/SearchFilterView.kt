/*
 * Shows a two-tab filter strip for search and reports each query it builds through onChangeFilter.
 * After inflation, the tabs and the horizontal, snapping filters list are set up, and setupFilters
 * installs the adapter for the selected tab and sends out that adapter's current query. The round
 * adapter toggles checkable items and collects the checked ids. The moim adapter opens a list
 * dialog for each item and reads the chosen positions. Each adapter resets its choices when it is
 * detached, so leaving a tab and coming back starts from the defaults.
 */
package com.calvoto.android.connect.ui.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.GconnectAddressSidoRes
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.google.android.material.tabs.TabLayout

class SearchFilterView : LinearLayout {

    /**
     * Created on first use in initFilter, where it is attached to the filters list.
     */
    private val snapHelper by lazy { GravitySnapHelper(Gravity.START, false) }

    /**
     * Both adapters are created once and kept for the life of the view, so each keeps its state
     * while the other tab is shown, until its detach reset runs; their callbacks forward to
     * onChangeFilter.
     */
    private val filterRoundAdapter by lazy { RoundSearchFilterAdapter(context, ::onNewSearchQueryParam) }
    private val filterMoimAdapter by lazy {
        MoimSearchFilterAdapter(
            context,
            ::onNewSearchQueryParam
        )
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Needs the inflated children, which is why it runs from onFinishInflate.
     */
    private fun initFilter() {
        findViewById<RecyclerView>(R.id.filters).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.filters))
    }

    /**
     * The first tab added becomes selected before the listener is attached, so that selection does
     * not trigger setupFilters; onFinishInflate calls it explicitly instead.
     */
    private fun initTabs() {
        findViewById<TabLayout>(R.id.tabLayout).apply {
            addTab(newTab().setText("라운드"))
            addTab(newTab().setText("모임"))
        }.addOnTabSelectedListener(onTabSelected)
    }

    /**
     * On the first call from onFinishInflate, onChangeFilter cannot be assigned yet, so that query
     * is dropped; a host that assigns it later gets a query only on the next setupFilters call or
     * filter change.
     */
    internal fun onNewSearchQueryParam(param: SearchQueryParam) {
        onChangeFilter
            ?.invoke(param)
    }

    fun setMoimSidoFilter(listOfSido: List<GconnectAddressSidoRes>) {
        listOfSido.let {
            filterMoimAdapter.apply {
                // The sido filter is inserted only once, ahead of the grade and age filters
                if (list.size < 3) {
                    // The leading entry carries a null code, so the default position 0 leaves sido
                    // null; because that matches the current query, no new query is built or sent
                    // here.
                    val sidos =
                        listOf<Pair<String, String?>>("전국" to null) + listOfSido.map { it.sido to it.bcode }
                    // Inserting at 0 shifts the grade and age items down one place; clicks read
                    // bindingAdapterPosition when they happen, so they still reach the right item.
                    list.add(0, SelectableFilterItem(kindOfFilterSido, sidos))
                    notifyItemInserted(0)
                }
            }
        }
    }

    /**
     * Setting the adapter detaches the previous one, which resets its state, before the new
     * adapter's query is sent; a query is sent even when nothing else has changed.
     */
    internal fun setupFilters() {
        if (findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 0) {
            findViewById<RecyclerView>(R.id.filters).adapter = filterRoundAdapter
            onNewSearchQueryParam(filterRoundAdapter.searchQueryParam)
        } else {
            findViewById<RecyclerView>(R.id.filters).adapter = filterMoimAdapter
            onNewSearchQueryParam(filterMoimAdapter.searchQueryParam)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initTabs()
        initFilter()
        setupFilters()
    }

    var onChangeFilter: ((SearchQueryParam) -> Unit)? = null

    /**
     * Property initializers run during construction, so this listener exists before
     * onFinishInflate passes it to initTabs.
     */
    private val onTabSelected = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            setupFilters()
        }

        // Only a real tab change rebuilds the filters.
        override fun onTabReselected(tab: TabLayout.Tab) {}
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
    }

    interface ISearchFilterItem<T> {
        val id: T
        var filterLabel: String
    }

    /**
     * The label setter ignores writes, so the label always comes from the pair.
     */
    class CheckableFilterItem<T>(val item: Pair<String, T>) : ISearchFilterItem<T> {

        override val id: T
            get() = item.second

        /**
         * Items start checked, so the first query includes every round type.
         */
        var isChecked: Boolean = true

        override var filterLabel: String
            get() = item.first
            set(value) {}
    }

    class SelectableFilterItem<T>(
        val kindOfFilter: Int,
        val itemList: List<Pair<String, T>>
    ) : ISearchFilterItem<T> {
        /**
         * Index into itemList; 0 is the default, and any value outside itemList makes id and
         * filterLabel throw.
         */
        var selectedPosition: Int = 0

        override val id: T
            get() = itemList[selectedPosition].second

        override var filterLabel: String
            get() = itemList[selectedPosition].first
            set(value) {}
    }

    class RoundSearchFilterAdapter(
        val context: Context,
        val onNewSearchFilter: (SearchQueryParam) -> Unit
    ) : ConnectBaseAdapter<ConnectBaseViewHolder>() {

        val list: List<CheckableFilterItem<Int>>

        lateinit var searchQueryParam: RoundSearchQueryParam

        init {
            list = Define.roundSearchFilter.map { CheckableFilterItem(it) }
            newSearchQueryParam()
        }

        /**
         * For example, with ids 1, 2 and 3 and the second unchecked, the query's list is [1, 3];
         * if all are unchecked, the list is empty.
         */
        private fun newSearchQueryParam(): RoundSearchQueryParam {
            val checkedItems = list
                .filter { it.isChecked }
                .map { it.id }

            searchQueryParam = RoundSearchQueryParam(checkedItems)
            return searchQueryParam
        }

        /**
         * The item is toggled, then redrawn, then the new query is sent, so the listener sees the
         * updated checked set.
         */
        internal fun onItemClick(position: Int) {
            list[position].apply {
                isChecked = !isChecked
                notifyItemChanged(position)
                onNewSearchFilter(newSearchQueryParam())
            }
        }

        override fun getItemCount() = list.size

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            // Every round type starts checked, so detaching restores the state in which all types
            // are queried; searchQueryParam is rebuilt to match.
            list.forEach { it.isChecked = true }
            newSearchQueryParam()
        }

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            (holder.itemView as? TextView)?.apply {
                list[position].apply {
                    text = filterLabel
                    // The selected state shows the checked flag; a root view that is not a
                    // TextView is left unbound.
                    isSelected = isChecked
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ConnectBaseViewHolder {
            return object : ConnectBaseViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.view_search_filter_round_item, parent, false)
            ) {
                init {
                    itemView.setOnClickListener { onItemClick(bindingAdapterPosition) }
                    itemView.clipToOutline = true
                }
            }
        }


    }

    inner class MoimSearchFilterAdapter(
        val context: Context,
        val onNewSearchFilter: (SearchQueryParam) -> Unit
    ) : ConnectBaseAdapter<ConnectBaseViewHolder>() {
        /**
         * These constants both tag the items and find them in newSearchQueryParam, so the query
         * does not depend on list order.
         */
        val kindOfFilterSido = 0
        val kindOfFilterGrade = 1
        val kindOfFilterAge = 2
        lateinit var searchQueryParam: MoimSearchQueryParam

        /**
         * Starts with two entries, which is why a size below 3 tells setMoimSidoFilter that no
         * sido item exists yet.
         */
        val list: MutableList<SelectableFilterItem<out Any?>> = mutableListOf(
            SelectableFilterItem(kindOfFilterGrade, Define.moimSearchFilterGrade),
            SelectableFilterItem(kindOfFilterAge, Define.moimSearchFilterAge),
        )

        init {
            newSearchQueryParam()
        }

        /**
         * A missing item gives null; for example, before the sido item is added, sido is null. The
         * as? Int casts also turn null, or any id that is not an Int, into null.
         */
        internal fun newSearchQueryParam(): MoimSearchQueryParam {
            val sido = list
                .firstOrNull { it.kindOfFilter == kindOfFilterSido }?.id?.toString()

            val bgrade = list
                .firstOrNull { it.kindOfFilter == kindOfFilterGrade }?.id as? Int

            val age = list
                .firstOrNull { it.kindOfFilter == kindOfFilterAge }?.id as? Int

            searchQueryParam = MoimSearchQueryParam(age, sido, bgrade)
            return searchQueryParam
        }

        internal fun onItemClick(position: Int) {
            list[position].apply {
                // The dialog shows the labels in itemList order, so the index it returns is used
                // directly as selectedPosition.
                ConnectListDialog.show(
                    context,
                    null,
                    itemList.map { it.first }
                        .toTypedArray()
                ) {
                    selectedPosition = it
                    notifyItemChanged(position)
                    onNewSearchFilter(newSearchQueryParam())
                }
            }

        }

        override fun getItemCount() = list.size

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            // Resetting to position 0 means that after a tab switch, returning to this tab starts
            // from the default choices; searchQueryParam is rebuilt to match.
            list.forEach { it.selectedPosition = 0 }
            newSearchQueryParam()
        }

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            (holder.itemView as? TextView)?.apply {
                list[position].apply {
                    text = filterLabel
                    // Activated only when a choice other than the default first entry is picked.
                    isActivated = selectedPosition!=0
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ConnectBaseViewHolder {
            return object : ConnectBaseViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.view_search_filter_moim_item, parent, false)
            ) {
                init {
                    itemView.setOnClickListener { onItemClick(bindingAdapterPosition) }
                    itemView.clipToOutline = true
                }
            }
        }
    }


    open abstract class SearchQueryParam : RecyclerViewPagingAdapter.ListQueryParam() {
        var keyword: String = ""

        /**
         * The keyword lives on this object, and every new query the adapters build starts with an
         * empty keyword.
         */
        fun resetSearchKeyword(keyword: String) {
            clearReset()
            this.keyword = keyword
        }
    }

    /**
     * The default covers every round type, converting each pair's second value with toInt.
     */
    class RoundSearchQueryParam(
        val roundTypeList: List<Int> =
            Define.roundSearchFilter.map { it.second.toInt() }
    ) : SearchQueryParam()

    /**
     * Each field is null when its filter item is missing or its id is not of the expected type.
     */
    class MoimSearchQueryParam(
        val age: Int? = null,
        val bcode: String? = null,
        val bgrade: Int? = null
    ) :
        SearchQueryParam()
}
