/*
 * Shows a three-column grid of resource images passed in through the launching intent, and returns
 * the tapped one to the caller as the activity result. newIntent packs the list and an optional
 * title as extras, and onCreateView reads them back. If the list cannot be read, a toast is shown
 * and the screen closes at once. ResourceListAdapter keeps its own copy of the list, loads each
 * thumbnail with Glide and passes taps to onItemClick, which sets RESULT_OK with the chosen item
 * and finishes.
 */
package com.calvoto.android.connect.ui.creation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.ResourceInfoRes
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder

import kotlinx.android.synthetic.main.activity_connect_base_image_list.*

class ConnectBaseImagePickerActivity : ConnectBaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_connect_base_image_list

    companion object {
        const val KEY_RESOURCE_LIST    = "key_resource_list"
        const val KEY_TITLE            = "key_title"
        const val RESULT_SELECTED_RESOURCE = "result_selected_resource"

        /**
         * The list travels as a Serializable extra, so each ResourceInfoRes must also be
         * serializable. The title extra is added only when non-null, so the reader gets null and
         * falls back to its fixed default title.
         */
        fun newIntent(context: Context, list: ArrayList<ResourceInfoRes>, title: String? = null) = Intent(context, ConnectBaseImagePickerActivity::class.java).apply {
            putExtra(KEY_RESOURCE_LIST, list)
            title?.also { putExtra(KEY_TITLE, it) }
        }
    }

    // Lazy creation lets the click lambda capture this activity; the adapter is first built when
    // initView attaches it to the grid.
    val adapter: ResourceListAdapter by lazy { ResourceListAdapter { onItemClick(it) } }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        intent.getStringExtra(KEY_TITLE).also {
            setTitle(it ?: "기본 이미지")
        }

        // A null result covers both a missing extra and an extra of the wrong type, so neither
        // case leaves an empty picker open.
        getResourceListFromIntent()?.also {
            initView(it)
        } ?: run {
            showToast("정보를 가져오지 못했습니다.")
            finish()
        }
    }

    // The as? cast checks only that the value is a List; element types are not verified.
    private fun getResourceListFromIntent() = intent.getSerializableExtra(KEY_RESOURCE_LIST) as? List<ResourceInfoRes>

    private fun initView(it: List<ResourceInfoRes>) {
        with(listview) {
            layoutManager = GridLayoutManager(this@ConnectBaseImagePickerActivity, 3)
            adapter = this@ConnectBaseImagePickerActivity.adapter
        }
        // Items are loaded after the adapter is attached, and updateList triggers the redraw.
        adapter.updateList(it)
    }

    private fun onItemClick(item: ResourceInfoRes) {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(RESULT_SELECTED_RESOURCE, item)
        })
        finish()
    }

    class ResourceListAdapter(val onItemClick: (ResourceInfoRes) -> Unit) : ConnectBaseAdapter<ConnectBaseViewHolder>() {
        /**
         * Owned by the adapter and replaced as a whole by updateList, so the caller's list is
         * never modified.
         */
        val items = mutableListOf<ResourceInfoRes>()

        override fun getItemCount(): Int = items.size

        fun updateList(result: List<ResourceInfoRes>) {
            items.apply {
                clear()
                addAll(result)
            }
            // The list is swapped wholesale, so the adapter refreshes everything rather than
            // computing item-level changes.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectBaseViewHolder {
            return object : ConnectBaseViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_media_list_item, parent, false)
            ) {}.apply {
                itemView.setOnClickListener {
                    // bindingAdapterPosition can be NO_POSITION (-1) while the layout changes;
                    // getOrNull then drops the tap instead of throwing.
                    items.getOrNull(bindingAdapterPosition)?.also { onItemClick(it) }
                }
            }
        }

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            items.getOrNull(position)?.also {
                // The placeholder drawable shows while the image loads and stays if the URL fails.
                Glide.with(holder.containerView.findViewById<AppCompatImageView>(R.id.thumb))
                    .load(it.resourceUrl)
                    .placeholder(R.drawable.dft_netple_square)
                    .error(R.drawable.dft_netple_square)
                    .into(holder.containerView.findViewById<AppCompatImageView>(R.id.thumb))
            }
        }
    }
}
