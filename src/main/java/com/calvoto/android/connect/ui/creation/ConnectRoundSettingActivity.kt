/*
 * Shows a golf round's settings for editing or read-only viewing, and in edit mode returns the
 * changed object to the caller. A caller builds the launch intent with one of the two newIntent
 * overloads, and whether the course-flag extra is present decides between edit and view mode.
 * onCreate reads the extras into settings and courseFlag. Each button opens a list dialog that
 * writes one field of settings and calls updateViews, which redraws every label from that shared
 * object. The Setting button puts the mutated settings into the result intent and finishes.
 */
package com.calvoto.android.connect.ui.creation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.constructor.RoundSettingDataset
import com.calvoto.android.connect.data.network.model.connect.RoundSettingInfo
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog

class ConnectRoundSettingActivity : ConnectBaseActivity() {
    companion object {
        /**
         * Extra key for the serialized RoundSettingInfo, used both in the launch intent and in the
         * result intent sent back by setResult.
         */
        const val KEY_NETWORK_SETTINGS = "key_network_settings"
        /**
         * Extra key for the course bitmask; only the four-argument newIntent writes it, so its
         * absence is what marks view mode.
         */
        const val KEY_COURSE_FLAG = "key_course_flag"

        fun newIntent(
            context: Context,
            setting: RoundSettingInfo,
            isVisionPlusCourse: Boolean,
            isTwoVisionCourse: Boolean
        ): Intent {
            val intent = Intent(context, ConnectRoundSettingActivity::class.java)
            // Packs the two booleans into a bitmask, for example both true gives 0x2 or 0x1 = 3,
            // and only two-vision gives 2.
            val courseFlag =
                (if (isTwoVisionCourse) FLAG_COURSE_TWO_VISION else 0) or (if (isVisionPlusCourse) FLAG_COURSE_VISION_PLUS else 0)
            return intent.apply {
                putExtra(KEY_NETWORK_SETTINGS, setting)
                putExtra(KEY_COURSE_FLAG, courseFlag)
            }
        }

        // for view
        fun newIntent(context: Context, setting: RoundSettingInfo): Intent {
            val intent = Intent(context, ConnectRoundSettingActivity::class.java)
            return intent.apply {
                putExtra(KEY_NETWORK_SETTINGS, setting)
            }
        }

        /**
         * Bit values combined into courseFlag; 0x3 means both courses.
         */
        const val FLAG_COURSE_VISION_PLUS = 0x1
        const val FLAG_COURSE_TWO_VISION = 0x2
    }

    override val layoutId: Int = R.layout.activity_round_setting

    /**
     * Set in onCreate before any dialog or updateViews can read it; the dialogs mutate this same
     * object and setResult returns it.
     */
    lateinit var settings: RoundSettingInfo

    /**
     * True when the activity was launched without a course flag, which disables every control in
     * updateViews.
     */
    var isViewMode = false

