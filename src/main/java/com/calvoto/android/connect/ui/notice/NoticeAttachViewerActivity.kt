/*
 * Shows a swipeable full-screen gallery of notice attachments and lets the user save the visible
 * image. The attachment list, owner nickname and start index arrive as intent extras built by
 * newIntent, and onCreateView fills the adapter, jumps to the start page and sets the toolbar
 * titles. The page callback keeps currentItem in step with the visible page. The save button reads
 * currentItem, asks for storage permission and downloads the image on the IO dispatcher. Tapping
 * any page toggles the top and bottom toolbars with slide-and-fade animations.
 */
package com.calvoto.android.connect.ui.notice

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.NotificationAttachRes
import com.calvoto.android.connect.extension.checkWithBlocking
import com.calvoto.android.connect.extension.dpToPx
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
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoticeAttachViewerActivity : ConnectBaseActivity() {
    override val layoutId: Int
        get() = 0

    /**
     * Falls back to an empty string when the extra is absent, so the title is blank rather than
     * null.
     */
    private val notificationOwnerNickname by lazy {
        intent.getStringExtra(KEY_NOTIFICATION_OWNER_NICKNAME) ?: ""
    }

    private val adapter by lazy {
        ViewPagerAdpater()
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_media_detail)
        toolbar?.let { setSupportActionBar(it) }
        bottomToolbar.setOnClickListener {
            onClickSave()
        }
        // The safe cast turns both a missing extra and a value of another type into null, which
        // closes the screen with a toast.
        val postList = intent.getSerializableExtra(KEY_ATTACH_LIST) as? ArrayList<NotificationAttachRes>
           if (postList == null) {
                showToast("이미지 정보를 가져오지 못했습니다.")
                finish()
            } else {
                initView()
                // The callback is called directly so the title and currentItem reflect the
                // starting page without waiting for a page change; an index past the list end
                // changes nothing because getOrNull returns null.
                launch(Main) {
                    adapter.updateList(postList)
                    val selectedItemIndex = intent.getIntExtra(KEY_SELECTED_ITEM_INDEX, 0)
                    pager.setCurrentItem(selectedItemIndex, false)
                    pagerCallback.onPageSelected(selectedItemIndex)
                }
            }
    }

    /**
     * The callback is registered in onResume and removed here, so page changes are tracked only
     * while the screen is in the foreground; any error from removal is caught and ignored.
     */
    override fun onPause() {
        try {
            pager.unregisterOnPageChangeCallback(pagerCallback)
        } catch (e: Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        pager.registerOnPageChangeCallback(pagerCallback)
    }

    /**
     * This is the only writer of currentItem, which onClickSave and updateTitle read.
     */
    private val pagerCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val post = adapter.items.getOrNull(position)
            if(post != null) {
                currentItem = post
                updateTitle()
            }
        }
    }


    private fun initView() {
        pager.adapter = adapter
        // Keeps up to three pages bound on each side of the current one, so neighbouring images
        // are already loading before a swipe.
        pager.offscreenPageLimit = 3
        pager.setPageTransformer(MarginPageTransformer(10.dpToPx()))
    }

    private fun onClickSave() {
        launch {
            // Nothing is saved until some page has been selected.
            val attach = currentItem ?: return@launch
            when (checkPermission()) {
                true -> {
                    saveImage(attach.filePath)
                }
                false -> {
                    showToast("파일저장 권한이 필요합니다")
                }
            }
        }
    }

    /**
     * Stays null until pagerCallback first reports a page with an item.
     */
    private var currentItem: NotificationAttachRes? = null

    private fun saveImage(imagePath: String) {
        // The URL stream is opened off the main thread, and the save result callback switches back
        // to Main before showing its toast.
        launch(Dispatchers.IO) {
            try {
                val url = URL(imagePath)
                val input = url.openStream()
                input?.let { inputStream ->
                    inputStream.saveToImageFile(this@NoticeAttachViewerActivity) {
                        launch(Main) {
                            val message = if (it.isSuccess) {
                                "저장되었습니다."
                            } else {
                                "저장할 수 없습니다."
                            }
                            showToast(message)
                        }
                    }
                }
            } catch (e: Exception) {
                showToast("저장할 수 없습니다.")
            }
        }
    }

    /**
     * Runs the permission check on the main thread; onClickSave branches on the true or false
     * value that checkWithBlocking yields.
     */
    private suspend fun checkPermission() = withContext(Main) {
        return@withContext TedPermission.with(this@NoticeAttachViewerActivity)
            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .checkWithBlocking()
    }

    private fun showToolbarAnimation() {
        toolbar.animate().apply {
            alpha(1.0f)
            translationY(0f)
            duration = 250
            interpolator = AccelerateInterpolator()
        }.start();

        bottomToolbar.animate().apply {
            alpha(1.0f)
            translationY(0f)
            duration = 250
            interpolator = AccelerateInterpolator()
        }.start();
    }

    /**
     * Each bar slides out by its own height while fading to transparent: with a height of 56, the
     * top bar moves to -56 and the bottom bar to +56.
     */
    private fun hideToolbarAnimation() {
        toolbar.animate().apply {
            alpha(0.0f)
            translationY(toolbar.height.times(-1).toFloat())
            duration = 250
            interpolator = AccelerateInterpolator()
        }.apply {
            start()
        }

        bottomToolbar.animate().apply {
            alpha(0.0f)
            translationY(bottomToolbar.height.toFloat())
            duration = 250
            interpolator = AccelerateInterpolator()
        }.apply {
            start()
        }
    }

    /**
     * A translationY of 0 means the bars are shown, because showToolbarAnimation ends there; any
     * other value, including one mid-animation, triggers the show animation.
     */
    private fun toggleToolbars() {
        if (toolbar.translationY == 0f) {
            hideToolbarAnimation()
        } else {
            showToolbarAnimation()
        }
    }

    /**
     * The title is always the owner nickname, and the subtitle is the current attachment's
     * register date formatted with dateFormat, or null when there is no current item.
     */
    private fun updateTitle() {
        toolbarTitle.text = notificationOwnerNickname
        toolbarSubTitle.text = currentItem?.let {
            dateFormat.format(it.registerDate)
        }
    }


    /**
     * Each page is backed by one entry in items; updateList replaces the whole list and redraws
     * every page.
     */
    inner class ViewPagerAdpater : ConnectBaseAdapter<ConnectBaseViewHolder>() {
        val items = mutableListOf<NotificationAttachRes>()

        override fun getItemCount(): Int = items.size

        fun updateList(result: List<NotificationAttachRes>) {
            items.clear()
            items.addAll(result)
            notifyDataSetChanged()
        }


        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            // A position outside the list binds nothing.
            items.getOrNull(position)?.run {
                holder.containerView.image.loadImageWithThumnail(filePath, false)
            }
        }

        /**
         * A click on the button over the page and a tap on the image both toggle the toolbars.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ConnectBaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_image, parent, false)) {
            init {
                containerView.containerBtn.setOnClickListener {
                    toggleToolbars()
                }

                containerView.image.setOnViewTapListener { view, x, y ->
                    toggleToolbars()
                }
            }
        }
    }

    companion object {
        /**
         * The list is passed as an ArrayList so it can travel as a Serializable extra;
         * onCreateView reads it back with getSerializableExtra, so each element must serialize.
         */
        fun newIntent(context: Context, attachList: ArrayList<NotificationAttachRes>, nickname: String, currentItemIndex: Int): Intent {
            return Intent(context, NoticeAttachViewerActivity::class.java).apply {
                putExtra(KEY_NOTIFICATION_OWNER_NICKNAME, nickname)
                putExtra(KEY_ATTACH_LIST, attachList)
                putExtra(KEY_SELECTED_ITEM_INDEX, currentItemIndex)
            }
        }

        const val KEY_NOTIFICATION_OWNER_NICKNAME = "key_notification_owner_nickname"
        const val KEY_ATTACH_LIST = "key_attach_list"
        const val KEY_SELECTED_ITEM_INDEX = "key_selected_index"
        /**
         * A single formatter is shared by all instances; its pattern gives a four-digit year, then
         * a two-digit month and day, separated by dots.
         */
        val dateFormat = SimpleDateFormat("yyyy.MM.dd")
    }
}
