/*
 * A bottom sheet that asks the user whether to turn on automatic contact sync. Both buttons record
 * the choice, increment a click counter and store the current date in PrefConfigGolfFriend. Cancel
 * turns auto sync off, starts GolfFriendSyncService anyway and dismisses. Done turns auto sync on
 * and requests READ_CONTACTS, starting the service only when that permission is granted. The sheet
 * cannot be dismissed by the user, so it closes only through these button paths.
 */
package com.calvoto.android.ui.friend.view

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.service.GolfFriendSyncService
import com.calvoto.android.support.DateFormatUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.dsl.PermissionManager
import com.eazypermissions.dsl.PermissionRequest

class FriendBookSyncDialog : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent style is set in onCreate because setStyle takes effect only if called
        // before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.view_friend_book_sync, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and taps outside the sheet are ignored, so the sheet closes only through
        // the two buttons.
        isCancelable = false

        requireView().findViewById<TextView>(ResourceIds.Id.view_book_sync_auto_btn_cancel)
            .setOnClickListener {
                onCancelButtonClick(it)
            }

        requireView().findViewById<TextView>(ResourceIds.Id.view_book_sync_auto_btn_done)
            .setOnClickListener {
                onDoneButtonClick(it)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onCancelButtonClick(view: View) {
        // The first-show flag for the renewal layout is set only while the dialog is actually
        // showing.
        if (dialog != null && dialog!!.isShowing) {
            //최초갱신레이아웃 첫표시상태 설정 값 변경
            PrefConfigGolfFriend.renewalLayoutFirstShowState = true
        }

        //자동 동기화 해제, 버튼 클릭횟수 증가
        PrefConfigGolfFriend.autoSync = false
        // The counter goes up on every press of either button, so it counts all answers, not just
        // cancellations.
        PrefConfigGolfFriend.autoSyncButtonClickedCount = 
            PrefConfigGolfFriend.autoSyncButtonClickedCount + 1
        

        //팝업설정 팝업수동닫기버튼 선택날자 값 변경
        PrefConfigGolfFriend.autoSyncButtonClickedDate = DateFormatUtil.getCurrentDateCommonFormat()

        //친구 동기화 서비스 시작
        val intent = Intent(context, GolfFriendSyncService::class.java)
        // The sync service still runs here even though auto sync was just switched off.
        requireContext().startService(intent)

        dismiss()
    }

    private fun onDoneButtonClick(view: View) {
        PrefConfigGolfFriend.autoSync = true
        PrefConfigGolfFriend.autoSyncButtonClickedCount = 
            PrefConfigGolfFriend.autoSyncButtonClickedCount + 1
        
        PrefConfigGolfFriend.autoSyncButtonClickedDate = DateFormatUtil.getCurrentDateCommonFormat()

        // The preferences are written before the permission prompt, so they stay set even if the
        // permission is later denied.
        syncPhonebook()
    }

    // 연락처 권한을 요청하고 결과에 따라 동기화를 시작하거나 닫는다
    fun syncPhonebook() {
        val permissionManager = PermissionManager.Companion
        val activity = requireActivity() as AppCompatActivity
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
        val request = PermissionRequest()
        // The request code is fixed at 1; the result is delivered to the callback below rather
        // than to the activity.
        request.requestCode = 1
        request.resultCallback = { result: PermissionResult ->
            when (result) {
                is PermissionResult.PermissionGranted -> {
                    // The service starts only after the contacts permission is granted, and the
                    // sheet closes.
                    val intent = Intent(context, GolfFriendSyncService::class.java)
                    requireContext().startService(intent)
                    dismiss()
                }
                is PermissionResult.PermissionDenied -> {
                    // On a plain denial the sheet closes without starting the service.
                    dismiss()
                }
                is PermissionResult.PermissionDeniedPermanently -> {
                    // On a permanent denial a toast says contact access is needed for friend
                    // recommendations before the sheet closes.
                    Toast.makeText(
                        context,
                        "추천 친구 목록을 동기화 하려면 연락처 접근권한은 허용해야 합니다.",
                        Toast.LENGTH_SHORT
                    ).show()
                    dismiss()
                }
                is PermissionResult.ShowRational -> {
                }
            }
        }
        // These checks throw IllegalArgumentException with the given message if either value is
        // null; both were just assigned above.
        requireNotNull(request.requestCode) { "No request code specified." }
        requireNotNull(request.resultCallback) { "No result callback found." }
        // The permission array is spread into the vararg parameter, and the request is made
        // through the hosting AppCompatActivity.
        permissionManager.requestPermissions(activity, request.requestCode!!, request.resultCallback!!, *permissions)
    }
}
