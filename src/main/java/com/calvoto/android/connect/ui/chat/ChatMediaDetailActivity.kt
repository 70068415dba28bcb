/*
 * Shows one album item of a connect full screen in a horizontal pager. The item from the intent is
 * shown alone at once. A background request then fetches up to RANGE items on each side and
 * replaces the list, keeping the opened item selected. Each page change stores the shown item in
 * currentItem and puts its uploader and date in the toolbar. The save button asks for storage
 * permission and downloads currentItem's image into the device pictures, and a tap on a page plays
 * a video.
 */
package com.calvoto.android.connect.ui.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.AlbumInfoRes
import com.calvoto.android.connect.extension.checkWithBlocking
import com.calvoto.android.connect.extension.loadImageWithThumnail
import com.calvoto.android.connect.extension.saveToImageFile
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.gun0912.tedpermission.TedPermission
import java.net.URL
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_media_detail.*
import kotlinx.android.synthetic.main.view_image.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One photo or video of the room's album, opened from a chat message, the side menu or the album
 * list; the pager also holds the album items before and after it.
 */
class ChatMediaDetailActivity : ConnectBaseActivity() {

    /**
     * The layout is set by onCreateView itself through setContentView, so no layout id is given
     * here.
     */
    override val layoutId: Int
        get() = 0

    /**
     * 0 when the intent carries no connect number.
     */
    private val connectNo by lazy { intent.getIntExtra(KEY_CONNECT_NO, 0) }

    private val adapter = MediaPagerAdapter()

    /**
     * The item on screen, set by the page callback and read by the save button; saving does
     * nothing while it is null.
     */
    private var currentItem: AlbumInfoRes? = null

    override fun onCreateView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_media_detail)
        setSupportActionBar(toolbar)
        // A missing media extra, or one of another type, ends the screen at once with a toast.
        val media = intent.getSerializableExtra(KEY_MEDIA) as? AlbumInfoRes
        if (media == null) {
            showToast("이미지 정보를 가져오지 못했습니다.")
            finish()
            return
        }
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                adapter.items.getOrNull(position)?.let {
                    currentItem = it
                    toolbarTitle.text = it.image.userNickName
                    toolbarSubTitle.text = dateFormat.format(it.registerDate)
                }
            }
        })
        bottomToolbar.setOnClickListener { onClickSave() }
        // Shows the opened item on its own right away, before its neighbours arrive.
        adapter.updateList(listOf(media))
        launch {
            // The opened item stays alone when its neighbours can't be read.
            val detail = withContext(Dispatchers.IO) {
                runCatching {
                    // A thrown error or an empty body both become null, which leaves the single
                    // item in place.
                    ConnectService.apiConnect.albumList(connectNo, media.imageNo, RANGE, RANGE).execute().body()
                }.getOrNull()
            } ?: return@launch
            // Null entries of the answer are dropped before the list is built.
            val prevs = detail.prevs.orEmpty().filterNotNull()
            // The order is earlier items, the opened one, then later ones; the server's current
            // item is used when present, else the item from the intent.
            adapter.updateList(prevs + (detail.current ?: media) + detail.nexts.orEmpty().filterNotNull())
            // The opened item sits right after the earlier ones, so with 4 earlier items it is
            // page 4; false skips the scroll animation.
            pager.setCurrentItem(prevs.size, false)
        }
    }

    private fun onClickMedia(media: AlbumInfoRes) {
        // A video plays in the device's player; a photo has nothing more to open.
        media.videoPath?.let {
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(it), "video/*"))
        }
    }

    private fun onClickSave() {
        launch {
            val media = currentItem ?: return@launch
            // Waits for the user's answer to the storage permission before any download starts.
            val granted = TedPermission.with(this@ChatMediaDetailActivity)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .checkWithBlocking()
            if (!granted) {
                showToast("파일저장 권한이 필요합니다")
                return@launch
            }
            // The download and the file write run off the main thread.
            launch(Dispatchers.IO) {
                try {
                    // Opening the URL can throw before saveToImageFile is reached, and that lands
                    // in the catch below; the result callback runs on this IO thread, so its toast
                    // is posted to the main thread.
                    URL(media.imagePath).openStream().saveToImageFile(this@ChatMediaDetailActivity) {
                        launch(Dispatchers.Main) {
                            showToast(if (it.isSuccess) "저장되었습니다." else "저장할 수 없습니다.")
                        }
                    }
                } catch (e: Exception) {
                    launch(Dispatchers.Main) { showToast("저장할 수 없습니다.") }
                }
            }
        }
    }

    /**
     * Pages of the pager, one album item each; updateList replaces the whole list at once.
     */
    inner class MediaPagerAdapter : ConnectBaseAdapter<ConnectBaseViewHolder>() {
        val items = mutableListOf<AlbumInfoRes>()

        override fun getItemCount(): Int = items.size

        fun updateList(result: List<AlbumInfoRes>) {
            items.clear()
            items.addAll(result)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ConnectBaseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_image, parent, false)
        ) {}

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            val media = items[position]
            holder.containerView.image.loadImageWithThumnail(media.imagePath, false)
            holder.containerView.containerBtn.setOnClickListener { onClickMedia(media) }
            // Both the button area and a tap on the image call onClickMedia, which only acts for a
            // video.
            holder.containerView.image.setOnViewTapListener { _, _, _ -> onClickMedia(media) }
        }
    }

    companion object {
        private const val KEY_CONNECT_NO = "key_connect_no"
        private const val KEY_MEDIA = "key_media"
        /** Album items asked for on each side of the opened one. */
        private const val RANGE = 10
        /**
         * Toolbar subtitle format: the day, with dots between year, month and day.
         */
        val dateFormat = SimpleDateFormat("yyyy.MM.dd")

        /**
         * The connect number is needed as well as the media, because the neighbours are fetched
         * from that connect's album.
         */
        fun newIntent(context: Context, connectNo: Int, media: AlbumInfoRes) =
            Intent(context, ChatMediaDetailActivity::class.java).apply {
                putExtra(KEY_CONNECT_NO, connectNo)
                putExtra(KEY_MEDIA, media)
            }
    }
}