    /**
     * Defaults to both bits (3), which is also the value kept in view mode because getIntExtra
     * falls back to it there.
     */
    var courseFlag = FLAG_COURSE_VISION_PLUS or FLAG_COURSE_TWO_VISION
    /**
     * Tests a single bit, so these are true for flag 3 as well as for the one-course value.
     */
    val hasVisionPlusOnly get() = (courseFlag and FLAG_COURSE_VISION_PLUS) == FLAG_COURSE_VISION_PLUS
    val hasTwoVisionOnly get() = (courseFlag and FLAG_COURSE_TWO_VISION) == FLAG_COURSE_TWO_VISION
    /**
     * Exact comparisons: for flag 3 or 0 both of these are false, so only a single-course flag
     * selects the one-course branches below.
     */
    val isVisionPlusOnly get() = courseFlag == FLAG_COURSE_VISION_PLUS
    val isTwoVisionOnly get() = courseFlag == FLAG_COURSE_TWO_VISION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Presence of the extra, not its value, picks the mode; a caller passing both booleans
        // false still gets edit mode with courseFlag 0.
        isViewMode = !intent.hasExtra(KEY_COURSE_FLAG)
        // Must run before updateViews is called below, because updateViews reads courseFlag to
        // hide and disable controls.
        courseFlag = intent.getIntExtra(KEY_COURSE_FLAG, FLAG_COURSE_VISION_PLUS or FLAG_COURSE_TWO_VISION)
        // A missing extra and one that is not a RoundSettingInfo both end the activity after the
        // same error toast, so settings is never read uninitialized from a dialog.
        intent?.getSerializableExtra(KEY_NETWORK_SETTINGS)?.let { settings ->
            if (settings is RoundSettingInfo) {
                this.settings = settings
                this.updateViews()
            } else {
                showToast("라운드 설정 정보를 가져오지 못했습니다.")
                finish()
            }
        } ?: run {
            showToast("라운드 설정 정보를 가져오지 못했습니다.")
            finish()
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        title = "라운드설정"

        // Sets clipToOutline on every mode button so each one is clipped to its background
        // outline.
        findViewById<RadioGroup>(R.id.radioGroup).apply {
            repeat(childCount) {
                val v = getChildAt(it)
                v.clipToOutline = true
            }
        }.setOnCheckedChangeListener { group, checkedId -> onModeCheckedChanged(group, checkedId) }
        // Each button is bound by method reference to a handler taking the clicked View, which the
        // handlers do not use.
        findViewById<AppCompatTextView>(R.id.btnUserGrade).setOnClickListener(::showDialogUserGrade)
        findViewById<AppCompatTextView>(R.id.btnConcede).setOnClickListener(::showDialogConcede)
        findViewById<AppCompatTextView>(R.id.btnMuligun).setOnClickListener(::showDialogMuligun)
        findViewById<AppCompatTextView>(R.id.btnGreenHardness).setOnClickListener(::showDialogGreenHardness)
        findViewById<AppCompatTextView>(R.id.btnGreenLevel).setOnClickListener(::showDialogGreenLevel)
        findViewById<AppCompatTextView>(R.id.btnGreenLocation).setOnClickListener(::showDialogGreenLocation)
        findViewById<AppCompatTextView>(R.id.btnPinLocation).setOnClickListener(::showDialogPinLocation)
        findViewById<AppCompatTextView>(R.id.btnWindPower).setOnClickListener(::showDialogWindPower)
        findViewById<AppCompatTextView>(R.id.btnSwingPlate).setOnClickListener(::showDialogSwingPlate)

        findViewById<AppCompatTextView>(R.id.btnSetting).setOnClickListener(::setResult)
    }

