/*
 * Fills the club (moim) cover screen from the shared cover view model's common data. When the view
 * is created it reads the data held at that moment, then updateNetwrokInfoData writes it into the
 * views. That method loads the images, sets the text fields, and shows or hides the hashtag,
 * join-condition and nickname-rule sections depending on whether they have content. The two
 * private list builders turn the join condition and the nickname display bit flags into labels.
 * The fields are joined with ", ".
 */
package com.calvoto.android.connect.ui.cover

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels

import com.bumptech.glide.Glide
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.JoinConditionRes
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.viewmodel.ViewModelConnectCover
import com.greenfrvr.hashtagview.HashtagView

import java.text.SimpleDateFormat
import java.util.Locale

class CoverMoimFragment : ConnectBaseFragment() {
    override val hasOptionMenu = false
    override val layoutId: Int = AppResources.Layout2.fragment_cover_moim
    /**
     * activityViewModels scopes the view model to the host activity, so this fragment sees the
     * same connectCommon that the activity and its other fragments use.
     */
    val viewmodel by activityViewModels<ViewModelConnectCover>()

    /**
     * Labels are added in a fixed order: all regions ("sido sigungu"), then all grade names, then
     * at most one age label.
     */
    private fun listOfJoinCondition(joinCondition: JoinConditionRes): List<String> {
        val listJoinCondition = arrayListOf<String>()
        joinCondition.joinConditionAddrs?.forEach { joinConditionAddr ->
            listJoinCondition.add("${joinConditionAddr.sido} ${joinConditionAddr.sigungu}")
        }
        joinCondition.joinConditionGrades?.forEach { joinConditionGrade ->
            listJoinCondition.add(joinConditionGrade.bgradeName.toString())
        }
        // Age label cases: both bounds equal gives one value, for example min=max=1990 gives a
        // single "1990" label. Both bounds different gives a "min ~ max" range. Only maxAge or
        // only minAge gives a one-sided label. Neither bound adds nothing.
        joinCondition.joinConditionAge?.also { joinConditionAge ->
            val joinConditionAgeString = if(joinConditionAge.maxAge != null && joinConditionAge.minAge != null) {
                if(joinConditionAge.minAge == joinConditionAge.maxAge) {
                    "${joinConditionAge.minAge}년생"
                } else {
                    "${joinConditionAge.minAge}년생 ~ ${joinConditionAge.maxAge}년생"
                }
            } else if(joinConditionAge.maxAge != null) {
                "${joinConditionAge.maxAge}년생 이하"
            } else if(joinConditionAge.minAge != null) {
                "${joinConditionAge.minAge}년생 이상"
            } else {
                null
            }

            if(joinConditionAgeString != null) {
                listJoinCondition.add(joinConditionAgeString)
            }
        }
        return listJoinCondition
    }

    /**
     * Each bit is tested on its own, so any combination can appear. Labels always follow the order
     * of the checks, not the bit order. A flag of 0 gives an empty list.
     */
    private fun listOfNicknameDisplay(nicknameDisplayFlag: Int): List<String> {
        val listNicknameDisplay = arrayListOf<String>()
        if((nicknameDisplayFlag and Define.NINKNAME_DISPLAY_FLAG_REAL_NAME) == Define.NINKNAME_DISPLAY_FLAG_REAL_NAME) {
            listNicknameDisplay.add("실명")
        }
        if((nicknameDisplayFlag and Define.NINKNAME_DISPLAY_FLAG_BIRTH) == Define.NINKNAME_DISPLAY_FLAG_BIRTH) {
            listNicknameDisplay.add("생년")
        }
        if((nicknameDisplayFlag and Define.NINKNAME_DISPLAY_FLAG_SEX) == Define.NINKNAME_DISPLAY_FLAG_SEX) {
            listNicknameDisplay.add("성별")
        }
        if((nicknameDisplayFlag and Define.NINKNAME_DISPLAY_FLAG_LOCATION) == Define.NINKNAME_DISPLAY_FLAG_LOCATION) {
            listNicknameDisplay.add("지역")
        }
        if((nicknameDisplayFlag and Define.NINKNAME_DISPLAY_FLAG_PLAY_YEARS) == Define.NINKNAME_DISPLAY_FLAG_PLAY_YEARS) {
            listNicknameDisplay.add("구력")
        }
        return listNicknameDisplay
    }

