/*
 * Builds a profile header view that inflates its own child layout and fills it from a
 * MyProfileModel.MyInfo.Entity. initSettingProfileHeaderData is the entry point. It looks up the
 * child views, binds the image, nickname, grade text and stats, and wires the photo, feed, edit
 * and gift clicks. It also calls gradeSetting, which picks the badge image, badge size and
 * background colour. gradeSetting decides first by the theme item code and then by substrings of
 * the grade name, and a final theme switch can replace the grade-based result. Every lookup
 * depends on onFinishInflate having inflated the layout first, and two private animators resize
 * the profile container between 230 and 295 dp.
 */
package com.calvoto.android.ui.view.myprofile

import analytics.AnalyticsLogger
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.PhotoViewActivity
import com.calvoto.android.data.model.MyProfileModel
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.profile.settings.SettingMyProfileActivity
import com.calvoto.android.support.NickImageLoader
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.android.ui.fragment.profile.MyProfileFragment
import com.calvoto.android.ui.golffriend.manager.MyInfoManager
import com.calvoto.android.ui.profile.ProfileFeedActivity
import com.calvoto.gzauthlib.Auth
import com.calvoto.ultronmodule.WebViewInitData
import app.config.UrlConfig

/**
 * Holds no view references; every method looks its children up by id on each call, and the only
 * stored state is the theme code strings at the bottom.
 */
