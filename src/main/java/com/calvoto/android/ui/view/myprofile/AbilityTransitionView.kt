/*
 * A profile panel that, once inflated from XML, inflates its own child layout into itself and then
 * shows a member's grade, tier and score from a MyProfileTransitionModel.Entity. onFinishInflate
 * runs initViews, which binds the lateinit view fields and the FAQ click handler;
 * initGameAbilityTransition must be called after that, because it writes to mMyScoreProgress. Each
 * call first hides both the exception panel and the comparison root panel. It then either shows
 * the exception panel with a message and an action button and returns early, or shows the root
 * panel with grade images, a progress drawable and the score texts.
 */
package com.calvoto.android.ui.view.myprofile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.view.CircleImageView
import com.calvoto.android.data.model.MyProfileTransitionModel
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.util.extension.round

/**
 * The four constructors only delegate to FrameLayout, and the child layout is inflated in
 * onFinishInflate, so the content exists only when this view is inflated from XML.
 */
class AbilityTransitionView : FrameLayout {

    /**
     * Every lateinit field is assigned in initViews; reading one before onFinishInflate has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mMyGradeImage : CircleImageView
    lateinit var mNextGradeImage : CircleImageView
    lateinit var mMyGradeName : TextView
    lateinit var mNextGradeName : TextView
    lateinit var mNextGradeUpgradeScore : TextView
    lateinit var mMyGradeCutLine  :TextView
    lateinit var mMyGradeUpgradeCutLine  :TextView
    lateinit var mMyScoreProgress : ProgressBar
    lateinit var mMyGhandyScore : TextView
    lateinit var mFaq : LinearLayout

    /**
     * Set to true when the identity-check button is clicked; nothing in this class resets it to
     * false.
     */
    var myAuthCallState = false


