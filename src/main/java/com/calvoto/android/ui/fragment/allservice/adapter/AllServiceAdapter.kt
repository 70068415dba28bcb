/*
 * Builds one flat, mixed list for a RecyclerView from service groups. The list holds a notice
 * header, then a title row and its entries for each ordinary group, then one banner row, then, if
 * present, a title row and list entries for the group whose id is "more". setAllServiceData
 * rebuilds the list. getItemViewType maps each entry's class to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the entry to that holder. Header and
 * banner rows bind from two shared objects, so setNoticeData and setBannerItem can refresh just
 * those rows.
 */
package com.calvoto.android.ui.fragment.allservice.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.data.model.AllServiceModel
import com.calvoto.android.data.model.CampaignEventEntity
import com.calvoto.android.data.model.NoticeModel
import com.calvoto.android.ui.fragment.allservice.view.AllServiceBannerItemViewHolder
import com.calvoto.android.ui.fragment.allservice.view.AllServiceBlankViewHolder
import com.calvoto.android.ui.fragment.allservice.view.AllServiceItemViewHolder
import com.calvoto.android.ui.fragment.allservice.view.GridItemHolder
import com.calvoto.android.ui.fragment.allservice.view.ListItemHolder
import com.calvoto.android.ui.fragment.allservice.view.NoticeHeaderHolder

class AllServiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type ids; getTypeFromData, onCreateViewHolder and onBindViewHolder all switch on these
     * same numbers, so a new row kind needs a case in each.
     */
    companion object {
        val TYPE_HEADER = 0
        val TYPE_TITLE_INAPP = 1
        val TYPE_ITEM_INAPP = 2
        val TYPE_BANNER = 3
        val TYPE_TITLE_OTHERAPP = 4
        val TYPE_ITEM_OTHERAPP = 5
    }

    /**
     * Holds the group whose groupId is "more"; if several match, each one overwrites the last, so
     * only the final one is shown.
     */
    private var moreGroup : AllServiceModel.AllServiceItemGroup? = null
    /**
     * Stays 0 until setAllServiceData places the banner; since the header always occupies index 0,
     * a value of 0 means no banner row exists yet.
     */
    private var bannerPosition = 0
    /**
     * Row models in display order; the class of each entry decides its view type.
     */
    private var items : MutableList<Any> = mutableListOf()
    private var groups : MutableList<AllServiceModel.AllServiceItemGroup> = mutableListOf()

    private val headerItem by lazy { HeaderItem() }

    private val bannerHolder by lazy { BannerItem() }



    /**
     * The header is added at construction, so index 0 is a header row even before any data
     * arrives.
     */
    init {
        items.add(headerItem)
    }

    inner class HeaderItem() {

        val noticeData : MutableList<NoticeModel.NoticeData> = ArrayList()
        /**
         * The cast succeeds because noticeData is created as an ArrayList.
         */
        val noticeDataList : ArrayList<NoticeModel.NoticeData>? get() = noticeData as ArrayList<NoticeModel.NoticeData>

        fun setNoticeDatalist(noticeList: List<NoticeModel.NoticeData>) {
            noticeData.clear()
            noticeData.addAll(noticeList)
        }
    }

    inner class TitleInAppItem() {
        var title : String? = null
        var link : String? = null
        var groupId : String? = null
    }

    inner class ItemInApp() {
        var item : AllServiceModel.AllServiceItem? = null
        var groupId : String? = null
    }

    inner class BannerItem {
        private val bannerItems = ArrayList<CampaignEventEntity>()

        /**
         * Read-only view of the same backing list that bannerItemList exposes as a mutable
         * ArrayList.
         */
        val bannerItem : List<CampaignEventEntity> get() = bannerItems
        val bannerItemList get() = bannerItems

        fun setBannerItemList(bannerItemList: List<CampaignEventEntity>) {
            bannerItems.clear()
            bannerItems.addAll(bannerItemList)
        }
    }

    inner class MoreHeaderItem {
        var title = "\uc608\uc2dc\ub7a9\uc758 \uc571 \ub354\ubcf4\uae30"
    }

    inner class ItemOtherApp() {
        var item : AllServiceModel.AllServiceItem? = null
        var groupId : String? = null
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getTypeFromData(items[position])
    }

    /**
     * Unknown classes fall through to the other-app type.
     */
    fun getTypeFromData(obj: Any): Int {
        return when(obj) {
            is HeaderItem -> TYPE_HEADER
            is TitleInAppItem -> TYPE_TITLE_INAPP
            is ItemInApp -> TYPE_ITEM_INAPP
            is BannerItem -> TYPE_BANNER
            is MoreHeaderItem -> TYPE_TITLE_OTHERAPP
            is ItemOtherApp -> TYPE_ITEM_OTHERAPP
            else ->  TYPE_ITEM_OTHERAPP
        }
    }

    /**
     * Header and banner rows bind from the shared headerItem and bannerHolder, not from
     * items[position]; the entry in items only selects their view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType) {
            TYPE_HEADER -> {
                (holder as NoticeHeaderHolder).bind(holder.view.context, headerItem)
            }

            TYPE_TITLE_INAPP -> {
                (holder as AllServiceItemViewHolder).bind(holder.view.context, items[position] as TitleInAppItem)
            }

            TYPE_ITEM_INAPP -> {
                (holder as GridItemHolder).bind(items[position] as ItemInApp)
            }

            TYPE_BANNER -> {
                (holder as AllServiceBannerItemViewHolder).bind(bannerHolder)
            }

            TYPE_TITLE_OTHERAPP -> {
                (holder as AllServiceBlankViewHolder).bind()
            }

            // The flag is true only for the final row in the whole list.
            TYPE_ITEM_OTHERAPP -> {
                (holder as ListItemHolder).bind(items[position] as ItemOtherApp, position == items.size - 1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_allservice_header_view, parent, false)
                return NoticeHeaderHolder(view)
            }
            TYPE_TITLE_INAPP -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allservice_title_inapp_view, parent, false)
                return AllServiceItemViewHolder(view)
            }
            TYPE_ITEM_INAPP -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allservice_menu_grid_normal, parent, false)
                return GridItemHolder(view)
            }
            TYPE_BANNER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allservice_banner_view, parent, false)
                return AllServiceBannerItemViewHolder(view)
            }
            TYPE_TITLE_OTHERAPP -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allservice_title_otherapp_view, parent, false)
                return AllServiceBlankViewHolder(view)
            }
            TYPE_ITEM_OTHERAPP -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allservice_menu_other_app, parent, false)
                return ListItemHolder(view)
            }
            else -> {
                // Any unlisted view type gets the header layout.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_allservice_header_view, parent, false)
                return NoticeHeaderHolder(view)
            }
        }
    }

    /**
     * Rebuilds every row and then redraws the whole list. The header is re-added first so it stays
     * at index 0, which setNoticeData depends on.
     */
    fun setAllServiceData(allServiceList: List<AllServiceModel.AllServiceItemGroup>) {
        items.clear()
        items.add(headerItem)
        groups.clear()
        moreGroup = null

        allServiceList.forEach {
            // The "more" group is held back so its entries come after the banner, not among the
            // grid groups.
            if (it.groupId == "more") {
                moreGroup = it
            } else {
                groups.add(it)
            }
        }

        groups.forEach {
            items.add(
                TitleInAppItem().apply {
                title = it.title
                link = it.link
                groupId = it.groupId
            })

            // viewPosition comes from each entry's index in its group, for example indexes 0, 1, 2
            // and 3 get 0, 1, 0 and 1.
            val groupItems = it.items
            groupItems?.forEach { item ->
                // even index sits in the left column, odd in the right
                if (groupItems.indexOf(item) % 2 == 0) {
                    item.viewPosition = 0
                } else {
                    item.viewPosition = 1
                }

                items.add(ItemInApp().apply {
                    this.item = item
                    groupId = it.groupId
                })
            }
        }

        // Only this entry's class matters, since binding reads bannerHolder. Recording its index
        // lets setBannerItem refresh just this row; with one group of three entries it lands at 1
        // + 1 + 3 = 5.
        items.add(BannerItem())
        bannerPosition = items.size - 1

        moreGroup?.let { item ->
            items.add(MoreHeaderItem())
            item.items?.forEach {

                // Each entry is tagged with the fixed groupId "more" rather than copying it from
                // the group.
                items.add(ItemOtherApp().apply {
                    this.item = it
                    groupId = "more"
                })
            }
        }
        notifyDataSetChanged()
    }

    fun setBannerItem(bannerList: List<CampaignEventEntity>?) {
        // A null list leaves the current banners untouched.
        if (bannerList == null) { return }
        bannerHolder.setBannerItemList(bannerList)
        // Before setAllServiceData has run there is no banner row, so the data is stored and shown
        // once the list is built.
        if (bannerPosition != 0) notifyItemChanged(bannerPosition)
    }

    fun setNoticeData(noticeList : List<NoticeModel.NoticeData>) {
        headerItem.setNoticeDatalist(noticeList)
        // Index 0 is always the header, so only that row is redrawn.
        notifyItemChanged(0)
    }
}
