/*
 * Shows an existing round's settings as read-only, reusing the creation form from
 * ConnectCreateFragment. onViewCreated first switches off the editing controls in initView, then
 * reads a NetworkSettingDetailRes from the arguments, stores it in networkInfo and fills the form
 * in updateViews. Owner mode is read once from networkInfo.info.ownerIsMe(). For an owner, the
 * bottom button becomes a save button that sends networkInfo.info through the viewmodel. For
 * anyone else, the image, the create container and the hashtag editing are hidden or disabled.
 * networkInfo must be set before isOwnerMode or updateViews run.
 */
package com.calvoto.android.connect.ui.creation

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.constructor.RoundSettingDataset
import com.calvoto.android.connect.data.network.model.connect.NetworkSettingDetailRes
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.views.ClearFocusEditText
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.launch

class ConnectCreateInfoFragment : ConnectCreateFragment() {
    /**
     * Assigned only in onViewCreated from the fragment arguments. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var networkInfo: NetworkSettingDetailRes

    /**
     * The lazy delegate keeps the first result, so assigning networkInfo again later does not
     * change the mode.
     */
    private val ownerMode: Boolean by lazy {
        networkInfo.info.ownerIsMe()
    }

    override val modeIsCreate: Boolean = false

    fun isOwnerMode(): Boolean {
        return ownerMode
    }

    /**
     * Runs before networkInfo is assigned, so it touches only views and must not read networkInfo.
     * Fields are disabled and their listeners cleared, so taps and checked changes do nothing.
     */
    private fun initView() {
        requireView().findViewById<ClearFocusEditText>(R.id.inputTitle).run {
            isEnabled = false
        }
        requireView().findViewById<AppCompatImageView>(R.id.btnInputDate).run {
            visibility = View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.inputDate).run {
            setOnClickListener(null)
            isEnabled = false
        }
        requireView().findViewById<AppCompatImageView>(R.id.btnRandomCC).run {
            visibility = View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.btnSearchCC).run {
            visibility = View.GONE
        }
        requireView().findViewById<AppCompatImageView>(R.id.btnSettingDetailView).run {
            visibility = View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.btnInputRountSetting).run {
            // Reads networkInfo on click, so a tap before the arguments were applied would throw
            // on the lateinit field.
            setOnClickListener {
                onClickRoundSettingView(it)
            }
            text = "상세보기"
            // The arrow drawable is added on the end side only, making the round settings row look
            // like a details link.
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ico_arrow_mini,
                0,
            )
        }

        // 플레이타입
        requireView().findViewById<AppCompatTextView>(R.id.btnInputPlayType).run {
            setOnClickListener(null)
            isEnabled = false
            // Clears every compound drawable on the play type field, so no icon is left beside it.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // 팀당 멤버수 설정
        requireView().findViewById<AppCompatTextView>(R.id.btnInputTeamMemverCount).run {
            setOnClickListener(null)
            isEnabled = false
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // 참여인원

        requireView().findViewById<ClearFocusEditText>(R.id.inputMemberCount).run {
            isEnabled = false
        }
        requireView().findViewById<AppCompatTextView>(R.id.subfixInputMemberCount)
            .setOnClickListener(null)

        // inputPw
        requireView().findViewById<SwitchCompat>(R.id.inputIsPublicSwitch).run {
            isEnabled = false
            setOnCheckedChangeListener(null)
        }

        // inputPw
        requireView().findViewById<SwitchCompat>(R.id.inputIsPublicSwitch).run {
            isEnabled = false
        }
        requireView().findViewById<AppCompatTextView>(R.id.inputPw).run {
            setOnClickListener(null)
            isEnabled = false
        }
    }

    /**
     * Hands the stored roundSettings to ConnectRoundSettingActivity. The clicked view argument is
     * not used.
     */
    private fun onClickRoundSettingView(view: View) {
        startActivity(
            ConnectRoundSettingActivity.newIntent(
                requireContext(),
                networkInfo.roundSettings,
            ),
        )
    }

    private fun onClickUpdate(v: View) {
        // Any non-null result counts as success and null counts as failure. Exceptions from the
        // request are not caught in this block.
        launch {
            val res = viewmodel.reqeustUpdateInfo(networkInfo.info)
            if (res != null) {
                showToast("수정 되었습니다.")
            } else {
                showToast("다시 시도해 주세요")
            }
        }
    }

    private fun updateViews() {
        // Owners keep the form layout and get a save action. Non-owners lose the image click, the
        // create container and hashtag input.
        if (isOwnerMode()) {
            // 수정
            requireView().findViewById<AppCompatTextView>(R.id.btnCreateNetply).run {
                text = "저장"
                isEnabled = true
                setOnClickListener {
                    onClickUpdate(it)
                }
            }
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.connectImage).run {
                foreground = null
            }
            requireView().findViewById<RelativeLayout>(R.id.containerConnectImage).run {
                foreground = null
                setOnClickListener(null)
            }

            requireView().findViewById<RelativeLayout>(R.id.containerCreate).run {
                visibility = View.GONE
            }
            requireView().findViewById<ClearFocusEditText>(R.id.inputHashTag).run {
                isEnabled = false
            }
            requireView().findViewById<AppCompatTextView>(R.id.descInputHashTag).run {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomMargin = 30.dpToPx()
                }.also {
                    layoutParams = it
                }
                // A null or empty tag list hides both the tag container and this description,
                // since non-owners cannot add tags.
                if (networkInfo.hashTags.isNullOrEmpty()) {
                    requireView().findViewById<FlexboxLayout>(R.id.hashtags).run {
                        visibility = View.GONE
                    }
                    visibility = View.GONE
                }
            }
        }