    /**
     * Formats the register date as year.month.day, for example 2023.04.05.
     */
    private val formatRegistDate = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)

    /**
     * Looks up views through requireView(), so it must only run while the fragment's view exists.
     */
    private fun updateNetwrokInfoData(connectCommon: ConnectCommonRes) {
        Glide.with(requireView().findViewById<ImageView>(AppResources.Id.moimImage)).load(connectCommon.thumbnailUrl).into(requireView().findViewById(AppResources.Id.moimImage))

        // With no emblem URL, no load is started and the emblem view keeps its layout content.
        if(connectCommon.emblemUrl != null) {
            Glide.with(requireView().findViewById<ImageView>(AppResources.Id.moimEmblem)).load(connectCommon.emblemUrl).into(requireView().findViewById(AppResources.Id.moimEmblem))
        }
        requireView().findViewById<TextView>(AppResources.Id.moimTitle).also {
            it.text = connectCommon.title
        }
        requireView().findViewById<TextView>(AppResources.Id.moimDesc).also {
            it.text = connectCommon.contents
            // The description is only hidden here; no branch sets it back to visible.
            if(connectCommon.contents.isNullOrEmpty()) {
                it.visibility = View.GONE
            }
        }

        // The site indicator is only changed when club is non-null. It is shown when club.site is
        // non-null and hidden otherwise.
        connectCommon.club?.also {
            requireView().findViewById<View>(AppResources.Id.moimFromSite).visibility = when(it.site) {
                null -> View.GONE
                else -> View.VISIBLE
            }
        }

        // Only isPrivate == 1 counts as private; any other value, including 0, shows the public
        // label.
        val privateFlag = if(connectCommon.isPrivate == 1) {
            "비공개"
        } else {
            "공개"
        }
        requireView().findViewById<TextView>(AppResources.Id.moimStatePublic).also {
            it.text = privateFlag
        }

        requireView().findViewById<TextView>(AppResources.Id.moimStateMemberCount).also {
            it.text = "멤버 ${connectCommon.joinCount}명"
        }

        requireView().findViewById<TextView>(AppResources.Id.moimStateReader).also {
            it.text = "리더 ${connectCommon.operator.nickName}"
        }

        requireView().findViewById<TextView>(AppResources.Id.moimStateRegistDate).also {
            it.text = "개설일 ${formatRegistDate.format(connectCommon.registerDate)}"
        }

        // Both a null hashTags list and a list with no titles hide the hashtag view. The elvis
        // branch covers null, and the else branch covers empty.
        connectCommon.hashTags?.map { item -> item.title }?.also { titles ->
            if(titles.isNotEmpty()) {
                requireView().findViewById<HashtagView>(AppResources.Id.moimHashtags).also {
                    it.setData(titles)
                    it.visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<HashtagView>(AppResources.Id.moimHashtags).visibility = View.GONE
            }
        } ?: kotlin.run {
            requireView().findViewById<HashtagView>(AppResources.Id.moimHashtags).visibility = View.GONE
        }

        // If club or joinCondition is null, joinCondition stays null and the condition group is
        // hidden, the same as an empty label list.
        val joinCondition = connectCommon.club?.joinCondition?.let { listOfJoinCondition(it) }
        requireView().findViewById<Group>(AppResources.Id.groupJoinCondition).also {
            if(joinCondition?.isNotEmpty() == true) {
                requireView().findViewById<TextView>(AppResources.Id.moimJoinCondition).text = joinCondition.joinToString(", ")
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        // A null nickNameDisplay is treated as 0, which yields no labels and hides the nickname
        // rule group.
        val nicknameDisplay = listOfNicknameDisplay(connectCommon.nickNameDisplay ?: 0)
        requireView().findViewById<Group>(AppResources.Id.groupMoimNicknameRule).also {
            if(nicknameDisplay.isNotEmpty()) {
                requireView().findViewById<TextView>(AppResources.Id.moimNicknameRule).text = nicknameDisplay.joinToString(", ")
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        (requireActivity() as? ConnectCoverActivity)?.doShowButtonContaner(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // clipToOutline makes the emblem image clip to its view's outline, so the loaded image
        // takes the background's shape.
        requireView().findViewById<ImageView>(AppResources.Id.moimEmblem).clipToOutline = true

        // Only the value present now is used; later changes to connectCommon are not observed
        // here, and a null value leaves the layout defaults.
        viewmodel.connectCommon.value?.also {
            updateNetwrokInfoData(it)
        }
    }
}
