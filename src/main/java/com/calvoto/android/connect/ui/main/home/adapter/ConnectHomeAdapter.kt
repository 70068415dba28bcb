/*
 * Drives the home screen's RecyclerView as a ListAdapter: each item reports its own viewtype,
 * which picks one of seven section holders or a fallback empty holder. Submitted lists are diffed
 * through the supplied DiffUtil callback. On binding, the adapter reads the item at that position
 * again, casts it to the model class paired with the holder's view type, and hands it to that
 * holder's update method. All banner holders made by one adapter share a single rolling delegate.
 */
package com.calvoto.android.connect.ui.main.home.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.calvoto.android.connect.data.network.model.campaign.ResCampaignList
import com.calvoto.android.connect.data.network.model.connect.ClubConnectRecommendsRes
import com.calvoto.android.connect.data.network.model.connect.ClubInfoList
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundList
import com.calvoto.android.connect.data.network.model.connect.DeadlineRes
import com.calvoto.android.connect.data.network.model.connect.LocalNetworkSummary
import com.calvoto.android.connect.data.network.model.connect.RoundRecommendCategoryListRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.main.home.vh.VHConnectMainHomeBanner
import com.calvoto.android.connect.ui.main.home.vh.VHConnectMainHomeCloseSoon
import com.calvoto.android.connect.ui.main.home.vh.VHConnectMainHomeMoimRecommend
import com.calvoto.android.connect.ui.main.home.vh.VHConnectMainHomeMyConnect
import com.calvoto.android.connect.ui.main.home.vh.VHConnectMainHomeMyMoim
import com.calvoto.android.connect.ui.main.home.vh.VHConnectMainHomeRank
import com.calvoto.android.connect.ui.main.home.vh.VHConnectMainHomeRoundRecommend
import com.calvoto.android.connect.ui.main.home.view.ConnectMainBannerView
import com.calvoto.android.connect.ui.viewholders.VHEmpty
import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType

class ConnectHomeAdapter(
    diffCallback: DiffUtil.ItemCallback<IRecyclerViewAdapterViewType>,
) : ListAdapter<IRecyclerViewAdapterViewType, ConnectBaseViewHolder>(
    diffCallback,
) {
    /**
     * These codes must match the viewtype values the items return; onCreateViewHolder and
     * onBindViewHolder both switch on them, so a new section needs a branch in each.
     */
    companion object {
        /**
         * Returned when no item exists at a position; it matches no branch, so onCreateViewHolder
         * yields a VHEmpty and onBindViewHolder binds nothing.
         */
        const val VIEW_TYPE_NONE = Int.MAX_VALUE
        const val VIEW_TYPE_BANNER = 0
        const val VIEW_TYPE_MY_MOIM = 1
        const val VIEW_TYPE_MY_CONNET = 2
        const val VIEW_TYPE_RANK = 3
        const val VIEW_TYPE_RECOMMEND = 4
        const val VIEW_TYPE_CLOSE_SOON = 5
        const val VIEW_TYPE_MOIM_RECOMMEND = 6
    }

    /**
     * Created on first access and then reused, so every banner holder this adapter creates
     * receives the same delegate instance.
     */
    val rollingEnableDelegate by lazy {
        ConnectMainBannerView.AutoRollingEnableDelegate()
    }

    /**
     * Anything getItem throws, such as for a position outside the current list, becomes null; with
     * 7 items (positions 0 to 6), position 7 gives null instead of an exception.
     */
    fun getItemOrNull(position: Int): IRecyclerViewAdapterViewType? = try {
        getItem(position)
    } catch (ignore: Throwable) {
        null
    }

    override fun getItemViewType(position: Int): Int = getItemOrNull(position)?.viewtype
        ?: VIEW_TYPE_NONE

    override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
        // The branch is chosen by the holder's view type, and the item must also cast to the
        // matching model class; if either cast fails, the holder keeps whatever it last showed.
        when (holder.itemViewType) {
            VIEW_TYPE_BANNER -> {
                (getItemOrNull(position) as? ResCampaignList.ResultCampaigns)?.let { data ->
                    (holder as? VHConnectMainHomeBanner)?.update(data)
                }
            }
            VIEW_TYPE_MY_MOIM -> {
                (getItemOrNull(position) as? ClubInfoList)?.let { data ->
                    (holder as? VHConnectMainHomeMyMoim)?.update(data)
                }
            }
            VIEW_TYPE_MY_CONNET -> {
                (getItemOrNull(position) as? ConnectRoundList)?.let { data ->
                    (holder as? VHConnectMainHomeMyConnect)?.update(data)
                }
            }
            VIEW_TYPE_RANK -> {
                (getItemOrNull(position) as? LocalNetworkSummary)?.let { data ->
                    (holder as? VHConnectMainHomeRank)?.update(data)
                }
            }
            VIEW_TYPE_RECOMMEND -> {
                (getItemOrNull(position) as? RoundRecommendCategoryListRes)?.let { data ->
                    (holder as? VHConnectMainHomeRoundRecommend)?.update(data)
                }
            }

            VIEW_TYPE_CLOSE_SOON -> {
                (getItemOrNull(position) as? DeadlineRes)?.let { data ->
                    (holder as? VHConnectMainHomeCloseSoon)?.update(data)
                }
            }
            // Only the clubs list of the response reaches the holder.
            VIEW_TYPE_MOIM_RECOMMEND -> {
                (getItemOrNull(position) as? ClubConnectRecommendsRes)?.let { data ->
                    (holder as? VHConnectMainHomeMoimRecommend)?.update(data.clubs)
                }
            }
        }
    }

    /**
     * Codes with no branch, including VIEW_TYPE_NONE, fall through to VHEmpty, so any code still
     * gets a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
        return when (viewType) {
            // Only the banner holder takes an extra argument: the shared rollingEnableDelegate.
            VIEW_TYPE_BANNER -> VHConnectMainHomeBanner.obtain(parent, rollingEnableDelegate)
            VIEW_TYPE_MY_MOIM -> VHConnectMainHomeMyMoim.obtain(parent)
            VIEW_TYPE_MY_CONNET -> VHConnectMainHomeMyConnect.obtain(parent)
            VIEW_TYPE_RANK -> VHConnectMainHomeRank.obtain(parent)
            VIEW_TYPE_RECOMMEND -> VHConnectMainHomeRoundRecommend.obtain(parent)

            VIEW_TYPE_CLOSE_SOON -> VHConnectMainHomeCloseSoon.obtain(parent)
            VIEW_TYPE_MOIM_RECOMMEND -> VHConnectMainHomeMoimRecommend.obtain(parent)
            else -> VHEmpty.obtain(parent)
        }
    }
}
