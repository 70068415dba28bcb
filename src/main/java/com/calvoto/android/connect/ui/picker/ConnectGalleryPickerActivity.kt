/*
 * Lets the user pick images or videos from the device gallery and returns the picks to the caller
 * as an activity result. Callers build the launch intent with newIntent, and onCreateView reads
 * its extras before initView builds a three-column grid and loads media off the main thread into
 * the inner adapter. Taps travel from the adapter's click listener through onItemClick into
 * selectedItems, which the activity fills and the adapter reads to mark rows as selected. Single
 * selection returns at once; multi-selection waits for the result button, and video mode always
 * forces single selection.
 */
package com.calvoto.android.connect.ui.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.GalleryQueryHelper
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.min

class ConnectGalleryPickerActivity : ConnectBaseActivity() {

    companion object {
        const val GALLERY_TYPE_ONLY_IMAGE = 0
        const val GALLERY_TYPE_ONLY_VIDEO = 1
        const val DEFAULT_MULTISELECT_MAX_SIZE = 10
        const val KEY_GALLERY_TYPE = "key_gallery_type"
        const val KEY_IS_MULTIPLE = "key_is_multiple"
        const val KEY_SELECT_MAX_COUNT = "key_select_max_count"
        const val RESULT_SELECTED_LIST = "result_selected_list"

        /**
         * The count extra is added only when maxSelectCount is non-null, so a missing value falls
         * back to the default limit of 10; listType is expected to be one of the GALLERY_TYPE
         * constants.
         */
        fun newIntent(
            context: Context,
            listType: Int,
            isMultiSelect: Boolean = false,
            maxSelectCount: Int? = null
        ): Intent {
            return Intent(context, ConnectGalleryPickerActivity::class.java).apply {
                putExtra(KEY_GALLERY_TYPE, listType)
                putExtra(KEY_IS_MULTIPLE, isMultiSelect)
                maxSelectCount?.let { putExtra(KEY_SELECT_MAX_COUNT, maxSelectCount) }
            }
        }
    }

    var galleryType = GALLERY_TYPE_ONLY_IMAGE
    var isMultiple = false
    override val layoutId: Int =
        AppResources.Layout2.activity_connect_gallery_picker

    val adapter: GalleryListAdapter by lazy { GalleryListAdapter() }
    val galleryHelper: GalleryQueryHelper by lazy { GalleryQueryHelper(this) }
    val selectedItems = arrayListOf<GalleryQueryHelper.GalleryMedia>()

    /**
     * Computed once, on first use, as the smaller of the requested count and 10: a request of 20
     * gives 10, a request of 3 gives 3, and no extra gives 10. A value of zero or less blocks
     * every addition in onItemClick.
     */
    val MULTISELECT_MAX_SIZE: Int by lazy {
        min(
            DEFAULT_MULTISELECT_MAX_SIZE,
            intent.getIntExtra(KEY_SELECT_MAX_COUNT, DEFAULT_MULTISELECT_MAX_SIZE)
        )
    }

    /**
     * Must run before initView, which reads both flags; video mode overrides any multi-select
     * request.
     */
    private fun initIntent() {
        galleryType = intent.getIntExtra(KEY_GALLERY_TYPE, GALLERY_TYPE_ONLY_IMAGE)
        isMultiple = intent.getBooleanExtra(KEY_IS_MULTIPLE, false)
        if (galleryType == GALLERY_TYPE_ONLY_VIDEO) {
            isMultiple = false
        }
    }

    private fun initView() {

        findViewById<RecyclerView>(AppResources.Id.listview).apply {
            layoutManager = GridLayoutManager(this@ConnectGalleryPickerActivity, 3)
        }

        findViewById<RecyclerView>(AppResources.Id.listview).adapter = adapter

        // The result bar with the confirm button exists only in multi-select mode.
        if (isMultiple) {
            findViewById<RelativeLayout>(AppResources.Id.containerResult).visibility =
                View.VISIBLE
        } else {
            findViewById<RelativeLayout>(AppResources.Id.containerResult).visibility =
                View.GONE
        }

        adapter.onItemClick = { index, item ->
            onItemClick(index, item)
        }

        findViewById<AppCompatTextView>(AppResources.Id.btnResult).setOnClickListener { onClickMultiSelectResult(it) }

        // Query the media store in the background, then hand the list to the adapter on the main thread
        launch(Dispatchers.IO) {
            // Any type value other than the two constants loads videos.
            val result = when (galleryType) {
                GALLERY_TYPE_ONLY_IMAGE -> galleryHelper.getImages()
                GALLERY_TYPE_ONLY_VIDEO -> galleryHelper.getVideos()
                else -> galleryHelper.getVideos()
            }
            launch(Dispatchers.Main) {
                adapter.updateList(result)
            }
        }
    }

    private fun onClickMultiSelectResult(v: View) {
        setResult()
    }

