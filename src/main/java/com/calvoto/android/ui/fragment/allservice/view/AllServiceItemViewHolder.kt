/*
 * Binds one all-service list row to a TitleInAppItem: the title goes into a text view, and a tap
 * handler is attached only when the link uses one of two accepted schemes. A tap logs the item's
 * group id, if there is one, then rewrites the link's scheme and opens it through an intent
 * limited to this app's package.
 */
package com.calvoto.android.ui.fragment.allservice.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsLogger
import app.config.UrlConfig
import com.calvoto.android.ResourceIds
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.ui.fragment.allservice.adapter.AllServiceAdapter

class AllServiceItemViewHolder(private val rootView: View) :
    RecyclerView.ViewHolder(rootView) {
    companion object {
        private fun openItemLink(data: AllServiceAdapter.TitleInAppItem, context: Context, view: View) {

            data.groupId?.also {
                AnalyticsLogger.logEvent(context, AnalyticsEvents.AllMenuEvents.page,
                    it
                )
            }

            val uri = Uri.parse(data.link)
                .buildUpon()
                .scheme(UrlConfig.getScheme())
                .build()
            val i = Intent("com.calvoto.android.action.NativeActivity", uri)
            i.setPackage(context.packageName)
            context.startActivity(i)
        }
    }

    val view: View get() = rootView

    fun bind(context: Context, data: AllServiceAdapter.TitleInAppItem) {
        data.title?.also {
            view.findViewById<TextView>(ResourceIds.Id.tv_title).also { title ->
                title.text = it
            }
        }
        // Holders are recycled, so the previous row's listener is cleared first; a row whose link
        // is null or has another scheme stays untappable.
        view.findViewById<LinearLayout>(ResourceIds.Id.layout_group).setOnClickListener(null)
        data.link?.takeIf {
            it.lowercase().startsWith("calvoto://") || it.lowercase().startsWith("calvoto5://")
        }?.also {
            view.findViewById<LinearLayout>(ResourceIds.Id.layout_group).also { layout ->
                layout.setOnClickListener {
                    openItemLink(data, context, it)
                }
            }
        }
    }
}
