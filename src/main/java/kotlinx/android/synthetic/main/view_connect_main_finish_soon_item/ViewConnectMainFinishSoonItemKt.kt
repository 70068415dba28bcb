/*
 * View accessors of layout view_connect_main_finish_soon_item on a LayoutContainer, each read
 * searching its containerView anew. The !! turns a holder whose containerView is null into a
 * NullPointerException on the first read, so the holder must return the inflated item view.
 */
package kotlinx.android.synthetic.main.view_connect_main_finish_soon_item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.R
import kotlinx.android.extensions.LayoutContainer

// Views of layout view_connect_main_finish_soon_item, looked up in a holder's container view.

val LayoutContainer.titleImage: ImageView get() = containerView!!.findViewById(R.id.titleImage)
val LayoutContainer.nickImage: ImageView get() = containerView!!.findViewById(R.id.nickImage)
val LayoutContainer.nickName: TextView get() = containerView!!.findViewById(R.id.nickName)
val LayoutContainer.descTitleMemberCount: TextView get() = containerView!!.findViewById(R.id.descTitleMemberCount)
val LayoutContainer.date: TextView get() = containerView!!.findViewById(R.id.date)
val LayoutContainer.icoConnectType: View get() = containerView!!.findViewById(R.id.icoConnectType)
val LayoutContainer.descTitle: TextView get() = containerView!!.findViewById(R.id.descTitle)
val LayoutContainer.cc: TextView get() = containerView!!.findViewById(R.id.cc)
/**
 * systemTypeVision and systemTypeTwoVision are plain Views, so only View calls such as visibility
 * changes apply to them.
 */
val LayoutContainer.systemTypeVision: View get() = containerView!!.findViewById(R.id.systemTypeVision)
val LayoutContainer.systemTypeTwoVision: View get() = containerView!!.findViewById(R.id.systemTypeTwoVision)
val LayoutContainer.descMember: TextView get() = containerView!!.findViewById(R.id.descMember)
