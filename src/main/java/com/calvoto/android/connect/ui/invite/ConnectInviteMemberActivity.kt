/*
 * Shows a list of friends passed in by the caller, lets the user pick the ones to invite, and
 * returns the picks as the activity result. The list comes in through the intent, is wrapped into
 * selectable items off the main thread, and is then handed to the adapter. A debounced stream of
 * the adapter's selection count drives the confirm button and the select-all checkbox. On confirm,
 * the selected friends go back through setResult and the activity finishes. Subclasses can change
 * the title, the rule for which friends are selectable, and how the result is delivered.
 */
package com.calvoto.android.connect.ui.invite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.registeComposite
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ConnectInviteMemberActivity : ConnectBaseActivity() {

    companion object {
        const val KEY_LIST = "key_list"
        const val RESULT_LIST = "result_list"
        /**
         * The list travels as a Serializable extra; initIntent reads it back under the same key.
         */
        fun newIntent(context: Context, list: ArrayList<FriendInfoRes>): Intent =
            Intent(context, ConnectInviteMemberActivity::class.java).apply {
                putExtra(KEY_LIST, list)
            }
    }

    override val layoutId: Int = R.layout.activity_connect_invite_member

    open val titleText: String = "골프친구 초대하기"

    lateinit var memberList: List<FriendInfoRes>

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        setTitle(titleText)

        initIntent()

        // finish() does not return from this method, so the subscription and click listeners below
        // are still set up.
        if (memberList.isEmpty()) {
            showToast("초대할 수 있는 멤버가 없습니다.")
            finish()
        } else {
            initAdapter()
        }

        // The 200 ms debounce collapses rapid toggles into the latest count. For example, with
        // canSelectCount 3 and count 3, the checkbox shows as selected. With count 0 and
        // canSelectCount 0, the toast is shown instead.
        adapter.selectedCountPublisher
            .debounce(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { count ->
                btnConfirm.isEnabled = count > 0
                checkbox.isSelected = count == adapter.canSelectCount && count != 0

                if (count == 0 && adapter.canSelectCount == 0) showToast("선택할 수 있는 친구가 없습니다.")
            }
            .registeComposite(this)

        findViewById<TextView>(R.id.btnAllCheck)
            .setOnClickListener {
                // The checkbox flips immediately, and the next debounced count brings it back in
                // line with the real selection.
                checkbox.isSelected = !checkbox.isSelected

                if (checkbox.isSelected) {
                    adapter.updateAllSelect()
                } else {
                    adapter.updateAllUnselect()
                }
            }

        btnConfirm.setOnClickListener { onClickConfirm(it) }
    }

    val adapter by lazy {
        // The filter is passed as a function reference, so an override of adapterItemEnableFilter
        // in a subclass decides which rows are enabled.
        InviteMemberAdapter(::adapterItemEnableFilter)
    }

    private fun initAdapter() {
        listview.adapter = adapter
        // Build the selectable list in the background, then hand it to the adapter on the main thread
        launch(Dispatchers.Default) {
            val list =
                memberList.map { InviteMemberAdapter.SelectFriendInfo(it) }

            launch(Dispatchers.Main) {
                adapter.updateList(list)
            }
        }
    }

    private fun initIntent() {
        memberList =
            (intent.getSerializableExtra(KEY_LIST) as? ArrayList<FriendInfoRes>)
                ?: listOf()
    }

    private val btnConfirm
        get() = findViewById<AppCompatTextView>(R.id.btnConfirm)

    private val checkbox
        get() = findViewById<View>(R.id.checkbox)

    private val listview
        get() = findViewById<RecyclerView>(R.id.listview)

    private fun onClickConfirm(view: View) {
        launch(Dispatchers.Default) {
            val selectedList =
                adapter.list.filter { it.isSelected == true }
                    .map { it.friendInfo }

            launch(Dispatchers.Main) {
                if (selectedList.isEmpty()) {
                    showToast("선택된 항목이 없습니다.")
                } else {
                    setResult(selectedList)
                }
            }
        }
    }

    protected open fun adapterItemEnableFilter(item: FriendInfoRes): Boolean {
        // A friend can be selected only when both flags are 0. For example, isInvite 1 or isMember
        // 1 disables the row.
        return item.isInvite == 0 && item.isMember == 0
    }

    protected open fun setResult(list: List<FriendInfoRes>) {
        val intent = Intent().apply {
            // The result is copied into an ArrayList so it can be put in as a Serializable extra,
            // matching how the input arrived.
            putExtra(RESULT_LIST, ArrayList<FriendInfoRes>(list))
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
