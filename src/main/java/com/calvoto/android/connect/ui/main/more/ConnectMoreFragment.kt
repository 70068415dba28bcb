/*
 * Shows a settings screen with a location value and two push-notification switches, kept in sync
 * with the shared config streams on ConnectService. The observers registered in onViewCreated
 * redraw the views on each new config or push config. Toggling a switch sends the change through
 * ConnectService.setPushSetting in a coroutine and shows a toast on failure. When a push config
 * arrives, the switch listeners are detached, the switches are set, and the listeners are
 * reattached, so server updates never trigger a new request.
 */
package com.calvoto.android.connect.ui.main.more

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.model.ConnectConfig
import com.calvoto.android.connect.data.model.ConnectPushConfig
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.main.ConnectMainActivity
import kotlinx.coroutines.launch

internal class ConnectMoreFragment : ConnectBaseFragment() {

    override val hasOptionMenu = false
    override val layoutId = AppResources.Layout2.fragment_connect_more

    /**
     * Registered as a field so the launcher exists before the fragment starts, which the Activity
     * Result API requires; any returned result triggers a config reload.
     */
    private val resultLocationStatus: ActivityResultLauncher<Intent> = activityResult(::onLocationChangeResult)

    override fun onResume() {
        super.onResume()
        requireActivity().title = "더보기"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so the callbacks run only while the view exists, which
        // their requireView() calls depend on.
        ConnectService.config.observe(viewLifecycleOwner) { onUpdateConnectConfig(it) }
        ConnectService.pushConfig.observe(viewLifecycleOwner) { onUpdateConnectPushConfig(it) }

        requireView().findViewById<AppCompatTextView>(AppResources.Id.descSettingLocaion).setOnClickListener { onClickSettingLocation(it) }
        // These listeners match the ones reattached in onUpdateConnectPushConfig; keep both places
        // in step when changing them.
        requireView().findViewById<SwitchCompat>(AppResources.Id.switchSettingPushInvitation).setOnCheckedChangeListener { buttonView, isChecked -> onChangeCheckInvite(buttonView, isChecked) }
        requireView().findViewById<SwitchCompat>(AppResources.Id.switchSettingPushChatMessage).setOnCheckedChangeListener { buttonView, isChecked -> onChangeCheckMessage(buttonView, isChecked) }
    }

    private fun onChangeCheckInvite(view: View, isChecked: Boolean) {
        launch {
            // Disabling the switch blocks another toggle while the request is in flight; it is
            // re-enabled whatever the outcome, and on failure the switch keeps the user's new
            // position.
            view.isEnabled = false

            // 67: push setting code for invitations
            val changed = ConnectService.setPushSetting(67, isChecked)
            if (!changed) {
                requireContext().showToast(message = "설정을 변경하지 못했습니다.")
            }

            view.isEnabled = true
        }
    }

    private fun onChangeCheckMessage(view: View, isChecked: Boolean) {
        launch {
            // Same guarded request pattern as onChangeCheckInvite, using the chat-message setting
            // code.
            view.isEnabled = false

            // 100: push setting code for chat messages
            val changed = ConnectService.setPushSetting(100, isChecked)
            if (!changed) {
                requireContext().showToast(message = "설정을 변경하지 못했습니다.")
            }

            view.isEnabled = true
        }
    }

    private fun onClickSettingLocation(v: View) {
        // Does nothing if the host activity is not ConnectMainActivity.
        val activity = requireActivity() as? ConnectMainActivity ?: return
        activity.onClickSettingLocation()
    }

    private fun onLocationChangeResult(result: ActivityResult) {
        launch {
            ConnectService.reloadConnectConfig()
        }
    }

    private fun onUpdateConnectConfig(config: ConnectConfig) {
        val location = requireView().findViewById<TextView>(AppResources.Id.valueSettingLocation)
        // Both parts must be non-null, so "A" and "B" give "A, B", while a missing sigungu clears
        // the text.
        location.text = if (config.userInfo?.sido != null && config.userInfo?.sigungu != null) {
            "${config.userInfo?.sido}, ${config.userInfo?.sigungu}"
        } else {
            null
        }
    }

    private fun onUpdateConnectPushConfig(config: ConnectPushConfig) {
        // Listeners are removed first, so setting isChecked below does not call onChangeCheck* and
        // send the server's own value back as a new request.
        requireView().findViewById<SwitchCompat>(AppResources.Id.switchSettingPushInvitation).setOnCheckedChangeListener(null)
        requireView().findViewById<SwitchCompat>(AppResources.Id.switchSettingPushChatMessage).setOnCheckedChangeListener(null)

        requireView().findViewById<SwitchCompat>(AppResources.Id.switchSettingPushInvitation).isChecked = config.isEnablePushInvite
        requireView().findViewById<SwitchCompat>(AppResources.Id.switchSettingPushChatMessage).isChecked = config.isEnablePushChatMessage

        // Reattached only after both switches hold the server state.
        requireView().findViewById<SwitchCompat>(AppResources.Id.switchSettingPushInvitation).setOnCheckedChangeListener { buttonView, isChecked -> onChangeCheckInvite(buttonView, isChecked) }
        requireView().findViewById<SwitchCompat>(AppResources.Id.switchSettingPushChatMessage).setOnCheckedChangeListener { buttonView, isChecked -> onChangeCheckMessage(buttonView, isChecked) }
    }
}
