/*
 * Shows the members of one group, whose number comes from the launch intent, as four stacked
 * lists: join standby, new, deactivated and active. The lists sit in one ConcatAdapter, and they
 * are refilled by index from the groups that the view model returns for the current sort filter.
 * Tapping a member opens either an approval dialog or a role dialog. Group actions apply to a
 * whole list, chosen by the first member's active type. Each change sends a view model request,
 * updates or removes local members on success, and then reloads the lists.
 */
package com.calvoto.android.connect.ui.membermanage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.MemberInfoDetailRes
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.membermanage.adapter.MemberManageListAdapter
import com.calvoto.android.connect.ui.views.HorizontalCategoryView
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.viewmodel.ViewModelMoimMemberManage
import kotlinx.coroutines.launch

class ConnectMemberManageActivity : ConnectBaseActivity() {

    companion object {
        /**
         * Extra key for the group number; onCreate reads it with a default of 0, which marks it as
         * absent.
         */
        private const val KEY_CONNECT_NO = "keyConnectNo"

        fun newIntent(context: Context, connectNo: Int): Intent = Intent(context, ConnectMemberManageActivity::class.java).apply {
            putExtra(KEY_CONNECT_NO, connectNo)
        }
    }

    override val layoutId: Int = AppResources.Layout2.activity_connect_moim_member_manage

    private val viewmodel: ViewModelMoimMemberManage by viewModels()
    private var selectedSortIndex: Int = 0

    /**
     * Each adapter is bound to one active type and shares the same two callbacks; the order of
     * these four in listAdapter must match the order of groups from listGroupOfMembers.
     */
    private val joinStandbyMemberAdapter = MemberManageListAdapter(MemberInfoDetailRes.MOIM_ACTIVE_TYPE_STANDBY_JOIN, ::onClickMemberOption, ::onClickMemberGroupEvent)
    private val newMemberAdapter = MemberManageListAdapter(MemberInfoDetailRes.MOIM_ACTIVE_TYPE_NEW_MEMBER, ::onClickMemberOption, ::onClickMemberGroupEvent)
    private val deactiveMemberAdapter = MemberManageListAdapter(MemberInfoDetailRes.MOIM_ACTIVE_TYPE_DEACTIVE, ::onClickMemberOption, ::onClickMemberGroupEvent)
    private val activeMemberAdapter = MemberManageListAdapter(MemberInfoDetailRes.MOIM_ACTIVE_TYPE_ACTIVE, ::onClickMemberOption, ::onClickMemberGroupEvent)
    private val listAdapter = ConcatAdapter(joinStandbyMemberAdapter, newMemberAdapter, deactiveMemberAdapter, activeMemberAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewmodel.connectNo = intent.getIntExtra(KEY_CONNECT_NO, 0)
        // A missing or zero group number closes the activity, since every view model request
        // depends on it.
        if (viewmodel.connectNo == 0) finish()
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        setTitle("멤버 관리")

        // Clipping to the outline lets the search bar's background shape trim its content.
        findViewById<TextView>(AppResources.Id.search).clipToOutline = true
        findViewById<TextView>(AppResources.Id.search).setOnClickListener { onClickSearchBar() }

        findViewById<HorizontalCategoryView>(AppResources.Id.sortFilters).setItemLayout(AppResources.Layout2.view_search_filter_round_item)
        findViewById<HorizontalCategoryView>(AppResources.Id.sortFilters).setItem(
            resources.getStringArray(AppResources.StringIds.moimMemberManageFilters).toList(),
            { itemView, labelText ->
                (itemView as? TextView)?.run {
                    text = labelText
                }
            },
            { index, _ ->
                selectedSortIndex = index
                resetMemberList()
            }
        )

        findViewById<RecyclerView>(AppResources.Id.listview).adapter = listAdapter
        resetMemberList()
    }

    override fun onBackPressed() {
        // 검색 프래그먼트 상태일때.
        val searchFragment = supportFragmentManager.findFragmentByTag(ConnectMemberManageSearchFragment::class.java.name)
        // While the search fragment is attached, back only closes it: the keyboard is hidden and
        // focus moves to the list so that the search field does not keep focus.
        if (searchFragment != null) {
            currentFocus?.let {
                hideKeyboard(it)
                it.clearFocus()
            }
            findViewById<RecyclerView>(AppResources.Id.listview).requestFocus()
            supportFragmentManager.beginTransaction().run {
                remove(searchFragment)
                commit()
            }
        } else {
            var hasNewMemberInfo = true
            // The result is false only when all three non-active groups are empty; for example 0
            // standby, 2 new and 0 deactivated members sum to 2, so it stays true.
            if (joinStandbyMemberAdapter.items.size + newMemberAdapter.items.size + deactiveMemberAdapter.items.size <= 0) hasNewMemberInfo = false
            setResult(Activity.RESULT_OK,
                Intent().apply {
                    putExtra("extra_result_has_moim_new_member_info", hasNewMemberInfo)
                })
            super.onBackPressed()
        }
    }

