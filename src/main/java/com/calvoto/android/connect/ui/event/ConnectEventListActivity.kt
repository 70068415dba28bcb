/*
 * Shows the award events registered for a connect, using the ConnectCommonRes passed in the launch
 * intent. onCreateView hooks up the register button, then initIntent stores the info in the view
 * model and marks the viewer as owner when the operator's userNo matches the login user. It then
 * either builds the list and loads events, or shows a toast and closes. Each load fills the
 * adapter and the empty view and decides whether registering is allowed. A RESULT_OK return from
 * the category screen reloads the list.
 */
package com.calvoto.android.connect.ui.event

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.EventItemRes
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.event.adapter.EventListAdapter
import com.calvoto.android.connect.ui.views.EmptyListView
import com.calvoto.android.connect.viewmodel.ViewModelConnectEvent
import kotlinx.coroutines.launch

class ConnectEventListActivity : ConnectBaseActivity() {

    companion object {
        private const val KEY_CONNECT_INFO = "keyConnectInfo"

        /**
         * 3600 * 1000 = 3,600,000 ms, which fits easily in an Int.
         */
        private const val MILLISEC_OF_ONE_HOUR = 3600 * 1000

        fun newIntent(context: Context, connectInfo: ConnectCommonRes): Intent {
            return Intent(context, ConnectEventListActivity::class.java).apply {
                putExtra(KEY_CONNECT_INFO, connectInfo)
            }
        }
    }

    override val layoutId: Int = R.layout.activity_connect_event_list

    val viewModel by viewModels<ViewModelConnectEvent>()

    val listAdapter by lazy { EventListAdapter { onHeaderItemClick() } }

    private val registDetailResult =
        activityResult { onRegistResult(it) }

    var isOwner = false

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        setTitle("시상 이벤트")

        findViewById<AppCompatTextView>(R.id.btnRegistEvent)
            .setOnClickListener(this::onClickBtnRegist)

        initIntent()
    }

    private fun initIntent() {
        val intent = intent

        (intent.getSerializableExtra(KEY_CONNECT_INFO) as? ConnectCommonRes)
            ?.let { connectInfo ->
                viewModel.connectInfo = connectInfo
                // Only set when the extra is present and has the right type; otherwise isOwner
                // stays false.
                isOwner = connectInfo.operator.userNo == intent.loginUserNo()
            }

        // A missing or mistyped extra leaves connectInfo unset, so the screen cannot work and
        // closes.
        if (viewModel.isInitializedConnectInfo()) {
            initView()
            // A first load (false) that returns null shows a retry toast.
            loadEvent(false)
        } else {
            showToast("데이터을 가져오는데 실패하였습니다.")
            finish()
        }
    }

    private fun initView() {
        findViewById<Group>(R.id.groupBtnRegist)
            .visibility = if (isOwner) View.VISIBLE else View.GONE

        findViewById<RecyclerView>(R.id.listview)
            .apply { adapter = listAdapter }
    }

    private fun loadEvent(isReload: Boolean) {

        launch {
            viewModel.loadRegistedEvents()
                ?.also {
                    updateList(it)
                    checkActiveRegistButton(it)
                }
                ?: run {
                    // On reload a null result stays silent and the list already shown is kept.
                    if (!isReload)
                        showToast("다시 시도해 주세요")
                }
        }
    }

    private fun onClickBtnRegist(v: View) {
        registDetailResult.launch(
            ConnectEventCategoryListActivity.newIntent(
                this,
                connectInfo = this.viewModel.connectInfo
            )
        )
    }

    fun onHeaderItemClick() {
        ConnectService.openConnectInWebPage(this, ConnectUrls.URL_CONNECT_EVENT_POLICY)
    }

    private fun checkActiveRegistButton(items: List<EventItemRes>) {
        val enable = try {
            // The end date is used, or the start date if there is none. Registering is enabled
            // only if that time is more than one hour away and fewer than 10 events exist. For
            // example, an end 90 minutes away leaves 30 minutes of margin, so it is enabled; an
            // end 30 minutes away disables it. A null round, info or date gives false.
            viewModel.connectInfo.round?.info?.let { (it.roundEndDate ?: it.roundStartDate) }
                ?.let { (it - MILLISEC_OF_ONE_HOUR) > System.currentTimeMillis() && items.size < 10 }
                ?: false
        } catch (e: Throwable) {
            // Any exception here, such as reading a connectInfo that was never set, disables the
            // button.
            false
        }

        findViewById<TextView>(R.id.btnRegistEvent).isEnabled = enable
    }

    private fun updateList(items: List<EventItemRes>) {
        listAdapter.setItems(items)

        findViewById<View>(R.id.listEmptyView)
            .visibility =
            if (items.isEmpty()) {
                (findViewById<View>(R.id.listEmptyView) as? EmptyListView)
                    ?.apply {
                        setup(R.drawable.img_noresult, "등록된 이벤트가 없습니다.")
                    }
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun onRegistResult(result: ActivityResult) {
        // A cancelled or other result leaves the list as it is.
        if (result.resultCode == RESULT_OK) {
            loadEvent(isReload = true)
        }
    }
}