    /**
     * Selection toggles by equality through indexOf, and the limit is checked only when adding, so
     * deselecting always works at the cap. With a cap of 10 and 10 selected, tapping a selected
     * row removes it, while tapping a new row shows a toast and returns without rebinding or
     * relabelling.
     */
    private fun onItemClick(originIndex: Int, item: GalleryQueryHelper.GalleryMedia) {
        if (isMultiple) {
            val index = selectedItems.indexOf(item)
            if (index != -1) {
                selectedItems.removeAt(index)
            } else {
                if (selectedItems.size >= MULTISELECT_MAX_SIZE) {
                    showToast("최대 ${MULTISELECT_MAX_SIZE}개까지 선택할 수 있습니다.")
                    return
                }
                selectedItems.add(item)
            }
            // Rebinding lets onBindViewHolder refresh the row's selected state from selectedItems.
            adapter.notifyChangeItem(originIndex, item)
            // The label shows the current count, and the button is disabled while nothing is
            // selected, so an empty result cannot be confirmed.
            findViewById<AppCompatTextView>(AppResources.Id.btnResult).apply {
                if (selectedItems.isNotEmpty()) {
                    text = "선택 (${selectedItems.size})"
                    isEnabled = true
                } else {
                    text = "선택"
                    isEnabled = false
                }
            }
        } else {
            // In single mode the list holds only this item when the result is sent.
            selectedItems.add(item)
            setResult()
        }
    }

    /**
     * Both selection paths end here: the list goes back under RESULT_SELECTED_LIST and the picker
     * closes.
     */
    private fun setResult() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(RESULT_SELECTED_LIST, selectedItems)
        })
        finish()
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        setTitle("전체")
        // Order matters: the flags must be read before the views and the query depend on them.
        initIntent()
        initView()
    }

    /**
     * An inner class, so it reads isMultiple, galleryType and selectedItems straight from the
     * activity.
     */
    inner class GalleryListAdapter : ConnectBaseAdapter<ConnectBaseViewHolder>() {

        val items = mutableListOf<GalleryQueryHelper.GalleryMedia>()
        var onItemClick: ((Int, GalleryQueryHelper.GalleryMedia) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
            val holder = object :
                ConnectBaseViewHolder(LayoutInflater.from(parent.context)
                    .inflate(AppResources.Layout2.view_media_list_item, parent, false)) {}

            // The position is read at click time rather than at creation, because holders are
            // reused; getOrNull returns null for a position of -1 or an index past the end, so
            // such clicks are ignored.
            holder.itemView.setOnClickListener {
                val item = items.getOrNull(holder.bindingAdapterPosition)
                item?.let {
                    onItemClick?.invoke(holder.bindingAdapterPosition, item)
                }
            }

            // Set once per holder, which is enough because isMultiple does not change after
            // initIntent.
            holder.containerView.findViewById<View>(AppResources.Id.bgSelect).visibility = if (isMultiple) View.VISIBLE else View.GONE

            return holder
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            val item = items.getOrNull(position)
            if (item != null) {
                // The placeholder goes on first so a reused holder does not keep showing the
                // previous item's thumbnail while the new one loads; a null thumbnail leaves the
                // placeholder in place.
                holder.containerView.findViewById<AppCompatImageView>(AppResources.Id.thumb)
                    .setImageResource(AppResources.Drawable2.dft_netple_square)
                holder.launch(Dispatchers.IO) {
                    val thumbnail = item.getThumbnail(holder.itemView.context)
                    if (thumbnail != null) {
                        launch(Dispatchers.Main) {
                            holder.containerView.findViewById<AppCompatImageView>(AppResources.Id.thumb)
                                .setImageBitmap(thumbnail)
                        }
                    }
                }

                holder.containerView.findViewById<TextView>(AppResources.Id.playTime).apply {
                    visibility = if (galleryType == GALLERY_TYPE_ONLY_VIDEO) {
                        val video = (item as? GalleryQueryHelper.GalleryVideo)
                        // Milliseconds become whole seconds, then minutes and seconds: 125000 ms
                        // gives 125 s, shown as "02:05". Minutes do not roll into hours, so 3725 s
                        // shows "62:05", and a non-video item shows "00:00".
                        val duration = (video?.DURATION ?: 0L) / 1000
                        holder.containerView.findViewById<TextView>(AppResources.Id.playTime).text =
                            String.format(
                                "%02d:%02d",
                                duration / 60,
                                duration % 60
                            )
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                // Selection state is only written in multi-select mode.
                if (isMultiple) {
                    holder.itemView.isSelected = selectedItems.contains(item)
                }
            }
        }

        /**
         * Replaces the whole list and redraws every row.
         */
        fun updateList(result: List<GalleryQueryHelper.GalleryMedia>) {
            items.clear()
            items.addAll(result)
            notifyDataSetChanged()
        }

        override fun onViewRecycled(holder: ConnectBaseViewHolder) {
            super.onViewRecycled(holder)
        }

        override fun onViewDetachedFromWindow(holder: ConnectBaseViewHolder) {
            super.onViewDetachedFromWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: ConnectBaseViewHolder) {
            super.onViewAttachedToWindow(holder)
        }

        /**
         * Rebinds only the row at originIndex.
         */
        fun notifyChangeItem(
            originIndex: Int,
            item: GalleryQueryHelper.GalleryMedia
        ) {
            notifyItemChanged(originIndex)
        }
    }
}
