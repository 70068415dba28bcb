/*
 * Binds one grid cell of the all-service screen and, on tap, routes to the item's destination.
 * bind fills the title, badge and left margin from the adapter's ItemInApp row. It attaches a
 * click listener only when the item has a link. The companion handleItemClick passes the holder's
 * context and the row's group id into openService. openService logs an analytics event, then
 * chooses a single launch path from the shape of the link.
 */
package com.calvoto.android.ui.fragment.allservice.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.ResourceIds as HR
import com.calvoto.android.data.model.AllServiceModel
import com.calvoto.android.hybrid.HybridActivity
import analytics.AnalyticsLogger
import analytics.EventData
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.ui.fragment.allservice.adapter.AllServiceAdapter
import com.calvoto.ultronmodule.WebViewInitData
import app.config.UrlConfig

class GridItemHolder(val view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Reports whether packageName resolves through PackageManager; only NameNotFoundException is
     * turned into false, and any other exception propagates to the caller.
     */
    private fun isPackageInstalled(packageName: String) =
        try {
            itemView.context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /**
     * Routing order matters: a "connect" host is checked before the scheme prefixes, then
     * calvoto/calvoto5 deep links, then http(s), and anything else is treated as a launchpad link.
     * Every failure, including a null link reaching the non-null assertions, is swallowed by the
     * outer catch, so a bad item does nothing on tap.
     */
    private fun openService(context : Context, item: AllServiceModel.AllServiceItem, groupId: String?) {
        try {
                // The analytics event needs both a group id and an item id; if either is null
                // nothing is logged, but the tap still goes on to routing.
                groupId?.let {
                    item.itemId?.let { itemId ->
                        if(itemId == "album"){
                            AnalyticsLogger.logEvent(context, EventData(AnalyticsEvents.AllMenuEvents.page,groupId,itemId,null,transferValue = "transfer_$itemId"))

                        }else{
                            AnalyticsLogger.logEvent(context, EventData(AnalyticsEvents.AllMenuEvents.page,groupId,itemId))

                        }
                    }
                }
                //分岐処理
                item?.let {
                    if (item.link != null && Uri.parse(item.link).host.equals("connect", ignoreCase = true)) {
                        val uri: Uri = Uri.parse(item.link)
                        // The scheme is swapped and the intent is pinned to this app's package, so
                        // only an in-app handler of the ConnectService action can receive it.
                        val intent = Intent("com.calvoto.android.action.ConnectService", uri.buildUpon().scheme("golfzonconnect").build())
                        intent.`package` = context.packageName
                        context.startActivity(intent)
                    } else if (item.link!!.lowercase().startsWith("calvoto://") || item.link!!.lowercase().startsWith("calvoto5://")) { // deeplink
                        // Both calvoto and calvoto5 links are rewritten to the scheme from
                        // UrlConfig before being opened inside this app.
                        val uri: Uri = Uri.parse(item.link).buildUpon().scheme(UrlConfig.getScheme()).build()
                        // Pinned to this package like the connect branch, so the NativeActivity
                        // action resolves only inside this app.
                        val intent = Intent("com.calvoto.android.action.NativeActivity", uri)
                        intent.`package` = context.packageName
                        context.startActivity(intent)
                    } else if (item.link!!.lowercase().startsWith("http")) { // weburl
                        // naviType 0 starts HybridActivity directly with the initial title bar
                        // disabled; any other value goes through invokeWithUrl.
                        if (item.naviType == 0) {
                            val data = WebViewInitData(item.link)
                            data.initTitleBarEnable = false
                            val intent = Intent(context, HybridActivity::class.java)
                            intent.putExtra(WebViewInitData::class.java.name, data)
                            intent.`package` = context.packageName
                            context.startActivity(intent)
                        } else {
                            HybridActivity.invokeWithUrl(context, item.link)
                        }
                    } else {

                        // Links with no recognised prefix are launchpad links; a null or empty
                        // installUrl means there is no fallback chain to try.
                        if (item.installUrl == null || item.installUrl!!.isEmpty()) { // installUrl 이 없다면 link 만 실행
                            // naviType 0 passes false as the extra launchpad argument, while other
                            // values use the two-argument overload.
                            if (item.naviType == 0) HybridActivity.invokeFromLaunchpad(context, item.link, false) else HybridActivity.invokeFromLaunchpad(context, item.link)
                        } else {
                            // installUrl 존재
                            // 설치 여부와 상관없이 link 로 실행 시도
                            runCatching {
                                // Three attempts run in order: open the link with ACTION_VIEW,
                                // launch the package named by installUrl, then open its store
                                // page. Each attempt adds FLAG_ACTIVITY_NEW_TASK.
                                val uri: Uri = Uri.parse(item.link)
                                val intent : Intent = Intent(Intent.ACTION_VIEW, uri)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                itemView.context.startActivity(intent)
                            }.onSuccess {
                                // runCatching and onSuccess are inline, so this return leaves
                                // openService itself and skips the later attempts once
                                // startActivity succeeds.
                                return
                            }

                            // installUrl 로 실행 시도
                            runCatching {
                                // installUrl is read as a package name here; when no launch intent
                                // exists, the !! throws, runCatching absorbs it, and the store
                                // step runs.
                                val launchIntent: Intent? = itemView.context.packageManager?.getLaunchIntentForPackage(item.installUrl!!)
                                launchIntent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                itemView.context.startActivity(launchIntent)
                            }.onSuccess {
                                return
                            }
                            // 마켓 실행
                            val uri: Uri = Uri.parse(UrlConfig.GOOGLE_PLAY_STORE + item.installUrl)
                            // The store address is UrlConfig.GOOGLE_PLAY_STORE followed by
                            // installUrl, so a package name P yields that prefix plus P. A failure
                            // here reaches the outer catch.
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            itemView.context.startActivity(intent)
                        }
                    }
                }

        } catch (e: Exception) {
            // do nothing
        }
    }

    companion object {
        /**
         * Reads the context from the holder's view at click time and forwards the group id from
         * the adapter row along with the clicked item.
         */
        private fun handleItemClick(
            holder: GridItemHolder,
            item: AllServiceModel.AllServiceItem,
            data: AllServiceAdapter.ItemInApp,
            view: View) {
            val context = holder.view.context
            holder.openService(context,item, data.groupId)
        }
    }

    fun bind(data: AllServiceAdapter.ItemInApp) {

        data.item?.run {
            itemView.findViewById<TextView>(HR.id.fragment_allservice_grid_others_title).setText(this.name)
            // The badge is set or explicitly cleared on every bind because recycled holders keep
            // the previous item's drawable. Only the exact string "Y" shows it.
            if (this.nBadgeYn == "Y") itemView.findViewById<TextView>(HR.id.fragment_allservice_grid_others_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, HR.drawable.ic_all_ix_badge, 0) else itemView.findViewById<TextView>(HR.id.fragment_allservice_grid_others_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            // With no link the listener is removed, so a recycled cell cannot open the previous
            // item's destination.
            if (this.link != null) itemView.findViewById<FrameLayout>(HR.id.fragment_allservice_grid_others_layout).setOnClickListener { view -> handleItemClick(this@GridItemHolder, this,data, view) } else itemView.findViewById<FrameLayout>(HR.id.fragment_allservice_grid_others_layout).setOnClickListener(null)
            // The cast requires the cell's parent to be a RelativeLayout; any other parent throws
            // ClassCastException here.
            val layoutParams = itemView.findViewById<FrameLayout>(HR.id.fragment_allservice_grid_others_layout).layoutParams as RelativeLayout.LayoutParams
            // Position 0 gets a 20dp left inset and every other position is reset to 0, since
            // holders are reused across positions.
            if (this.viewPosition == 0) {
                layoutParams.leftMargin = UiUtil.dpToPxWithContext(20f)
            } else {
                layoutParams.leftMargin = 0
            }
            // Assigning the params back makes the view request a new layout with the changed
            // margin.
            itemView.findViewById<FrameLayout>(HR.id.fragment_allservice_grid_others_layout).layoutParams = layoutParams
        }

    }
}