    private fun onModeCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Maps radio buttons to stored codes normal 0, tour 1, semi 2; note semi and tour are not
        // in layout order, and updateViews uses the same codes in reverse.
        val mode: Int? = when {
            checkedId == findViewById<AppCompatRadioButton>(R.id.modeNormal).id -> {
                0
            }
            checkedId == findViewById<AppCompatRadioButton>(R.id.modeSemi).id -> {
                2
            }
            checkedId == findViewById<AppCompatRadioButton>(R.id.modeTour).id -> {
                1
            }
            else -> null
        }
        // An unknown checked id, such as -1 when the group is cleared, yields null and leaves
        // gameMode unchanged.
        mode?.also {
            settings.gameMode = it
        }
    }

    /**
     * Overload taking a View so it can serve as a click listener; it returns the in-place-edited
     * settings with RESULT_OK and closes the screen.
     */
    private fun setResult(view: View) {
        val intent = Intent().apply {
            putExtra(KEY_NETWORK_SETTINGS, settings)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // 컨시드
    private fun showDialogConcede(view: View) {
        // Formats each concede distance to two decimals with a metre suffix, e.g. 0.5 becomes
        // 0.50m; the chosen index maps back into the same list.
        val options = RoundSettingDataset.Concede.map { "${"%.2f".format(it)}m" }.toTypedArray()
        ConnectListDialog.show(
            context = this,
            title = "컨시드",
            items = options
        ) { which ->
            RoundSettingDataset.Concede.getOrNull(which)?.let {
                settings.concede = it
                updateViews()
            }
        }
    }

    // 그린경도
    private fun showDialogGreenHardness(view: View) {
        // Labels and the key lookup use the same map instance, and values and toList iterate it in
        // one order, so the chosen index maps to its own key.
        val options = greenHardnessMap().values.toTypedArray()
        // getOrNull drops an index outside the list instead of throwing; a valid pick stores the
        // pair's key (first), not its label.
        ConnectListDialog.show(
            context = this,
            title = "그린 경도",
            items = options
        ) { which ->
            greenHardnessMap().toList().getOrNull(which)?.let {
                settings.greenHardness = it.first
                updateViews()
            }
        }
    }

    // 그린상태
    private fun showDialogGreenLevel(view: View) {
        val options = greenLevelMap().values.toTypedArray()
        ConnectListDialog.show(
            context = this,
            title = "그린 상태",
            items = options
        ) { which ->
            greenLevelMap().toList().getOrNull(which)?.let {
                settings.greenLevel = it.first
                updateViews()
            }
        }
    }

    // 그린위치
    private fun showDialogGreenLocation(view: View) {
        // Same index-to-key pattern as the other map dialogs: labels come from values, the stored
        // value from toList()[which].first.
        val options = RoundSettingDataset.GreenLocation.values.toTypedArray()
        ConnectListDialog.show(
            context = this,
            title = "그린 위치",
            items = options
        ) { which ->
            RoundSettingDataset.GreenLocation.toList().getOrNull(which)?.let {
                settings.greenLocation = it.first
                updateViews()
            }
        }
    }

    // 멀리건
    private fun showDialogMuligun(view: View) {
        // Stores the key of the chosen Muligun entry into the mulligan field.
        val options = RoundSettingDataset.Muligun.values.toTypedArray()
        ConnectListDialog.show(
            context = this,
            title = "멀리건",
            items = options
        ) { which ->
            RoundSettingDataset.Muligun.toList().getOrNull(which)?.let {
                settings.mulligan = it.first
                updateViews()
            }
        }
    }

    // 핀위치
    private fun showDialogPinLocation(view: View) {
        val options = RoundSettingDataset.PinLocation.values.toTypedArray()
        ConnectListDialog.show(
            context = this,
            title = "핀 위치",
            items = options
        ) { which ->
            RoundSettingDataset.PinLocation.toList().getOrNull(which)?.let {
                settings.pinLocation = it.first
                updateViews()
            }
        }
    }

    // 스윙플레이트
    private fun showDialogSwingPlate(view: View) {
        val options = RoundSettingDataset.SwingPlate.values.toTypedArray()
        ConnectListDialog.show(
            context = this,
            title = "스윙플레이트",
            items = options
        ) { which ->
            RoundSettingDataset.SwingPlate.toList().getOrNull(which)?.let {
                settings.swingPlate = it.first
                updateViews()
            }
        }
    }

    // 난이도
    private fun showDialogUserGrade(view: View) {
        // Difficulty picks are stored in userGrade, which updateViews reads back through the same
        // UserGameMode map.
        val options = RoundSettingDataset.UserGameMode.values.toTypedArray()
        ConnectListDialog.show(
            context = this,
            title = "난이도",
            items = options
        ) { which ->
            RoundSettingDataset.UserGameMode.toList().getOrNull(which)?.let {
                settings.userGrade = it.first
                updateViews()
            }
        }
    }

    // 바람세기
    private fun showDialogWindPower(view: View) {
        // Stores the key of the chosen WindPower entry into windPower.
        val options = RoundSettingDataset.WindPower.values.toTypedArray()
        ConnectListDialog.show(
            context = this,
            title = "바람세기",
            items = options
        ) { which ->
            RoundSettingDataset.WindPower.toList().getOrNull(which)?.let {
                settings.windPower = it.first
                updateViews()
            }
        }
    }

    /**
     * Picks the option map from the course flag: only an exact two-vision flag (2) gets
     * GreenHardness; flags 1, 3 and 0 get the other map.
     */
    private fun greenHardnessMap(): Map<Int, String> = if (isTwoVisionOnly) RoundSettingDataset.GreenHardness else RoundSettingDataset.GreenHardnessNotTwoVisionOnly
    /**
     * Same course-based choice for the green state options, applied to greenLevelMap.
     */
    private fun greenLevelMap(): Map<Int, String> = if (isTwoVisionOnly) RoundSettingDataset.GreenLevel else RoundSettingDataset.GreenLevelNotTwoVisionOnly

    /**
     * Called after onCreate loads the settings and after every dialog pick, so each label stays in
     * sync with the settings object.
     */
    private fun updateViews() {
        // Hides the swing plate row only for flag 1; once hidden nothing in this class shows it
        // again.
        if (isVisionPlusOnly) {
            findViewById<Group>(R.id.groupSwingPlate).visibility = View.GONE
        }
        // Leaves tour and semi selectable only for flag 2; for 1, 3 or 0 only normal stays
        // enabled, and they are never re-enabled here.
        if (!isTwoVisionOnly) {
            findViewById<AppCompatRadioButton>(R.id.modeTour).isEnabled = false
            findViewById<AppCompatRadioButton>(R.id.modeSemi).isEnabled = false
        }

        // game mode: 0 normal, 1 tour, 2 semi
        when (settings.gameMode) {
            // A gameMode outside 0 to 2 matches no branch and leaves the radio selection as it
            // was.
            0 -> {
                findViewById<RadioGroup>(R.id.radioGroup).check(findViewById<AppCompatRadioButton>(R.id.modeNormal).id)
            }
            1 -> {
                findViewById<RadioGroup>(R.id.radioGroup).check(findViewById<AppCompatRadioButton>(R.id.modeTour).id)
            }
            2 -> {
                findViewById<RadioGroup>(R.id.radioGroup).check(findViewById<AppCompatRadioButton>(R.id.modeSemi).id)
            }
        }

        // Labels are looked up by key in the dataset maps; green hardness and level always read
        // the GreenHardness and GreenLevel maps, whichever map the dialog offered.
        findViewById<AppCompatTextView>(R.id.btnUserGrade).text = RoundSettingDataset.UserGameMode[settings.userGrade]
        findViewById<AppCompatTextView>(R.id.btnConcede).text = "${"%.2f".format(settings.concede)}m"
        // Zero shows the "none" label; any other count is shown with a count suffix, e.g. 2 gives
        // 2회.
        findViewById<AppCompatTextView>(R.id.btnMuligun).text = if (settings.mulligan == 0) "없음" else "${settings.mulligan}회"
        findViewById<AppCompatTextView>(R.id.btnGreenHardness).text = RoundSettingDataset.GreenHardness[settings.greenHardness]
        findViewById<AppCompatTextView>(R.id.btnGreenLevel).text = RoundSettingDataset.GreenLevel[settings.greenLevel]
        findViewById<AppCompatTextView>(R.id.btnGreenLocation).text = RoundSettingDataset.GreenLocation[settings.greenLocation]
        findViewById<AppCompatTextView>(R.id.btnPinLocation).text = RoundSettingDataset.PinLocation[settings.pinLocation]
        findViewById<AppCompatTextView>(R.id.btnWindPower).text = RoundSettingDataset.WindPower[settings.windPower]
        findViewById<AppCompatTextView>(R.id.btnSwingPlate).text = RoundSettingDataset.SwingPlate[settings.swingPlate]

        // View mode disables every radio button and field button and clears each button's compound
        // drawables, so the rows read as plain text.
        if (isViewMode) {
            findViewById<ScrollView>(R.id.scrollView).setPadding(0, 0, 0, 0)
            findViewById<AppCompatRadioButton>(R.id.modeNormal).isEnabled = false
            findViewById<AppCompatRadioButton>(R.id.modeTour).isEnabled = false
            findViewById<AppCompatRadioButton>(R.id.modeSemi).isEnabled = false

            findViewById<AppCompatTextView>(R.id.btnUserGrade).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btnUserGrade).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<AppCompatTextView>(R.id.btnConcede).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btnConcede).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<AppCompatTextView>(R.id.btnMuligun).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btnMuligun).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<AppCompatTextView>(R.id.btnGreenHardness).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btnGreenHardness).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<AppCompatTextView>(R.id.btnGreenLevel).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btnGreenLevel).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<AppCompatTextView>(R.id.btnGreenLocation).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btnGreenLocation).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<AppCompatTextView>(R.id.btnPinLocation).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btnPinLocation).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<AppCompatTextView>(R.id.btnWindPower).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btnWindPower).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<AppCompatTextView>(R.id.btnSwingPlate).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btnSwingPlate).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            // Hides the container with the Setting button, so a view-mode screen cannot return a
            // result through setResult.
            findViewById<RelativeLayout>(R.id.containerCreate).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.container).setPadding(0,0,0,0)
        }
    }
}
