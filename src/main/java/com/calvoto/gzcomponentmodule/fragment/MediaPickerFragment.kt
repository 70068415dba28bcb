/*
 * Shows a three-column grid of the device's images or videos, read from MediaStore, and lets the
 * user tick up to a set number of them, then hands the ticked entries back to the hosting
 * activity. onCreateView calls initViews, which sizes the cells, sets the title and fills
 * mediaList through updateForType before the adapter is attached, so the first layout pass sees
 * the full list. Each entry is a string HashMap keyed id, dateTaken, displayName, contentUri and
 * contentUriThumb. selectedList holds those same map objects, and the submit button returns it in
 * the "datas" extra with result code 1 and finishes the activity.
 */
package com.calvoto.gzcomponentmodule.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calvoto.gzcomponentmodule.R
import com.calvoto.gzcomponentmodule.resources.Layout2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * contentLayoutId goes to the Fragment constructor and is inflated in onCreateView; mType decides
 * which MediaStore table is queried and how thumbnails load; mSelectMaxCount caps how many entries
 * selectedList may hold.
 */
class MediaPickerFragment(
    private val contentLayoutId: Int,
    private val mType: PickerType,
    private val mSelectMaxCount: Int
) : Fragment(contentLayoutId) {

    /**
     * The framework re-creates a shown picker with this constructor; its activity adds a new
     * picker of its own type, so the re-created one leaves in onCreate.
     */
    constructor() : this(Layout2.mediaPicker, PickerType.Picture, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commit() queues the removal on the fragment manager instead of running it at once, so
        // this callback and the ones after it still proceed normally.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    enum class PickerType {
        Picture,
        Video,
    }

    /**
     * Reports either a finished selection as a list or a cancel.
     */
    interface DataCallback {
        fun onSelected(mDatas: ArrayList<Any>)
        fun onCanceled()
    }

    /**
     * loadImages and loadVideos only append to this list, so a second updateForType call adds its
     * entries after the ones already present instead of replacing them.
     */
    var mediaList: ArrayList<HashMap<String, String>> = arrayListOf()
    /**
     * contains and remove compare HashMaps by their contents, so two entries with identical keys
     * and values count as the same selection.
     */
    var selectedList: ArrayList<HashMap<String, String>> = arrayListOf()

    /**
     * Cell edge in pixels; it stays 100 until initViews replaces it with a third of the screen
     * width.
     */
    var itemSize: Float = 100f

    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView
    private var extraTextView: TextView? = null

    /**
     * Looks up the cell's three child views once, when the cell is inflated, so binding can reuse
     * them.
     */
    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: FrameLayout
        val thumbnailView: ImageView
        val selectionView: FrameLayout

        init {
            itemLayout = itemView.findViewById(R.id.picker_item)
            thumbnailView = itemView.findViewById(R.id.picker_item_image)
            selectionView = itemView.findViewById(R.id.picker_item_selected)
        }
    }

    inner class MediaAdapter : RecyclerView.Adapter<MediaViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            // The view is inflated without a parent, so the next lines must set square layout
            // params of itemSize on each side, or the cell would have none.
            val view = LayoutInflater.from(context).inflate(R.layout.media_picker_item, null)
            val layoutParams: AbsListView.LayoutParams =
                AbsListView.LayoutParams(itemSize.toInt(), itemSize.toInt())
            view.layoutParams = layoutParams
            return MediaViewHolder(view)
        }

        override fun getItemCount(): Int {
            if (mediaList == null) {
                return 0
            } else if (mediaList.size == 0) {
                return 0
            } else {
                return mediaList.size
            }
        }

        /**
         * Each bind loads the thumbnail, restores the tick state and installs a click handler that
         * toggles the item in selectedList.
         */
        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val item = mediaList[position]
            val media_id = item["id"]
            val contentUri = item["contentUri"]
            val contentThumbUri = item["contentUriThumb"]

            // For pictures contentUriThumb is the image's own content URI; for videos it is a file
            // path from the thumbnails table or the string "none". sizeMultiplier scales the
            // decode size, e.g. a 360 px cell decodes at 180 px for pictures and at 288 px for
            // videos.
            when (mType) {
                PickerType.Picture -> {
                    Glide.with(context!!).asBitmap()
                        .load(contentThumbUri)
                        .apply(RequestOptions().sizeMultiplier(0.5f).skipMemoryCache(false).centerCrop())
                        .into(holder.thumbnailView)
                }

                PickerType.Video -> {
                    Glide.with(context!!).asBitmap()
                        .load(contentThumbUri)
                        .apply(RequestOptions().sizeMultiplier(0.8f).skipMemoryCache(false).centerCrop())
                        .into(holder.thumbnailView)
                }
            }

            // Holders are recycled, so the tick state must be written on every bind; otherwise a
            // reused cell would keep the previous item's state.
            if (selectedList.contains(item)) {
                holder.selectionView.isSelected = true
            } else {
                holder.selectionView.isSelected = false
            }

            // The tag carries the bound map, and the click handler reads the item from it.
            holder.itemLayout.tag = item
            holder.itemLayout.setOnClickListener(View.OnClickListener {
                if (selectedList.contains(it.tag as HashMap<String, String>)) {
                    selectedList.remove(it.tag as HashMap<String, String>)
                    holder.selectionView.isSelected = false
                } else {
                    // With a cap of 3 and three entries already ticked, a fourth tap shows the
                    // formatted toast and leaves the list unchanged, while unticking is always
                    // allowed. The no-argument constructor passes a cap of 0, so it refuses every
                    // add.
                    if (mSelectMaxCount <= selectedList.size) {
                        val str =
                            String.format(
                                context!!.resources.getString(R.string.picker_maxcount_error),
                                mSelectMaxCount
                            )
                        Toast.makeText(context!!, str, Toast.LENGTH_SHORT).show()
                    } else {
                        selectedList.add(it.tag as HashMap<String, String>)
                        holder.selectionView.isSelected = true
                    }
                }
            })
        }
    }

    /**
     * Builds a "day.month.year" string and parses it with the default locale and time zone, giving
     * epoch milliseconds at local midnight. It returns 0 if parse yields null.
     */
    fun toMillis(day: Int, month: Int, year: Int): Long {
        val sdf = SimpleDateFormat("dd.MM.yyyy")
        val date = sdf.parse("$day.$month.$year")
        return date?.time ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(contentLayoutId, container, false)
        initViews(rootView)
        return rootView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sets the title text for the type and appends that type's media to mediaList. The adapter is
     * not notified here.
     */
    fun updateForType(type: PickerType) {
        when (type) {
            PickerType.Picture -> {
                titleView.text = "사진"
                loadImages()
            }

            PickerType.Video -> {
                titleView.text = "동영상"
                loadVideos()
            }
        }
    }

    private fun initViews(rootView: View) {
        // Integer division happens before the conversion, e.g. widths of 1080 and 1081 both give
        // 360.
        itemSize = (requireContext().resources.displayMetrics.widthPixels / 3).toFloat()

        titleView = rootView.findViewById(R.id.picker_title)
        // This must follow the titleView assignment because updateForType writes to it, and
        // reading an unset lateinit property throws.
        updateForType(mType)
        recyclerView = rootView.findViewById(R.id.picker_recycler)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = MediaAdapter()

        rootView.findViewById<TextView>(R.id.picker_submit).setOnClickListener {
            // The cast throws ClassCastException if the fragment's context is not an Activity.
            val activity = context as Activity
            val preIntent = Intent()
            // ArrayList and HashMap are both Serializable, so the list goes into the intent
            // through the Serializable putExtra overload.
            preIntent.putExtra("datas", selectedList)
            activity.setResult(1, preIntent)
            activity.intent = preIntent
            activity.finish()
        }
    }

    fun loadImages() {
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media._ID,
        )

        val sortOrder = "${MediaStore.Images.Media.DATE_TAKEN} DESC"

        // Rows come newest DATE_TAKEN first. use closes the cursor, and a null cursor skips
        // loading entirely.
        requireContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, null, null, "$sortOrder"
        )?.use { cursor ->
            // Cache column indices.
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            val displayNameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            // This column index comes from the same _ID column, so thumbId equals id and
            // contentUriThumb ends up identical to contentUri.
            val thumbIdColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)

            while (cursor.moveToNext()) {
                // Get values of columns for a given image.
                val id = cursor.getLong(idColumn)
                val thumbId = cursor.getLong(thumbIdColumn)
                // DATE_TAKEN is epoch milliseconds. Date.toString renders it in the default time
                // zone, and that text is what gets stored.
                val dateTaken = Date(cursor.getLong(dateTakenColumn))
                val displayName = cursor.getString(displayNameColumn)

                val contentUri: Uri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id.toString()
                )

                val contentUriThumb: Uri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    thumbId.toString()
                )

                val item = hashMapOf<String, String>()
                item.put("id", id.toString())
                item.put("dateTaken", dateTaken.toString())
                item.put("displayName", displayName)
                item.put("contentUri", contentUri.toString())
                item.put("contentUriThumb", contentUriThumb.toString())
                mediaList.add(item)

                Log.d(
                    requireContext().packageName,
                    "id: $id, display_name: $displayName, date_taken: $dateTaken, content_uri: $contentUri"
                )
            }
        }
    }

    fun loadVideos() {
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
        )

        val sortOrder = "${MediaStore.Video.Media.DATE_TAKEN} DESC"

        // Same newest-first ordering as for images. Each video's thumbnail path is then looked up
        // with a second query inside the loop.
        requireContext().contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection, null, null, "$sortOrder"
        )?.use { cursor ->
            // Cache column indices.
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)
            val displayNameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            while (cursor.moveToNext()) {
                // Get values of columns for a given video.
                val id = cursor.getLong(idColumn)
                val dateTaken = Date(cursor.getLong(dateTakenColumn))
                val displayName = cursor.getString(displayNameColumn)

                val contentUri: Uri = Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    id.toString()
                )
                val item = hashMapOf<String, String>()
                item.put("id", id.toString())
                item.put("dateTaken", dateTaken.toString())
                item.put("displayName", displayName)
                item.put("contentUri", contentUri.toString())

                // One extra query per video on the thumbnails table, matched by VIDEO_ID, reading
                // the DATA column as a path. The !! throws NullPointerException if the resolver
                // returns null.
                requireContext().contentResolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Video.Media.DATA),
                    "${MediaStore.Video.Thumbnails.VIDEO_ID} = ?",
                    arrayOf(id.toString()),
                    null
                )!!.use { contentUriCursor ->
                    if (contentUriCursor.moveToFirst()) {
                        val fil = contentUriCursor.getString(0)
                        item.put("contentUriThumb", fil)
                    } else {
                        // Videos without a thumbnail row get the literal "none", which Glide is
                        // then asked to load.
                        item.put("contentUriThumb", "none")
                    }
                }
                mediaList.add(item)

                Log.d(
                    requireContext().packageName,
                    "id: $id, display_name: $displayName, date_taken: $dateTaken, content_uri: $contentUri"
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only mediaList is emptied here; selectedList keeps its entries.
        mediaList.clear()
    }
}
