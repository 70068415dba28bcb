/*
 * Shows the first mission in the profile response as a card with its icon, name, reward and
 * progress, or hides the card when there is no mission. init looks up the views once. bind copies
 * the response's missions into a local list and fills the card from element 0. It then wires the
 * title to the mission main page and the body to that mission's detail page. The mission code
 * reaches openMissionDetail through layoutBody's tag, not through a field.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.profile.model.MissionModel
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult

class MissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layoutItem: LinearLayout
    private val missionDoingText: TextView
    private val missionRewardText: TextView
    val ivImage: ImageView
    private val layoutTitle: LinearLayout
    private val layoutBody: LinearLayout
    private val missionNameText: TextView
    private fun openMissionMain(context: Context?, view: View) {
        // The view argument is not read; only the fixed relative path is passed to
        // invokeWithBaseUrl.
        HybridActivity.invokeWithBaseUrl(context, "/mission/#!/mission/main")
    }

    private fun openMissionDetail(context: Context?, view: View) {
        // The tag set in bind is placed into the path. For example, a code X gives
        // "/mission/#!/mission/special/X/0".
        HybridActivity.invokeWithBaseUrl(context, "/mission/#!/mission/special/" + view.tag + "/0")
    }

    fun bind(ctx: Context?, response: ProfileBodyResult?) {
        // Copying into a fresh list means that a null results, a null mission list and an empty
        // mission list all lead to the GONE branch.
        val missionList = ArrayList<MissionModel>()
        if (response?.results != null) {
            if (response.results.missionResult.missionList != null && response.results.missionResult.missionList.size > 0) {
                missionList.addAll(response.results.missionResult.missionList)
            }
        }
        if (missionList.size > 0) {
            val mission = missionList[0]
            layoutItem.visibility = View.VISIBLE
            // With a null ctx the icon load is skipped, and ivImage keeps whatever image it showed
            // before.
            if (ctx != null) {
                Glide.with(ctx)
                    .asBitmap().load(mission.missionIcon)
                    .apply(RequestOptions().transform(RoundedCorners(24)))
                    .into(ivImage)
            }
            missionNameText.text = mission.missionName
            missionRewardText.text = mission.missionReward
            // The count is compared as a string, so only an exact "0" shows the prompt text. For
            // example, "3" and "10" display "3 / 10".
            if (mission.missionCurrentCount == "0") {
                missionDoingText.text = "미션에 도전해 보세요!"
            } else {
                val progress = String.format("%s / %s", mission.missionCurrentCount, mission.missionGoalCount)
                missionDoingText.text = progress
            }
            layoutTitle.setOnClickListener { view -> openMissionMain(ctx, view) }
            // This tag is the value that openMissionDetail reads back when the body is tapped.
            layoutBody.tag = mission.missionCode
            layoutBody.setOnClickListener { view -> openMissionDetail(ctx, view) }
        } else {
            layoutItem.visibility = View.GONE
        }
    }

    /**
     * The vals are declared without initializers, so they are all assigned here exactly once,
     * before bind can run.
     */
    init {
        layoutItem = itemView.findViewById<View>(Id.layout_item) as LinearLayout
        missionDoingText = itemView.findViewById<View>(Id.tv_doing) as TextView
        missionRewardText = itemView.findViewById<View>(Id.tv_reward) as TextView
        ivImage = itemView.findViewById<View>(Id.iv_image) as ImageView
        layoutTitle = itemView.findViewById<View>(Id.layout_title) as LinearLayout
        missionNameText = itemView.findViewById<View>(Id.tv_name) as TextView
        layoutBody = itemView.findViewById<View>(Id.layout_body) as LinearLayout
    }
}