    constructor(context : Context) : super(context)
    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor (context: Context, attrs: AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr)
    constructor (context: Context, attrs: AttributeSet?, defStyleAttr : Int, defStyleRes : Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The superclass call comes first, and only then are the children inflated and looked up.
     */
    override fun onFinishInflate(){
        super.onFinishInflate()
        initViews()
    }

    private fun initViews(){
        // Passing this as the root attaches the inflated children to this FrameLayout and returns
        // this view, so the later bare findViewById calls in initGameAbilityTransition find the
        // same children.
        val view = LayoutInflater.from(context!!).inflate(R.layout.view_myprofile_abilitygrade, this)

        mMyGradeImage = view.findViewById(R.id.myprofile_aility_img_mygrade)
        mNextGradeImage = view.findViewById(R.id.myprofile_aility_grade_img_next_grade)
        mMyGradeCutLine = view.findViewById(R.id.fragment_myprofile_mygrade_cut_line)
        mMyGradeUpgradeCutLine = view.findViewById(R.id.fragment_myprofile_my_grade_upgrade_cut_line)
        mMyGradeName = view.findViewById(R.id.fragment_myprofile_my_text_grade_name)
        mMyScoreProgress = view.findViewById(R.id.myprofile_aility_grade_line_progress)
        mMyGhandyScore = view.findViewById(R.id.fragment_myprofile_my_text_ghandy)
        mFaq = view.findViewById(R.id.fragment_myprofile_my_grade_faq)


        // The safe cast yields null when the context is not an AppCompatActivity, for example a
        // ContextThemeWrapper around one; the click then does nothing.
        mFaq.setOnClickListener {
            val activity = context as? AppCompatActivity
            activity?.run {
                GhandyDialog().show(supportFragmentManager, GhandyDialog::class.java.simpleName)
            }
        }

        //다음 등급
        mNextGradeName = view.findViewById(R.id.fragment_myprofile_next_grade_name)
        mNextGradeUpgradeScore = view.findViewById(R.id.fragment_myprofile_next_grade_score)

    }

    /**
     * Renders one entity: the early-return exception cases are checked in order (fiveUnder, then
     * serialYn "N", then a gradeName containing "본인인증여부"), and only after them are the root panel,
     * the images and the texts filled. Fields that are null leave their views with whatever they
     * showed before.
     */
    fun initGameAbilityTransition(transition: MyProfileTransitionModel.Entity) {
        // Local copies of the entity's mutable fields, so that their null checks smart-cast.
        val gradeName = transition.gradeName
        val tierPercent = transition.tierPercent
        val tierName = transition.tierName
        val tierGHandy = transition.tierGHandy
        val afterTierName = transition.afterTierName
        val gHandy = transition.gHandy
        val afterTierGHandy = transition.afterTierGHandy
        // Hiding both panels first resets the result of any earlier call, so each branch below
        // only has to make its own panel visible.
        findViewById<FrameLayout>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption).visibility = View.GONE
        findViewById<FrameLayout>(ResourceIds.Id.fragment_myprofile_my_ability_compare_root).visibility = View.GONE



        // Takes precedence over every other case, so none of the tier or score views below are
        // updated while it applies.
        if (transition.fiveUnder) {
            //예외처리 UI.5G 이하
            findViewById<FrameLayout>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption).visibility =
                View.VISIBLE
            findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_text).text =
                "라운드 이력이 없습니다.\n가까운 매장에서 라운드 어떠세요?"
            findViewById<Button>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_btn).visibility =
                View.VISIBLE
            findViewById<Button>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_btn).text =
                "매장 간편예약"
            findViewById<Button>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_btn).setOnClickListener {
                // Opens the booking page through invokeWithSslBaseUrl, while the identity-check
                // buttons use invokeWithBaseUrl.
                HybridActivity.invokeWithSslBaseUrl(context, "/booking/#/booking")
            }
            return
        }

        // This branch sets no button visibility, so the button keeps whatever visibility the
        // layout or an earlier call gave it; a null serialYn does not match and falls through.
        if (transition.serialYn == "N") {
            //예외처리 UI. 본인인증
            findViewById<FrameLayout>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_text).text =
                "본인인증을 해보세요!\n더 많은 정보들을 볼 수 있습니다!"
            findViewById<Button>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_btn).text = "본인인증하기"
            findViewById<Button>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_btn).setOnClickListener {
                // The flag is set before the hybrid screen is launched, so it is already true when
                // the click handler starts that screen.
                myAuthCallState = true
                HybridActivity.invokeWithBaseUrl(context!!, "/member/my/auth/manage")
            }
            return
        }

        if(gradeName!= null){
            // This exits with the root panel still hidden. The button gets the same label and
            // listener as the serialYn branch above.
            if (gradeName.contains("본인인증여부")) {
                findViewById<FrameLayout>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption).visibility = View.VISIBLE
                findViewById<Button>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_btn).visibility = View.VISIBLE
                findViewById<Button>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_btn).text = "본인인증하기"
                findViewById<Button>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_btn).setOnClickListener {
                    myAuthCallState = true
                    HybridActivity.invokeWithBaseUrl(context!!, "/member/my/auth/manage")
                }
                findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_ability_compare_exeption_text).text =
                    "본인인증을 해보세요!\n더 많은 정보들을 볼 수 있습니다!"
                return
            }
            else{
                // Only this path makes the root panel visible; when gradeName is null the score
                // writes below still run but land in a hidden panel.
                findViewById<FrameLayout>(ResourceIds.Id.fragment_myprofile_my_ability_compare_root).visibility = View.VISIBLE
                findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_text_grade_name).text =
                    gradeName
                // "예정" is checked before the bird names, so an expected grade gets the _expected
                // drawables. The next-grade image is one step up: "까치 예정" gives kkachi_expected
                // for the current grade and hack_expected for the next. Within each chain the
                // first matching substring wins, so the order of these else-if checks decides the
                // image.
                if (gradeName.contains("예정")) {
                    if (gradeName.contains("독수리")) {
                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_1_doksuri_expected)

                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_0_golsin)
                    } else if (gradeName.contains("매")) {
                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_2_mae_expected)

                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_1_doksuri_expected)
                    } else if (gradeName.contains("학")) {
                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_3_hack_expected)

                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_2_mae_expected)
                    } else if (gradeName.contains("까치")) {
                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_4_kkachi_expected)

                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_3_hack_expected)
                    } else if (gradeName.contains("참새")) {
                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_5_chamsae_expected)

                        findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                            ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_4_kkachi_expected)
                    }
                } else if (gradeName.contains("골신")) {
                    // For "골신" only the current-grade image is set; the next-grade image keeps its
                    // previous background.
                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_0_golsin)
                } else if (gradeName.contains("독수리")) {
                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_0_golsin)

                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_1_doksuri)
                } else if (gradeName.contains("매")) {
                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_1_doksuri)

                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_2_mae)
                } else if (gradeName.contains("학")) {
                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_2_mae)

                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_3_hack)
                } else if (gradeName.contains("까치")) {
                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_3_hack)

                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_4_kkachi)
                } else if (gradeName.contains("참새")) {
                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_grade_img_next_grade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_4_kkachi)

                    findViewById<CircleImageView>(ResourceIds.Id.myprofile_aility_img_mygrade).background =
                        ContextCompat.getDrawable(context!!, R.drawable.img_grade_circle_5_chamsae)
                }

                // The progress drawable is chosen from the metal word alone, independently of the
                // bird chain above; a name with none of the three keeps the current drawable.
                if (gradeName.contains("골드")) {
                    findViewById<ProgressBar>(ResourceIds.Id.myprofile_aility_grade_line_progress).progressDrawable =
                        ContextCompat.getDrawable(context, R.drawable.progress_myprofile_progress_ghandy_gold)
                } else if (gradeName.contains("실버")) {
                    findViewById<ProgressBar>(ResourceIds.Id.myprofile_aility_grade_line_progress).progressDrawable =
                        ContextCompat.getDrawable(context, R.drawable.progress_myprofile_progress_ghandy_silver)
                } else if (gradeName.contains("브론즈")) {
                    findViewById<ProgressBar>(ResourceIds.Id.myprofile_aility_grade_line_progress).progressDrawable =
                        ContextCompat.getDrawable(context, R.drawable.progress_myprofile_progress_ghandy_bronze)
                }
            }

        }

        if (tierPercent != null) {
            // Progress is the inverted tier percent plus 5; for example, 30 gives 75. A
            // tierPercent of 0 gives 105, which ProgressBar clamps to its max.
            mMyScoreProgress.progress = 100 - tierPercent.toInt() + 5
        }

        if (tierName != null) {
            findViewById<TextView>(ResourceIds.Id.fragment_myprofile_mygrade_name).text =
                tierName
        }

        // The plus sign is decided by toInt() but the text uses toFloat(), so a positive value
        // whose toInt() is 0 is shown without a plus.
        if (tierGHandy != null) {
            findViewById<TextView>(ResourceIds.Id.fragment_myprofile_mygrade_cut_line).text =
                if (tierGHandy.toInt() > 0) "+" + tierGHandy.toFloat() else tierGHandy.toFloat().toString()
        }

        // With no next tier, only a "독수리" grade gets a fixed upgrade label; the next-grade name
        // text is left unchanged.
        if (afterTierName == null) {
            if (gradeName?.contains("독수리") == true) {
                findViewById<TextView>(ResourceIds.Id.fragment_myprofile_upgrade_name).text =
                    "골神"
            }
        } else {
            // The same name feeds both the upgrade label and the "… 등급까지" caption.
            findViewById<TextView>(ResourceIds.Id.fragment_myprofile_upgrade_name).text =
                afterTierName
            findViewById<TextView>(ResourceIds.Id.fragment_myprofile_next_grade_name).text =
                afterTierName + " 등급까지"
        }

        if (gHandy != null) {
            // The text shows the round(1) result, but the plus sign is decided from the unrounded
            // float.
            val transitionModelgHandy = gHandy.toFloat().round(1)
            if (gHandy.toFloat() > 0.0) {
                findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_text_ghandy).text =
                    "+" + transitionModelgHandy
            } else {
                findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_text_ghandy).text =
                    transitionModelgHandy.toString()
            }
        }

        if (afterTierGHandy == null) {
            // A missing next-tier score blanks the upgrade cut line, but the next-grade score text
            // keeps its previous value.
            findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_grade_upgrade_cut_line).text =
                ""
        } else {
            if (afterTierGHandy != null) {
                // Unlike the tier cut line above, the sign here is tested on the float value
                // itself.
                findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_grade_upgrade_cut_line).text =
                    if (afterTierGHandy.toFloat() > 0.0) "+" + afterTierGHandy.toFloat() else afterTierGHandy.toFloat().toString()
            }

            if (gHandy != null) {
                val myGhandy = gHandy.toFloat().round(1)
                if (gHandy.toFloat() > 0.0) {
                    // Writes the same text that the gHandy block above already set.
                    findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_text_ghandy).text =
                        "+" + myGhandy
                } else {
                    findViewById<TextView>(ResourceIds.Id.fragment_myprofile_my_text_ghandy).text = myGhandy.toString()
                }

                // Remaining gap to the next tier, with one decimal: 10.0 - 7.25 = 2.75, shown as
                // "2.8". String.format uses the default locale, so the decimal separator can be a
                // comma.
                findViewById<TextView>(ResourceIds.Id.fragment_myprofile_next_grade_score).text =
                    String.format("%.1f", afterTierGHandy.toFloat() - gHandy.toFloat())
            }
        }


    }
}
