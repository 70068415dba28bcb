/*
 * Displays one preset's round settings inside the shared ConnectDialog frame. onCreateView
 * replaces the frame's content area with the settings layout, and onStart fixes the window width.
 * onViewCreated wires a three-button radio group in which the checked button picks the preset. On
 * each check change the button id is mapped to a preset constant, and updateViews writes that
 * preset's values into the text rows through RoundSettingDataset's lookup tables. Nothing is
 * edited or returned.
 */
package com.calvoto.android.connect.ui.views.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.constructor.RoundSettingDataset
import com.calvoto.android.connect.data.network.model.connect.RoundSettingInfo
import com.calvoto.android.connect.extension.dpToPx

/**
 * Read-only dialog that shows the round settings of one preset; selectedPresetIndex picks the
 * preset checked first and follows the same 0/1/2 order as updateViews. Its default gives the
 * no-argument constructor that the framework re-creates the dialog with.
 */
class RoundSettingInfoDialog(val selectedPresetIndex: Int = RoundSettingDataset.PresetRountSetting_Normal) : ConnectDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base view holds the title and buttons, and only its content FrameLayout is replaced,
        // so the rest of the ConnectDialog frame stays.
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            this.findViewById<FrameLayout>(AppResources.Id.content).let {
                // Clearing first leaves only the settings layout in the content area; with
                // attachToRoot true the inflated views are added straight into it.
                it.removeAllViews()
                inflater.inflate(
                    AppResources.Layout2.view_round_setting_info,
                    this.findViewById(AppResources.Id.content),
                    true
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is fixed at 300dp converted to pixels, and height follows the content.
        dialog?.window?.setLayout(300.dpToPx(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each of the three preset buttons clips its drawing to its outline.
        requireView().findViewById<RadioButton>(AppResources.Id.presetEasy).apply {
            clipToOutline = true
        }

        requireView().findViewById<RadioButton>(AppResources.Id.presetNormal).apply {
            clipToOutline = true
        }

        requireView().findViewById<RadioButton>(AppResources.Id.presetHard).apply {
            clipToOutline = true
        }

        // The listener is attached before the check call below so that the first check already
        // fills the rows. An id matching none of the three buttons, such as -1 after a cleared
        // check, yields null and leaves the rows unchanged.
        requireView().findViewById<RadioGroup>(AppResources.Id.radioGroup)
            .setOnCheckedChangeListener { _, i ->
                (when (i) {
                    requireView().findViewById<RadioButton>(AppResources.Id.presetEasy).id -> RoundSettingDataset.PresetRountSetting_Easy
                    requireView().findViewById<RadioButton>(AppResources.Id.presetNormal).id -> RoundSettingDataset.PresetRountSetting_Normal
                    requireView().findViewById<RadioButton>(AppResources.Id.presetHard).id -> RoundSettingDataset.PresetRountSetting_Hard
                    else -> null
                })?.let {
                    updateViews(it)
                }
            }

        setTitle("라운드설정 안내")
        setBtnConfirm("확인")
        setCancelable(true)
        // Checking the starting button triggers the listener, which runs updateViews for that
        // preset. Any selectedPresetIndex outside the three constants falls back to the normal
        // button, so 7 checks presetNormal.
        requireView().findViewById<RadioGroup>(AppResources.Id.radioGroup).check(
            when (selectedPresetIndex) {
                RoundSettingDataset.PresetRountSetting_Easy -> requireView().findViewById<RadioButton>(AppResources.Id.presetEasy).id
                RoundSettingDataset.PresetRountSetting_Normal -> requireView().findViewById<RadioButton>(AppResources.Id.presetNormal).id
                RoundSettingDataset.PresetRountSetting_Hard -> requireView().findViewById<RadioButton>(AppResources.Id.presetHard).id
                else -> requireView().findViewById<RadioButton>(AppResources.Id.presetNormal).id
            }
        )
    }

    /**
     * Turns a preset constant into its RoundSettingInfo and fills every row; an unknown constant
     * gives a null preset and leaves the rows as they were.
     */
    private fun updateViews(presetRoundSetting: Int) {

        // Preset index: 0 = easy, 1 = normal, 2 = hard
        val preset: RoundSettingInfo? = when (presetRoundSetting) {
            RoundSettingDataset.PresetRountSetting_Easy -> RoundSettingDataset.PresetEasy
            RoundSettingDataset.PresetRountSetting_Normal -> RoundSettingDataset.PresetNormal
            RoundSettingDataset.PresetRountSetting_Hard -> RoundSettingDataset.PresetHard
            else -> null
        }

        if (preset != null) {
            // Inside with, the table names resolve on RoundSettingDataset, and each preset field
            // is an index into one of its lookup tables; a windPower of 2 shows WindPower[2].
            with(RoundSettingDataset) {
                requireView().findViewById<TextView>(AppResources.Id.userGrade).text =
                    this.UserGameMode[preset.userGrade]
                // Concede is the only row shown as its raw number, with an "m" suffix, so 5
                // becomes "5m".
                requireView().findViewById<TextView>(AppResources.Id.concede).text =
                    "${preset.concede}m"
                requireView().findViewById<TextView>(AppResources.Id.mulligan).text =
                    this.Muligun[preset.mulligan]
                requireView().findViewById<TextView>(AppResources.Id.greenHardness).text =
                    this.GreenHardnessNotTwoVisionOnly[preset.greenHardness]
                requireView().findViewById<TextView>(AppResources.Id.greenLevel).text =
                    this.GreenLevelNotTwoVisionOnly[preset.greenLevel]
                requireView().findViewById<TextView>(AppResources.Id.greenLocation).text =
                    this.GreenLocation[preset.greenLocation]
                requireView().findViewById<TextView>(AppResources.Id.pinLocation).text =
                    this.PinLocation[preset.pinLocation]
                requireView().findViewById<TextView>(AppResources.Id.windPower).text =
                    this.WindPower[preset.windPower]
                requireView().findViewById<TextView>(AppResources.Id.swingPlate).text =
                    this.SwingPlate[preset.swingPlate]
            }
        }
    }
}
