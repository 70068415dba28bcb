/*
 * Fills one course search row from a CourseInfoRes. obtain inflates the row layout and sets up the
 * course image once, and update runs on every bind to set the row's child views. Each child is
 * found by id on every call, and the holder keeps no state of its own besides its view.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.network.model.connect.CourseInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

import java.text.DecimalFormat

class VHConnectCourseItem(
    view: View
) : ConnectBaseViewHolder(view) {

    companion object {
        /**
         * Passing false to inflate leaves attaching the row to the caller, while the parent still
         * supplies the layout params.
         */
        fun obtain(parent: ViewGroup): VHConnectCourseItem {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.Layout.view_connect_course_search_item, parent, false)
            // Clipping is a property of the view, so it is set once at creation and stays in force
            // for every item later bound to this holder.
            view.findViewById<AppCompatImageView>(AppResources.Id.courseImage).clipToOutline = true
            return VHConnectCourseItem(view)
        }
    }

    fun update(item: CourseInfoRes) {
        containerView.findViewById<AppCompatImageView>(AppResources.Id.courseImage)
            .let {
                // The same default drawable shows while loading and after a failed load, so a
                // reused row never keeps showing the previous course's picture.
                Glide.with(it)
                    .load(item.thumbnailUrl)
                    .placeholder(AppResources.Drawable2.dft_netple_square)
                    .error(AppResources.Drawable2.dft_netple_square)
                    .into(it)
            }
        containerView.findViewById<AppCompatTextView>(AppResources.Id.courseName)
            .text = item.ccName
        // The flags are ints, and only exactly 1 shows a badge. Any other value uses GONE, so a
        // hidden badge takes no space.
        containerView.findViewById<AppCompatImageView>(AppResources.Id.ico_sys_plus)
            .visibility = if (item.isVisionPlus == 1) View.VISIBLE else View.GONE
        containerView.findViewById<AppCompatImageView>(AppResources.Id.ico_sys_two)
            .visibility = if (item.isTwoVision == 1) View.VISIBLE else View.GONE
        containerView.findViewById<AppCompatTextView>(AppResources.Id.courseLength)
            .let { tvLength ->
                tvLength.text = "${DecimalFormat("#,###").format(item.totalWidth)}m"
            }
        // ProgressBar limits the value to its min..max range, so a difficulty outside that range
        // shows as an empty or full bar.
        containerView.findViewById<ProgressBar>(AppResources.Id.levelCourse)
            .let { progressBar ->
                progressBar.progress = item.difficultyCc
            }

        containerView.findViewById<ProgressBar>(AppResources.Id.levelGreen)
            .let { progressBar ->
                progressBar.progress = item.difficultyGreen
            }

    }
}