        // connectImage
        Glide.with(requireView().findViewById<AppCompatImageView>(R.id.connectImage))
            .load(networkInfo.info.thumbnailUrl)
            .placeholder(R.drawable.dft_netple_square)
            .error(R.drawable.dft_netple_square)
            .into(requireView().findViewById<AppCompatImageView>(R.id.connectImage))

        // connect_title
        requireView().findViewById<ClearFocusEditText>(R.id.inputTitle).run {
            setText(networkInfo.info.title)
        }

        requireView().findViewById<AppCompatImageView>(R.id.clearInputTitle).run {
            visibility = View.GONE
        }

        // inputDate
        requireView().findViewById<AppCompatTextView>(R.id.inputDate).run {
            // Uses the date formatter supplied by the base fragment.
            text = formatRoundDate.format(networkInfo.info.roundDate)
        }
        // inputCC
        requireView().findViewById<AppCompatTextView>(R.id.inputCC).run {
            text = networkInfo.info.ccName
        }

        // ico_sys_plus
        requireView().findViewById<AppCompatImageView>(R.id.ico_sys_plus).run {
            // Only a value of exactly 1 shows the icon. 0 or any other number hides it.
            visibility = if (networkInfo.info.isVisionPlus == 1) View.VISIBLE else View.GONE
        }

        // ico_sys_two
        requireView().findViewById<AppCompatImageView>(R.id.ico_sys_two).run {
            visibility = if (networkInfo.info.isTwoVision == 1) View.VISIBLE else View.GONE
        }

        requireView().findViewById<AppCompatTextView>(R.id.btnInputPlayType).run {
            // Solo play hides the team size group and shows PlayType[0]. Any other play type shows
            // the group and PlayType[1]. For example, teamPlayerCount 4 gives the text "팀당 4명".
            text = if (networkInfo.info.playType == RoundSettingDataset.PlayType_Solo) {
                requireView().findViewById<Group>(R.id.inputTeamMemberCountGroup).run {
                    visibility = View.GONE
                }
                RoundSettingDataset.PlayType[0]
            } else {
                requireView().findViewById<Group>(R.id.inputTeamMemberCountGroup).run {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<AppCompatTextView>(R.id.btnInputTeamMemverCount).run {
                    text = "팀당 ${networkInfo.info.teamPlayerCount}명"
                }
                RoundSettingDataset.PlayType[1]
            }
        }

        // inputMemberCount
        requireView().findViewById<ClearFocusEditText>(R.id.inputMemberCount).run {
            setText(networkInfo.info.limitCount.toString())
        }

        // inputPwGroup
        if (networkInfo.info.password == null) {
            requireView().findViewById<Group>(R.id.inputPwGroup).run {
                visibility = View.GONE
            }
            requireView().findViewById<SwitchCompat>(R.id.inputIsPublicSwitch).run {
                isChecked = true
            }
            requireView().findViewById<AppCompatTextView>(R.id.inputIsPublic).run {
                text = "누구든지 참여가능"
            }
        } else {
            requireView().findViewById<Group>(R.id.inputPwGroup).run {
                visibility = View.VISIBLE
            }

            requireView().findViewById<SwitchCompat>(R.id.inputIsPublicSwitch).run {
                isChecked = false
            }
            requireView().findViewById<AppCompatTextView>(R.id.inputIsPublic).run {
                text = "비공개"
            }
        }
        // Copies the password into the viewmodel even when it is null, which clears any earlier
        // input.
        viewmodel.inputPw.value = networkInfo.info.password
        // Adds one chip per tag through the base class. A null list adds none.
        networkInfo.hashTags?.forEach {
            this.addHashTag(it.title)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().title = "라운드 정보"
        initView()

        // If the arguments or the key are missing, nothing is loaded and networkInfo stays
        // unassigned, leaving only the disabled form.
        arguments?.let {
            it.getSerializable("key_connect_deatil_info")?.let { data ->
                (data as? NetworkSettingDetailRes)?.let { res ->
                    networkInfo = res
                    updateViews()
                } ?: run {
                    // Reached only when a value is stored under the key but is not a
                    // NetworkSettingDetailRes. The screen closes because the form has nothing to
                    // show.
                    requireContext().showToast("라운드 정보를 불러오지 못했습니다.")
                    requireActivity().finish()
                }
            }
        }
    }
}
