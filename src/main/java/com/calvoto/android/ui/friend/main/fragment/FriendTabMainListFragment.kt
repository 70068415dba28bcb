/*
 * Builds the main friend tab, a single RecyclerView whose adapter is updated from several LiveData
 * sources: friendListViewModel.mainInfo, the UsersManager lists and career info, and the badge
 * counts in mainViewModel. onViewCreated wires up these observers, starts
 * friendListViewModel.loadAll on Dispatchers.Default, and resets onDataChangeCallState. onResume
 * logs a page view, then offers the phone-book sync dialog or starts a sync, depending on
 * PrefConfigGolfFriend and the READ_CONTACTS permission. The first onResume after each view
 * creation also reports the view through OnDataChange.
 */
package com.calvoto.android.ui.friend.main.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.dsl.extension.requestPermissions
import com.calvoto.android.R
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.hybrid.pluginCallback.OnDataChange
import com.calvoto.android.service.GolfFriendSyncService
import com.calvoto.android.support.DateFormatUtil
import com.calvoto.android.support.analytics.AnalyticsTracker
import com.calvoto.android.support.fileupload.Util.PermissionUtil
import com.calvoto.android.ui.base.BaseFragment
import com.calvoto.android.ui.friend.main.adapter.FriendTabMainListAdapter
import com.calvoto.android.ui.friend.view.FriendBookSyncDialog
import com.calvoto.android.ui.friend.view.GroupSpacingDecoration
import com.calvoto.android.viewmodel.ViewModelMain
import com.calvoto.android.viewmodel.ViewModelMainFriendList
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FriendTabMainListFragment : BaseFragment() {

    companion object {
        fun newInstance(): FriendTabMainListFragment {
            return FriendTabMainListFragment()
        }
    }

    private val friendListViewModel: ViewModelMainFriendList by activityViewModels()

    private val mainViewModel: ViewModelMain by activityViewModels()
    /**
     * Cleared in onViewCreated and set in onResume, so the "isViewed" message goes out once per
     * created view, not on every resume.
     */
    var onDataChangeCallState = false
    override val layoutId: Int
        get() = R.layout.fragment_n_friendlist_main
    override val hasOptionMenu: Boolean
        get() = false


    val adapter: FriendTabMainListAdapter by lazy { FriendTabMainListAdapter(mainViewModel) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 리사이클러뷰 어댑터 설정
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
            // Any exception thrown while the RecyclerView lays out its children is caught and
            // dropped, so that pass lays out nothing instead of crashing.
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: Exception) {
                    // 레이아웃 중 발생한 예외는 무시함
                }
            }

            // Turning off predictive item animations keeps the layout manager from doing the extra
            // pre-layout pass used for animations.
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv).addItemDecoration(GroupSpacingDecoration())
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)

        /** 🔧 ViewModel 이벤트 핸들링 */
        friendListViewModel.mainInfo.observe(viewLifecycleOwner, { mainInfo ->
            mainInfo?.let {
                // The flag is read from the badge LiveData when mainInfo emits, so a badge that
                // arrives later reaches the adapter through the observer on badgeCountLiveData
                // instead.
                mainInfo.isVisibleNewBadgeJoinReceived = hasNewBadgeJoinReceived()
                adapter.updateFriendMainInfo(mainInfo)
            }
        })

        // loadAll runs on a background dispatcher. Its results come back through the LiveData
        // observers registered here.
        launch(Dispatchers.Default) {
            friendListViewModel.loadAll()
        }
        UsersManager.joinReceivedFriendList.observe(viewLifecycleOwner, { values ->
            adapter.updateJoinReceivedList(values, hasNewBadgeJoinReceived())
        })
        UsersManager.recommendFriendList.observe(viewLifecycleOwner, { values ->
            adapter.updateRecommendFriendList(values)
        })
        UsersManager.myCareerInfo.observe(viewLifecycleOwner, { series ->
            adapter.updateCareerInfo(series)
        })


        mainViewModel.badgeCountLiveData.observe(viewLifecycleOwner, Observer { badgeCount ->
            adapter.updateJoinReceivedNewBadge(badgeCount.friendReceivedJoin)
        })

        onDataChangeCallState=false
    }

    private fun hasNewBadgeJoinReceived(): Boolean {
        val badgeCount = mainViewModel.badgeCountLiveData.value
        // Returns false when no badge count has been posted yet.
        return badgeCount?.friendReceivedJoin ?: false
    }


    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackPageView(requireContext(), "GolfFriend")
        adapter.notifyGroupIdJoindReceived()
        PrefConfigGolfFriend.run {
            // The dialog branch runs only when auto sync is not fully usable (autoSync is not
            // true, or READ_CONTACTS is not granted) and DateFormatUtil.isAfterDate holds for
            // autoSyncButtonClickedDate with 7. For example, autoSync null with that date check
            // true shows the dialog, while autoSync true with the permission granted falls through
            // to the hasToSync check.
            if (!(autoSync == true && PermissionUtil.check(
                    requireActivity(),
                    Manifest.permission.READ_CONTACTS
                )) && DateFormatUtil.isAfterDate(autoSyncButtonClickedDate, 7)
            ) {
                // The tag lookup keeps repeated resumes from stacking a second dialog on top of
                // one that is already shown.
                val dialog = childFragmentManager.findFragmentByTag(FriendBookSyncDialog::class.java.simpleName)

                if (dialog == null) {
                    val newDialog = FriendBookSyncDialog()
                    newDialog.show(
                        childFragmentManager,
                        FriendBookSyncDialog::class.java.simpleName
                    )
                }

            } else if (autoSync == true && hasToSync && PermissionUtil.check(
                    requireActivity(),
                    Manifest.permission.READ_CONTACTS
                )
            ) {
                //권한이 허용되어 있고 동기화가 필요한 경우 동기화를 진행함.
                syncPhoneBook()
            }

        }
        /** 메인에 데이터 보내기 */
        if(!onDataChangeCallState){
            // The flag is set before the callback is sent, so a second onResume on the same view
            // skips this block.
            onDataChangeCallState=true
            val jsonObject = JsonObject()
            // The payload is the JSON string {"view":"friend","state":"isViewed"}.
            jsonObject.addProperty("view", "friend")
            jsonObject.addProperty("state", "isViewed")
            OnDataChange.callBackData(jsonObject.toString())
        }
    }


    /**
     * The permission is requested again even though onResume has checked it. Only a granted result
     * starts GolfFriendSyncService, and the other three results are ignored.
     */
    private fun syncPhoneBook() {
        requestPermissions(Manifest.permission.READ_CONTACTS) {
            requestCode = 1
            resultCallback = {
                when (this) {
                    is PermissionResult.PermissionGranted -> {
                        try {
                            val intent = Intent(context, GolfFriendSyncService::class.java)
                            requireActivity().startService(intent)
                        } catch (t: Throwable) {
                            // If the service fails to start, the error is only printed, and
                            // onResume goes on.
                            t.printStackTrace()
                        }

                    }
                    is PermissionResult.PermissionDenied -> {
                    }
                    is PermissionResult.PermissionDeniedPermanently -> {
                    }
                    is PermissionResult.ShowRational -> {
                    }
                }
            }
        }
    }

}