    fun onClickMemberOption(member: MemberInfoDetailRes) {
        // Members still waiting to join get the approve or reject dialog; every other member gets
        // the role dialog.
        if (member.activeType == MemberInfoDetailRes.MOIM_ACTIVE_TYPE_STANDBY_JOIN) showDialogJoinApproval(member) else showDialogSelectRole(member)
    }

    private fun onClickMemberGroupEvent(members: List<MemberInfoDetailRes>) {
        // Only the first member's active type picks the action, so an empty list does nothing, and
        // the active type has no branch.
        members.getOrNull(0)?.let { member ->
            when (member.activeType) {
                MemberInfoDetailRes.MOIM_ACTIVE_TYPE_STANDBY_JOIN -> doChangeJoinApproval(members, true)
                MemberInfoDetailRes.MOIM_ACTIVE_TYPE_NEW_MEMBER -> doChangeRole(members, Define.USER_MOIM_ROLE_NORMAL)
                MemberInfoDetailRes.MOIM_ACTIVE_TYPE_DEACTIVE -> doThrowOut(members)
            }
        }
    }

    fun doChangeJoinApproval(users: List<MemberInfoDetailRes>, joinApproval: Boolean) {
        launch {
            val updatedList = viewmodel.requestMembersUpdateJoinApproval(users, joinApproval)
            if (updatedList != null) {
                // On approval the server's returned members replace the local ones; on rejection
                // the original users are removed locally.
                if (joinApproval) viewmodel.updateMembers(updatedList)
                else viewmodel.removeMembers(users)
                if (resetMemberList() == null) showToast("잠시 후 다시 시도해 주세요")
            } else showToast("잠시 후 다시 시도해 주세요")
        }
    }

    fun doChangeRole(users: List<MemberInfoDetailRes>, role: Int) {
        launch {
            val updatedList = viewmodel.requestMembersUpdateRole(users, role)
            if (updatedList != null) {
                viewmodel.updateMembers(updatedList)
                if (resetMemberList() == null) showToast("잠시 후 다시 시도해 주세요")
            } else showToast("잠시 후 다시 시도해 주세요")
        }
    }

    fun doThrowOut(users: List<MemberInfoDetailRes>) {
        launch {
            // Kicking out reuses the role request with role -1; on success the members are removed
            // locally instead of updated.
            val updatedList = viewmodel.requestMembersUpdateRole(users, -1)
            if (updatedList != null) {
                viewmodel.removeMembers(users)
                if (resetMemberList() == null) showToast("잠시 후 다시 시도해 주세요")
            } else showToast("잠시 후 다시 시도해 주세요")
        }
    }

    private fun onClickSearchBar() {
        supportFragmentManager.beginTransaction().run {
            val rootView = findViewById<RelativeLayout>(AppResources.Id.rootContainer)
            // The tag is the class name, the same tag onBackPressed uses to find this fragment.
            replace(rootView.id, ConnectMemberManageSearchFragment(), ConnectMemberManageSearchFragment::class.java.name)
            commit()
        }
    }

    /**
     * The list is rebuilt from the view model's local members using the current sort index, then
     * pushed into the four adapters.
     */
    private fun resetMemberList() = launch {
        val list = viewmodel.listGroupOfMembers(selectedSortIndex)
        updateAdapterData(list)
    }

    private fun showDialogJoinApproval(member: MemberInfoDetailRes) {
        launch {
            ConnectListDialog.show(
                this@ConnectMemberManageActivity,
                "모임 가입",
                arrayOf("가입 승인", "승인 거절".toRedColorSpannable())
            ) { index ->
                doChangeJoinApproval(listOf(member), index == 0)
            }
        }
    }

    private fun showDialogSelectRole(member: MemberInfoDetailRes) {
        launch {
            ConnectListDialog.show(
                this@ConnectMemberManageActivity,
                "멤버 관리",
                arrayOf("일반멤버", "운영진", "강퇴하기".toRedColorSpannable())
            ) { index ->
                val role = when (index) {
                    0 -> Define.USER_MOIM_ROLE_NORMAL
                    1 -> Define.USER_MOIM_ROLE_STEP
                    2 -> -1
                    else -> Define.USER_MOIM_ROLE_NORMAL
                }
                if (role == -1) doThrowOut(listOf(member))
                else doChangeRole(listOf(member), role)
            }
        }
    }


    /**
     * The span covers the whole string, from 0 to its length, so the entire dialog label shows in
     * red.
     */
    fun String.toRedColorSpannable(): Spannable = ForegroundColorSpan(Color.parseColor("#c55050")).let { colorSpan ->
        SpannableString.valueOf(this).apply {
            setSpan(colorSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }


    private fun updateAdapterData(groupList: List<List<MemberInfoDetailRes>>) {
        // Adapter i receives groupList[i], so groupList must hold at least four groups in the same
        // order as the adapters.
        listAdapter.adapters.forEachIndexed { index, adapter ->
            (adapter as? MemberManageListAdapter)?.apply {
                // The activity's sort index is copied into each adapter before its list is
                // replaced.
                this.selectedSortIndex = this@ConnectMemberManageActivity.selectedSortIndex
                updateList(groupList[index])
            }
        }
    }
}
