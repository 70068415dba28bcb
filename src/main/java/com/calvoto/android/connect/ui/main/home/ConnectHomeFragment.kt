/*
 * Shows the connect home list in a RecyclerView and keeps it in step with an activity-scoped view
 * model. On view creation it attaches the adapter and a layout manager that lays out extra rows,
 * observes the view model's home data, submits each emission to the adapter and then asks for a
 * load. Config changes, chat channel deletions and self-joins are forwarded to the view model, and
 * a restored chat connection re-binds some rows. The adapter's rolling delegate is switched off on
 * pause and back on on resume.
 */
package com.calvoto.android.connect.ui.main.home

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.SendbirdManager
import com.calvoto.android.connect.data.model.ConnectConfig
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.main.IConnectMainFragment
import com.calvoto.android.connect.ui.main.home.adapter.ConnectHomeAdapter
import com.calvoto.android.connect.ui.views.IRecyclerViewAdapterViewType
import com.calvoto.android.connect.viewmodel.ViewModelConnectMain
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ConnectHomeFragment : ConnectBaseFragment(), IConnectMainFragment {

    val viewmodel: ViewModelConnectMain by activityViewModels()

    override val layoutId = R.layout.fragment_connect_home
    override val hasOptionMenu = false

    /**
     * Rows count as the same item when their viewtype matches, so each view type acts as one slot.
     * For example, if old [A(1), B(2)] becomes new [A'(1), B(2)], A' is the same item with
     * different contents, so that row is re-bound in place rather than removed and inserted.
     */
    val diff = object : DiffUtil.ItemCallback<IRecyclerViewAdapterViewType>() {
        override fun areContentsTheSame(
            oldItem: IRecyclerViewAdapterViewType,
            newItem: IRecyclerViewAdapterViewType,
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: IRecyclerViewAdapterViewType,
            newItem: IRecyclerViewAdapterViewType,
        ): Boolean {
            return oldItem.viewtype == newItem.viewtype
        }
    }

    private fun loadDataHome() = launch {
        viewmodel.loadMainHomeData()
    }

    val adapter: ConnectHomeAdapter by lazy {
        ConnectHomeAdapter(diff)
    }

    /**
     * The config value is not read; any emission only triggers a rank reload.
     */
    private fun onUpdateConnectConfig(config: ConnectConfig) {
        viewmodel.reloadRank()
    }

    internal fun reConnected() = launch {
        runCatching {
            // Waits half a second before re-binding; anything thrown inside the block is captured
            // by runCatching and dropped.
            delay(500)
            // refresh the rows of view types 2 and 1 after the chat connection is restored
            adapter.currentList.forEachIndexed { i, type ->
                if (type.viewtype == 2 || type.viewtype == 1) {
                    // Rows are re-bound directly because the list data is unchanged, so a new
                    // submitList would find no difference.
                    adapter.notifyItemChanged(i)
                }
            }
        }

    }

    override fun doScrollToTop() {
        // requireView throws when no view exists, and runCatching turns that into a silent no-op.
        runCatching {
            ((this.requireView().findViewById<RecyclerView>(R.id.listview).apply {
                smoothScrollToPosition(0)
            }))
        }
    }

    /**
     * Rolling stays off while the fragment is not resumed; onResume turns it back on.
     */
    override fun onPause() {
        super.onPause()
        (adapter as? ConnectHomeAdapter)?.rollingEnableDelegate?.enable = false
    }

    override fun onResume() {
        super.onResume()
        ConnectService.sendAnalyticsPage("Moim")

        requireActivity().run {
            // Clears the activity title while this screen is shown.
            title = null
        }

        (adapter as? ConnectHomeAdapter)?.rollingEnableDelegate?.enable = true

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.requireView().findViewById<RecyclerView>(R.id.listview).apply {
            this.adapter = this@ConnectHomeFragment.adapter
        }

        this.requireView().findViewById<RecyclerView>(R.id.listview).apply {
            this.layoutManager = HomeLayoutManager(requireContext())
        }


        // A fresh copy is submitted because ListAdapter skips diffing when handed the list
        // instance it already holds.
        viewmodel.homeDatas.observe(this.viewLifecycleOwner) { list ->
            launch {
                adapter.submitList(list.toList())
            }
        }

        loadDataHome()

        ConnectService.config.observe(this.viewLifecycleOwner) { cf ->
            onUpdateConnectConfig(cf)
        }

        launch {
            // Only channel deletions and self-joins change the home data; other channel events are
            // ignored.
            SendbirdManager.channelChangedEventBus.subscribeEvent {
                when (it) {
                    is SendbirdManager.ChannelChangeEvent.ChannelDeleted -> {
                        viewmodel.onRemoveGroupChannel(it.channelUrl)
                    }
                    is SendbirdManager.ChannelChangeEvent.SelfJoined -> {
                        viewmodel.onNewGroupChannel(it.channel)
                    }
                    else -> {}
                }
            }
        }


        launch {
            SendbirdManager.connectEventBus.subscribeEvent {
                // Only reconnects trigger a refresh; other connection events are ignored.
                if (it is SendbirdManager.ConnectEvent.Reconnected) {
                    reConnected()
                }
            }
        }

    }


    inner class HomeLayoutManager(context: Context) : LinearLayoutManager(context) {
        init {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 10
        }

        override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
            // Index 0 is the start side and index 1 the end side. With a 2000 px tall screen, 1000
            // px beyond each edge of the viewport is laid out ahead of scrolling.
            extraLayoutSpace[0] = this@ConnectHomeFragment.resources.displayMetrics.heightPixels/2
            extraLayoutSpace[1] = extraLayoutSpace[0]
        }
    }



}
