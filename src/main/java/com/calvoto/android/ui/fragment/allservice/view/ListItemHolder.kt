/*
 * Binds one row of the all-service list for an ItemOtherApp and opens its destination on tap. bind
 * fills the icon, title, description and badge. It always attaches a click listener and gives a
 * bottom margin only to the last row. The companion handleItemClick logs an analytics event, then
 * routes the link in the same order as GridItemHolder.openService. That order is: connect host,
 * calvoto/calvoto5 deep link, http(s) web view, and otherwise a launchpad link with an installUrl
 * fallback chain.
 */
package com.calvoto.android.ui.fragment.allservice.view

import analytics.AnalyticsLogger
import analytics.EventData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvoto.android.ResourceIds as HR
import com.calvoto.android.data.model.AllServiceModel
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.ui.fragment.allservice.adapter.AllServiceAdapter
import com.calvoto.ultronmodule.WebViewInitData
import app.config.UrlConfig

class ListItemHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Reports whether packageName resolves through the given context's PackageManager; only
     * NameNotFoundException becomes false.
     */
    private fun isPackageInstalled(context: Context, packageName: String) =
        try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    companion object {
        private fun handleItemClick(
            data: AllServiceAdapter.ItemOtherApp,
            item: AllServiceModel.AllServiceItem,
            holder: ListItemHolder,
            view: View
        ) {
            // The event is logged before the try block, so only the routing below is covered by
            // the catch. It needs both ids, and every event carries a transferValue: item id "abc"
            // sends "transfer_abc".
            data.groupId?.let {
                item.itemId?.let { itemId ->

                    AnalyticsLogger.logEvent(holder.view.context, EventData(AnalyticsEvents.AllMenuEvents.page,it,itemId,transferValue = "transfer_$itemId"))

                }
            }

            try {
                item?.let {
                    // A host of "connect" wins over every prefix check, and a host-less link
                    // compares as false and falls through. A null link throws at the !! below, and
                    // the catch turns the tap into a no-op.
                    if (item.link != null && Uri.parse(item.link).host.equals("connect", ignoreCase = true)) {
                        val uri: Uri = Uri.parse(item.link)
                        // The scheme is replaced and the intent is restricted to this app's
                        // package before it is started.
                        val intent: Intent = Intent("com.calvoto.android.action.ConnectService", uri.buildUpon().scheme("golfzonconnect").build())
                        intent.`package` = holder.view.context.packageName
                        holder.view.context.startActivity(intent)
                    } else if (item.link!!.lowercase().startsWith("calvoto://") || item.link!!.lowercase().startsWith("calvoto5://")) { // deeplink
                        // calvoto and calvoto5 links both become links with the
                        // UrlConfig.getScheme() scheme, keeping the same host, path and query.
                        val uri: Uri = Uri.parse(item.link).buildUpon().scheme(UrlConfig.getScheme()).build()
                        val intent: Intent = Intent("com.calvoto.android.action.NativeActivity", uri)
                        intent.`package` = holder.view.context.packageName
                        holder.view.context.startActivity(intent)
                    } else if (item.link!!.lowercase().startsWith("http")) { // weburl
                        // naviType 0 opens HybridActivity directly with the initial title bar
                        // disabled; other values use invokeWithUrl.
                        if (item.naviType == 0) {
                            val data = WebViewInitData(item.link)
                            data.initTitleBarEnable = false
                            val intent = Intent(holder.view.context, HybridActivity::class.java)
                            intent.putExtra(WebViewInitData::class.java.name, data)
                            intent.`package` = holder.view.context.packageName
                            holder.view.context.startActivity(intent)
                        } else {
                            HybridActivity.invokeWithUrl(holder.view.context, item.link)
                        }
                    } else {
                        // Without an installUrl the link goes straight to the launchpad, passing
                        // false only when naviType is 0.
                        if (item.installUrl == null || item.installUrl!!.isEmpty()) { // installUrl 이 없다면 link 만 실행
                            if (item.naviType == 0) HybridActivity.invokeFromLaunchpad(holder.view.context, item.link, false) else HybridActivity.invokeFromLaunchpad(holder.view.context, item.link)
                        } else {
                            // installUrl 존재
                            // 설치 여부와 상관없이 link 로 실행 시도
                            runCatching {
                                // First attempt of three: view the link, then launch the
                                // installUrl package, then open the store page. Each inline
                                // onSuccess return exits handleItemClick as soon as one start
                                // succeeds.
                                val uri: Uri = Uri.parse(item.link)
                                val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                holder.view.context.startActivity(intent)
                            }.onSuccess {
                                return
                            }

                            // installUrl 로 실행 시도
                            runCatching {
                                // installUrl is treated as a package name; a missing launch intent
                                // makes the !! throw, and runCatching lets the store step run.
                                val launchIntent: Intent? = holder.view.context.packageManager?.getLaunchIntentForPackage(item.installUrl!!)
                                launchIntent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                holder.view.context.startActivity(launchIntent)
                            }.onSuccess {
                                return
                            }
                            // 마켓 실행
                            val uri: Uri = Uri.parse(UrlConfig.GOOGLE_PLAY_STORE + item.installUrl)
                            // Last resort: the store URL is GOOGLE_PLAY_STORE plus installUrl, and
                            // a failure here is swallowed by the outer catch.
                            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            holder.view.context.startActivity(intent)
                        }
                    }
                }
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    fun bind(data: AllServiceAdapter.ItemOtherApp, isLastPosition: Boolean) {
        data.item?.run {
            // Glide loads the icon into iv_icon only when an icon URL is present.
            iconUrl?.let {
                Glide.with(itemView.context)
                    .load(it)
                    .into(itemView.findViewById<ImageView>(HR.id.iv_icon))
            }

            name?.let {
                itemView.findViewById<TextView>(HR.id.tv_title).text = it
            }

            description?.let {
                itemView.findViewById<TextView>(HR.id.tv_description).text = it
            }


            // Only the exact string "Y" shows the badge; otherwise the drawable is cleared so a
            // recycled row does not keep it.
            if (this.nBadgeYn == "Y") itemView.findViewById<TextView>(HR.id.tv_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, HR.drawable.ic_all_ix_badge, 0) else itemView.findViewById<TextView>(HR.id.tv_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            // Unlike the grid cell, the listener is attached even when there is no link. Such a
            // tap logs the event, then stops inside the try.
            itemView.findViewById<LinearLayout>(HR.id.layout_item).setOnClickListener { view -> handleItemClick(data, this, this@ListItemHolder, view) }

            val layoutParams = LinearLayout.LayoutParams(itemView.findViewById<LinearLayout>(HR.id.layout_item).layoutParams)
            // The last row gets a 40dp bottom margin and every other row is reset to 0, so a
            // recycled last row does not keep the extra space.
            if (isLastPosition) {
                layoutParams.bottomMargin = UiUtil.dpToPxWithContext(40f)
            } else {
                layoutParams.bottomMargin = 0
            }
            itemView.findViewById<LinearLayout>(HR.id.layout_item).layoutParams = layoutParams
        }
    }
}
