package com.calvoto.android.connect.ui.views.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.extension.showToast

/**
 * Lets the user step the per-team player count between 2 and 6; onConfirm decides whether the
 * value is acceptable and onResult receives it only after the dialog closes. The defaults give the
 * no-argument constructor that the framework re-creates the dialog with; such a dialog has lost
 * its callbacks, so it closes in onCreate.
 */
class TeamMemberCountDialog(
    var teamMemberCount: Int = 3,
    val onConfirm: ((Int) -> Boolean) = { true },
    val onResult: (Int) -> Unit = {}
) : ConnectDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    /**
     * The minus and plus buttons are disabled at 2 and 6, which is what keeps the click handlers
     * from moving the count past those limits.
     */
    private fun updateMemberCount() {
        requireView().findViewById<AppCompatTextView>(AppResources.Id.memberCount).text =
            teamMemberCount.toString()
        requireView().findViewById<AppCompatImageView>(AppResources.Id.btnMinus).isEnabled =
            teamMemberCount > 2
        requireView().findViewById<AppCompatImageView>(AppResources.Id.btnPlus).isEnabled =
            teamMemberCount < 6
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FrameLayout>(AppResources.Id.content).let { content ->
            content.removeAllViews()
            layoutInflater.inflate(
                AppResources.Layout2.view_netply_create_team_member_count_input,
                requireView().findViewById(AppResources.Id.content),
                true
            )

        }
        setTitle("한 팀 플레이 인원수")
        setBtnCancel("취소")
        setBtnConfirm("설정완료")
        requireView().findViewById<AppCompatImageView>(AppResources.Id.btnPlus).setOnClickListener {
            teamMemberCount++
            updateMemberCount()
        }
        requireView().findViewById<AppCompatImageView>(AppResources.Id.btnMinus)
            .setOnClickListener {
                teamMemberCount--
                updateMemberCount()
            }

        // Runs once so the starting count and button states are shown; a starting value outside
        // 2..6 is shown as-is with only one button enabled.
        updateMemberCount()
    }

    override fun onClickConfirm(view: View) {
        // A rejected count keeps the dialog open and only shows a toast; onResult is called after
        // dismissing, never on rejection.
        if (onConfirm(teamMemberCount).not()) {
            context?.showToast("팀원 수는 모집 인원수보다 작거나 같아야 합니다.")
        }else{

            super.onClickConfirm(view)
            onResult(teamMemberCount)
        }
    }
}