class MyProfileHeader : FrameLayout {
    /**
     * Shrinks the profile container only when its height, converted from px to dp, is above 290.
     * The animation always runs from 295 dp to 230 dp, so a container at 320 dp snaps to 295 dp on
     * the first frame. At exactly 290 dp neither this method nor expandProfileContainer does
     * anything.
     */
    private fun collapseProfileContainer() {
        val profileContainer: FrameLayout = findViewById(
            ResourceIds.Id.fragment_myprofile_header_profile_container
        )
        val height = UiUtil.pxToDpWithContext(profileContainer.height)
        if (height > 290) {
            val animator = ValueAnimator.ofInt(
                UiUtil.dpToPxWithContext(295F), UiUtil.dpToPxWithContext(230F)
            )
            // Each frame finds the container again and writes the animated px value into its
            // existing layoutParams; the safe call skips the write when the view is not found.
            animator.addUpdateListener(
                object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animator: ValueAnimator?) {
                        val value = animator?.animatedValue as Int
                        findViewById<FrameLayout>(
                            ResourceIds.Id.fragment_myprofile_header_profile_container
                        )?.apply {
                            layoutParams.height = value
                        }
                    }
                }
            )
            // Waits 100 ms after start() and then runs for 300 ms, the same timing as
            // expandProfileContainer, so the two transitions mirror each other.
            animator.startDelay = 100
            animator.duration = 300
            animator.start()
        }
    }

    /**
     * Mirror of collapseProfileContainer: only when the container is under 290 dp, it animates
     * from 230 dp up to 295 dp, for example growing by 65 dp over 300 ms, with the same per-frame
     * height write.
     */
    private fun expandProfileContainer() {
        val profileContainer: FrameLayout = findViewById(
            ResourceIds.Id.fragment_myprofile_header_profile_container
        )
        val height = UiUtil.pxToDpWithContext(profileContainer.height)
        if (height < 290) {
            val animator = ValueAnimator.ofInt(
                UiUtil.dpToPxWithContext(230F), UiUtil.dpToPxWithContext(295F)
            )
            animator.addUpdateListener(
                object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animator: ValueAnimator?) {
                        val value = animator?.animatedValue as Int
                        findViewById<FrameLayout>(
                            ResourceIds.Id.fragment_myprofile_header_profile_container
                        )?.apply {
                            layoutParams.height = value
                        }
                    }
                }
            )
            animator.startDelay = 100
            animator.duration = 300
            animator.start()
        }
    }

    /**
     * Plain FrameLayout constructors; none of them inflates the children, which happens only in
     * onFinishInflate.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Inflates with this view as the parent and attaches the result, so the header's children
     * become descendants that findViewById on this view can reach.
     */
    private fun inflateHeaderLayout() {
        LayoutInflater.from(context).inflate(R.layout.fragment_myprofile_header, this@MyProfileHeader)
    }

    /**
     * Called only when this view comes from XML inflation; a header created in code through a
     * constructor never gets its children, and the later lookups then find nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateHeaderLayout()
    }

    /**
     * Sets the badge image, badge size and margins, the theme decoration views and the colour of
     * profileBg. themeData must be non-null, and so must gradeName, since every path reaches a
     * grade check; otherwise the !! throws NullPointerException. The three decoration views are
     * hidden first, so a header reused with another theme does not keep the previous theme's
     * decorations.
     */
    fun gradeSetting(it : MyProfileModel.MyInfo.Entity, profileBg : View){
        findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_linetheme_ballon).visibility = View.GONE
        findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_line_copy).visibility = View.GONE
        findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_spring_theme).visibility = View.GONE

        // Without a theme, the grade badge and background follow the grade name
        if(it.themeData!!.itemCode == null){
            // Without a theme the badge is 142 x 180 dp with a 4 dp top margin and a 13 dp right
            // margin. The params object is changed in place rather than replaced.
            var param = findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).layoutParams as FrameLayout.LayoutParams
            param.width = UiUtil.dpToPxWithContext(142F)
            param.height = UiUtil.dpToPxWithContext(180F)
            param.topMargin = UiUtil.dpToPxWithContext(4F)
            param.rightMargin = UiUtil.dpToPxWithContext(13F)

            // The grade checks run in order, and the first substring found wins. Inside each one,
            // a name that also contains either of two further substrings gets the grey #616161
            // background and the matching img_grade_dormant_* drawable. Otherwise the grade gets
            // its own drawable and colour; for example, a name matching only the first substring
            // gets img_grade_doksuri on #2d2d2d.
            if (it.gradeName!!.contains("\ub3c5\uc218\ub9ac")) {
                if (!it.gradeName!!.contains("\ud734\uba74") && !it.gradeName!!.contains("\uc608\uc815")) {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_doksuri
                    )
                    profileBg.setBackgroundColor(Color.parseColor("#2d2d2d"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_dormant_doksuri
                    )
                }
            }
            else if (it.gradeName!!.contains("\ub9e4"))
            {
                if (!it.gradeName!!.contains("\ud734\uba74") && !it.gradeName!!.contains("\uc608\uc815")) {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_mae
                    )
                    profileBg.setBackgroundColor(Color.parseColor("#8f1717"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_dormant_mae)
                }
            }
            else if (it.gradeName!!.contains("\ud559"))
            {
                if (!it.gradeName!!.contains("\ud734\uba74") && !it.gradeName!!.contains("\uc608\uc815")) {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_hack
                    )
                    profileBg.setBackgroundColor(Color.parseColor("#1f58b0"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_dormant_hack)
                }
            }
            else if (it.gradeName!!.contains("\uae4c\uce58"))
            {
                if (!it.gradeName!!.contains("\ud734\uba74") && !it.gradeName!!.contains("\uc608\uc815")) {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_kkachi
                    )
                    profileBg.setBackgroundColor(Color.parseColor("#0a4621"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_dormant_kkachi)
                }
            }
            else if (it.gradeName!!.contains("\ucc38\uc0c8"))
            {
                if (!it.gradeName!!.contains("\ud734\uba74") && !it.gradeName!!.contains("\uc608\uc815")) {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_chamsae
                    )
                    profileBg.setBackgroundColor(Color.parseColor("#66148d"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(
                        R.drawable.img_grade_dormant_chamsae)
                }
            } else {
                // A grade name that matches none of the five substrings gets only the grey
                // background, and the badge keeps whatever image it showed before.
                profileBg.setBackgroundColor(Color.parseColor("#616161"))
            }

        }else{
            // The four line_* codes share a smaller 100 x 125 dp badge with no right margin and
            // show the balloon and copy views; the when block below supplies their images and
            // colours.
            if(it.themeData.itemCode == line_coni || it.themeData.itemCode == line_sally || it.themeData.itemCode == line_choco || it.themeData.itemCode == line_brown){
                var gradeLayoutParams = findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).layoutParams as FrameLayout.LayoutParams
                gradeLayoutParams.width = UiUtil.dpToPxWithContext(100F)
                gradeLayoutParams.height = UiUtil.dpToPxWithContext(125F)
                gradeLayoutParams.topMargin = UiUtil.dpToPxWithContext(4F)
                gradeLayoutParams.rightMargin = 0
                findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_linetheme_ballon).visibility = View.VISIBLE
                findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_line_copy).visibility = View.VISIBLE

            }else if(it.themeData.itemCode == birdie_family_buddy || it.themeData.itemCode == birdie_family_ball || it.themeData.itemCode == birdie_family_swing){
                // The three birdie_family codes get a 101 x 120 dp badge pushed 15 dp down. Their
                // badge image comes from the grade checks below, which combine grade and theme.
                var gradeLayoutParams = findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).layoutParams as FrameLayout.LayoutParams
                gradeLayoutParams.width = UiUtil.dpToPxWithContext(101F)
                gradeLayoutParams.height = UiUtil.dpToPxWithContext(120F)
                gradeLayoutParams.topMargin = UiUtil.dpToPxWithContext(15F)
                gradeLayoutParams.rightMargin = 0
            }else{
                // Every other non-null code gets a 130 x 146 dp badge with no margins and makes
                // the spring decoration visible. This covers jinro, spring, summer and any code
                // not listed, though only the spring case below sets an image on that decoration.
                var gradeLayoutParams = findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).layoutParams as FrameLayout.LayoutParams
                gradeLayoutParams.width = UiUtil.dpToPxWithContext(130F)
                gradeLayoutParams.height = UiUtil.dpToPxWithContext(146F)
                gradeLayoutParams.topMargin = UiUtil.dpToPxWithContext(0F)
                gradeLayoutParams.rightMargin = 0
                findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_spring_theme).visibility = View.VISIBLE
            }
            // With a theme, the grade chain still sets the background colour, but it sets the
            // badge image only for a birdie code. For example, a grade matching the first
            // substring under code 433 gets img_birdie_doksuri_ball on #2d2d2d. For any other code
            // this chain leaves the badge image untouched.
            if (it.gradeName!!.contains("\ub3c5\uc218\ub9ac")) {
                if (!it.gradeName!!.contains("\ud734\uba74") && !it.gradeName!!.contains("\uc608\uc815")) {
                    profileBg.setBackgroundColor(Color.parseColor("#2d2d2d"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                }
                if(it.themeData.itemCode == birdie_family_buddy){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_doksuri_buddy)
                }else if(it.themeData.itemCode == birdie_family_ball){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_doksuri_ball)
                }else if(it.themeData.itemCode == birdie_family_swing){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_doksuri_swing)
                }

            }
            else if (it.gradeName!!.contains("\ub9e4"))
            {
                if (!it.gradeName!!.contains("\ud734\uba74") && !it.gradeName!!.contains("\uc608\uc815")) {
                    profileBg.setBackgroundColor(Color.parseColor("#8f1717"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                }
                if(it.themeData.itemCode == birdie_family_buddy){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_mae_buddy)
                }else if(it.themeData.itemCode == birdie_family_ball){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_mae_ball)
                }else if(it.themeData.itemCode == birdie_family_swing){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_mae_swing)
                }
            }
            else if (it.gradeName!!.contains("\ud559"))
            {
                if (!it.gradeName!!.contains("\ud734\uba74") && !it.gradeName!!.contains("\uc608\uc815")) {
                    profileBg.setBackgroundColor(Color.parseColor("#1f58b0"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                }
                if(it.themeData.itemCode == birdie_family_buddy){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_hack_buddy)
                }else if(it.themeData.itemCode == birdie_family_ball){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_hack_ball)
                }else if(it.themeData.itemCode == birdie_family_swing){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_hack_swing)
                }
            }
            else if (it.gradeName!!.contains("\uae4c\uce58"))
            {
                if (!it.gradeName!!.contains("\ud734\uba74")&& !it.gradeName!!.contains("\uc608\uc815")) {
                    profileBg.setBackgroundColor(Color.parseColor("#0a4621"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                }
                if(it.themeData.itemCode == birdie_family_buddy){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_kkachi_buddy)
                }else if(it.themeData.itemCode == birdie_family_ball){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_kkachi_ball)
                }else if(it.themeData.itemCode == birdie_family_swing){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_kkachi_swing)
                }

            }
            else if (it.gradeName!!.contains("\ucc38\uc0c8"))
            {
                if (!it.gradeName!!.contains("\ud734\uba74")&& !it.gradeName!!.contains("\uc608\uc815")) {
                    profileBg.setBackgroundColor(Color.parseColor("#66148d"))
                }
                else {
                    profileBg.setBackgroundColor(Color.parseColor("#616161"))
                }
                if(it.themeData.itemCode == birdie_family_buddy){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_chamsae_buddy)
                }else if(it.themeData.itemCode == birdie_family_ball){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_chamsae_ball)
                }else if(it.themeData.itemCode == birdie_family_swing){
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_birdie_chamsae_swing)
                }
            } else {
                // An unmatched grade name falls back to grey here too, and this chain chooses no
                // badge image for it.
                profileBg.setBackgroundColor(Color.parseColor("#616161"))
            }
            // Runs after the grade chain, so for these seven codes the image and background set
            // here replace the grade colour; for example, line_sally with any grade ends on
            // #49bed8. Birdie codes and unlisted codes match no branch and keep the grade-based
            // result.
            when(it.themeData.itemCode){
                line_brown -> {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_line_brown_grade)
                    // The balloon view was made visible in the line_* layout branch above, and
                    // only these four cases give it an image.
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_linetheme_ballon).setImageResource(R.drawable.img_line_brown_balloon)
                    profileBg.setBackgroundColor(Color.parseColor("#ffcc00"))
                }
                line_coni -> {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_line_coni_grade)
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_linetheme_ballon).setImageResource(R.drawable.img_line_coni_balloon)
                    profileBg.setBackgroundColor(Color.parseColor("#f7becf"))
                }
                line_sally -> {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_line_sally_grade)
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_linetheme_ballon).setImageResource(R.drawable.img_line_sally_balloon)
                    profileBg.setBackgroundColor(Color.parseColor("#49bed8"))
                }
                line_choco -> {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_line_choco_grade)
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_linetheme_ballon).setImageResource(R.drawable.img_line_choco_balloon)
                    profileBg.setBackgroundColor(Color.parseColor("#e9496a"))
                }
                jinro -> {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_theme_jinro_grade)
                    profileBg.setBackgroundColor(Color.parseColor("#28A5DD"))
                }
                spring -> {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_theme_spring_grade)
                    // Fills the decoration view that the default layout branch made visible; jinro
                    // and summer leave that view visible without setting an image on it here.
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_profile_spring_theme).setImageResource(R.drawable.img_theme_spring_deco)
                    profileBg.setBackgroundColor(Color.parseColor("#DA3461"))
                }
                summer -> {
                    findViewById<ImageView>(ResourceIds.Id.fragment_myprofile_header_grade).setImageResource(R.drawable.img_theme_summer_grade)
                    profileBg.setBackgroundColor(Color.parseColor("#00979C"))
                }
            }
        }

    }

    /**
     * Binds the whole header for one profile entity. The userNo argument decides only what a photo
     * tap opens. The image load, the feed button and the analytics use it.userNo instead, which
     * must be non-null or the !! throws.
     */
    fun initSettingProfileHeaderData(it: MyProfileModel.MyInfo.Entity, userNo : Int) {
        val profileImage: ImageView =
            findViewById(ResourceIds.Id.fragment_myprofile_img)
        val userName: TextView = findViewById(ResourceIds.Id.fragment_myprofile_name)
        val userGrade: TextView = findViewById(ResourceIds.Id.fragment_myprofile_grade_text)
        val settingBtn: FrameLayout = findViewById(ResourceIds.Id.fragment_myprofile_edit)
        val profileBg: LinearLayout =
            findViewById(ResourceIds.Id.fragment_myprofile_header_profile_bg)
        val goFeed: FrameLayout = findViewById(ResourceIds.Id.fragment_myprofile_my_feed)
        val goGift: FrameLayout = findViewById(ResourceIds.Id.fragment_myprofile_gift)
        val career: TextView = findViewById(ResourceIds.Id.fragment_myprofile_career)
        val avegerHit: TextView = findViewById(ResourceIds.Id.fragment_myprofile_text_average)
        val totalRound: TextView = findViewById(ResourceIds.Id.fragment_myprofile_total_round)

        // Compares the userNo argument with the logged-in user's number. For the same user it
        // opens the locally stored nick image path, otherwise a URL built from userNo. Any
        // Exception, including one from the login lookup, is printed and the tap does nothing
        // more.
        profileImage.setOnClickListener {
            try {
                if(userNo == Auth.getLoginUserInfo(context).userNo){
                    PhotoViewActivity.invoke(context,MyInfoManager.getInstance(context).myNickImageFilePath)
                }else{
                    PhotoViewActivity.invoke(context, NickImageLoader.NickImageUrl.getNickImageUrl(userNo, null),true)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Loads the entity's image and nickname, hides the loading overlay, and then lets
        // gradeSetting colour profileBg before the grade text is set.
        NickImageLoader.loadNickImageRemoveBlink(context, profileImage, it.userNo!!.toInt())
        userName.text = it.userNickName
        findViewById<FrameLayout>(ResourceIds.Id.fragment_myprofile_loading).visibility = View.GONE
        gradeSetting(it,profileBg)
        userGrade.text = it.gradeName

        // Observes the shared nickname with the context as lifecycle owner, so the context must be
        // a LifecycleOwner or the cast throws ClassCastException. Later nickname values overwrite
        // the text set from it.userNickName, and every call of this method registers another
        // observer.
        val myInfoViewModel = MyInfoManager.getInstance(context).myInfoViewModel
        NickImageLoader.loadMyNickImageObserve(context, profileImage, it.userNo!!.toInt())
        myInfoViewModel.myUserNickName.observe(context as LifecycleOwner, Observer<String> {
            userName.text = it
        })

        // Career, average and round count are filled only when profileStatus equals the Normal
        // value. A null field leaves that TextView's current text, and inside each let, it is the
        // field's value rather than the entity.
        if (it.profileStatus == MyProfileFragment.ProfileStatus.Normal.value) {
            if (it.profileStatus != MyProfileFragment.ProfileStatus.Private.value) {
                it.careerYear?.let {
                    career.text = it
                }

                it.averageHitCount?.let {
                    avegerHit.text = it
                }
                it.totalRoundCount?.let {
                    totalRound.text = it
                }
            }
        }
        // The click argument is named _ so that it still refers to the entity. The own profile
        // logs Profile/MyFeed and any other profile logs ProfileOthers/Feed, then the feed opens;
        // a null userNickName throws when the button is tapped.
        goFeed.setOnClickListener { _ ->
            if (it.userNo!!.toInt() == Auth.getLoginUserInfo(context).userNo){
                AnalyticsLogger.sendEvent(context, "Profile", "MyFeed")
            }else AnalyticsLogger.sendEvent(context, "ProfileOthers", "Feed")

            ProfileFeedActivity.invoke(context, it.userNo!!.toInt(), it.userNickName!!)
        }

        // Always logs Profile/Edit and opens the settings screen, whichever user's profile is
        // shown.
        settingBtn.setOnClickListener {
            AnalyticsLogger.sendEvent(context, "Profile", "Edit")
            SettingMyProfileActivity.invoke(context)
        }

        // Opens the hybrid web screen at the shop URL from UrlConfig with its title bar enabled.
        // The init data is passed with its class name as the extra key, and setPackage limits the
        // intent to this app's own package.
        goGift.setOnClickListener {
            val initData = WebViewInitData(UrlConfig.getSendPlusShopMain())
            initData.initTitleBarEnable = true
            context.startActivity(Intent(context, HybridActivity::class.java).apply {
                putExtra(WebViewInitData::class.java.name, initData)
                setPackage(context.packageName)
            })
        }
        // The three buttons are made visible on every call, whatever the profile status or user.
        goFeed.visibility = View.VISIBLE
        settingBtn.visibility = View.VISIBLE
        goGift.visibility = View.VISIBLE

        findViewById<FrameLayout>(ResourceIds.Id.fragment_myprofile_loading).visibility = View.GONE
    }

    // Theme item codes
    val line_brown = "408"
    /**
     * Compared with == against themeData.itemCode. The four line_* codes from 408 to 411 share one
     * badge layout, and each has its own badge, balloon and background in the when block.
     */
    val line_sally = "409"
    val line_coni = "410"
    val line_choco= "411"

    /**
     * The only codes whose badge image depends on both theme and grade; they keep the grade
     * background colour.
     */
    val birdie_family_buddy = "432"
    val birdie_family_ball = "433"
    val birdie_family_swing = "434"

    /**
     * Falls into the default layout branch and is one of the seven codes whose image and colour
     * are set in the when block.
     */
    val jinro = "500"

    /**
     * Both use the default layout branch; only spring also sets an image on the spring decoration
     * view.
     */
    val spring = "501"
    val summer = "502"

}
