/*
 * Lists a connect's album as a three-column grid. On start a single background request loads the
 * album. Its total count goes into the title and its items into the adapter, and a failed or empty
 * answer ends the screen with a toast. Each cell shows a thumbnail and, for a video, its play
 * time. A tap opens the item in the detail pager with the same connect number.
 */
package com.calvoto.android.connect.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.AlbumInfoRes
import com.calvoto.android.connect.data.network.model.connect.AlbumListRes
import com.calvoto.android.connect.extension.loadImageWithThumnail
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The room's album: every photo and video shared in one connect, newest first, as a grid; a tap
 * opens the item in [ChatMediaDetailActivity].
 */
class ChatMediaListActivity : ConnectBaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_chat_media_list

    /**
     * 0 when the intent carries no connect number.
     */
    private val connectNo by lazy { intent.getIntExtra(KEY_CONNECT_NO, 0) }

    private val adapter = MediaListAdapter()

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        title = "사진/동영상"
        findViewById<RecyclerView>(R.id.listview).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@ChatMediaListActivity.adapter
        }
        launch {
            // A null answer, from a thrown error or an empty body, takes the run branch below.
            albumList()?.also {
                title = "사진/동영상 ${it.totalCount}"
                adapter.updateList(it.albums)
            } ?: run {
                showToast("앨범 정보를 가져오지 못했습니다.")
                finish()
            }
        }
    }

    /**
     * Runs the request on the IO dispatcher; any thrown error becomes null instead of reaching the
     * caller.
     */
    private suspend fun albumList(): AlbumListRes? = withContext(Dispatchers.IO) {
        runCatching {
            ConnectService.apiConnect.albumList(connectNo, 0L).execute().body()
        }.getOrNull()
    }

    private fun onClickMedia(media: AlbumInfoRes) {
        startActivity(ChatMediaDetailActivity.newIntent(this, connectNo, media))
    }

    inner class MediaListAdapter : ConnectBaseAdapter<ConnectBaseViewHolder>() {
        val items = mutableListOf<AlbumInfoRes>()

        override fun getItemCount(): Int = items.size

        /**
         * Replaces the whole list and redraws every cell.
         */
        fun updateList(result: List<AlbumInfoRes>) {
            items.clear()
            items.addAll(result)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ConnectBaseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_chat_media_item, parent, false)
        ) {}

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            val media = items[position]
            holder.containerView.findViewById<ImageView>(R.id.mediaThumb).loadImageWithThumnail(media.imagePath)
            // Videos carry their play time, shown as m:ss over the thumbnail.
            holder.containerView.findViewById<TextView>(R.id.mediaPlayTime).apply {
                // Visibility follows videoPath while the text follows playTime, so a video without
                // a play time shows an empty label.
                visibility = if (media.videoPath != null) View.VISIBLE else View.GONE
                // Seconds become minutes and two-digit seconds: 125 gives 2:05, 59 gives 0:59.
                text = media.playTime?.let { String.format("%d:%02d", it / 60, it % 60) } ?: ""
            }
            // The detail screen gets this activity's connect number so it can load the item's
            // neighbours.
            holder.itemView.setOnClickListener { onClickMedia(media) }
        }
    }

    companion object {
        private const val KEY_CONNECT_NO = "key_connect_no"

        /**
         * The connect number is the only extra; the album itself is fetched by the screen.
         */
        fun newIntent(context: Context, connectNo: Int) = Intent(context, ChatMediaListActivity::class.java).apply {
            putExtra(KEY_CONNECT_NO, connectNo)
        }
    }
}
