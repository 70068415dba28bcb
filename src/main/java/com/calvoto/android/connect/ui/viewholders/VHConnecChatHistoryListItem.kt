/*
 * Shows one past round record as a list row. obtain inflates the row layout without attaching it
 * to the parent, init clips the title image to its outline, and update fills every view from a
 * RoundConnectRecordRes. Each view is looked up by id on every update call, so a recycled holder
 * can be rebound any number of times.
 */
package com.calvoto.android.connect.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.constructor.RoundSettingDataset
import com.calvoto.android.connect.data.network.model.connect.RoundConnectRecordRes
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

class VHConnecChatHistoryListItem internal constructor(view: View) : ConnectBaseViewHolder(view) {
	companion object {
		fun obtain(parent: ViewGroup): VHConnecChatHistoryListItem =
			LayoutInflater.from(parent.context).inflate(
				AppResources.Layout.view_connect_netplay_history_list_item,
				parent,
				false
			).let { VHConnecChatHistoryListItem(it) }
	}

	init {
		containerView.findViewById<AppCompatImageView>(AppResources.Id.titleImage).apply {
			clipToOutline = true
		}
	}

	fun update(item: RoundConnectRecordRes) {
		with(containerView) {
			findViewById<AppCompatImageView>(AppResources.Id.titleImage).let {
				// A null thumbnail URL is replaced by an empty string; since the placeholder and
				// error drawables are the same circle, any missing or failed image shows that
				// circle.
				Glide.with(it).load(item.thumbnailUrl ?: "")
					.placeholder(AppResources.Drawable.dft_netple_circle)
					.error(AppResources.Drawable.dft_netple_circle)
					.into(it)
			}

			findViewById<AppCompatTextView>(AppResources.Id.title).apply {
				text = item.title
			}

			findViewById<AppCompatImageView>(AppResources.Id.badgeConnectType).apply {
				background.level = item.connectType
			}

			findViewById<AppCompatImageView>(AppResources.Id.badgeEvent).apply {
				visibility = if (item.isEvent == 1) View.VISIBLE else View.GONE
			}

			findViewById<Group>(AppResources.Id.groupPlayType).apply {
				// GLF rounds hide the play-type group; otherwise the label reads 개인플레이 only for
				// PlayType_Solo and 팀플레이 for any other value, including a null networkRecord.
				visibility = if (item.connectType == Define.CONNECT_TYPE_GLF) {
					View.GONE
				} else {
					containerView.findViewById<AppCompatTextView>(AppResources.Id.playType).apply {
						text = if (item.networkRecord?.playType == RoundSettingDataset.PlayType_Solo) "개인플레이" else "팀플레이"
					}
					View.VISIBLE
				}
			}

			findViewById<AppCompatTextView>(AppResources.Id.rank).apply {
				// A rank of 0 shows the nonScore label with 랭킹산정불가, while rank 3, for example,
				// hides nonScore and reads 3위 기록.
				text = if (item.rank != 0) {
					containerView.findViewById<AppCompatTextView>(AppResources.Id.nonScore).apply {
						visibility = View.GONE
					}
					"${item.rank}위 기록"
				} else {
					containerView.findViewById<AppCompatTextView>(AppResources.Id.nonScore).apply {
						visibility = View.VISIBLE
					}
					"랭킹산정불가"
				}
			}

			findViewById<AppCompatTextView>(AppResources.Id.date).apply {
				text = item.roundDateText
			}
		}
	}
}
