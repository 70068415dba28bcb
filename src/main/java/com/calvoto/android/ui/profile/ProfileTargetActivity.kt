/*
 * Opens a user's profile screen from one of three inputs and hosts either the own-profile fragment
 * or the other-user profile fragment in a single container. The companion invokers put a user
 * number or a Friend into the intent. onCreate runs initData, which resolves userNo, and
 * showProfileFragment compares it with the logged-in user to choose the fragment and set the
 * toolbar. addActionSetting, public for callers holding loaded profile data, rebuilds the action
 * bar with a more button whose list dialog leads to chat, block, report, shop or unblock actions.
 * Block and unblock results are written back into the shared Entity and posted to the fragment's
 * view model.
 */
package com.calvoto.android.ui.profile

import analytics.AnalyticsLogger
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.config.UrlConfig
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.common.view.AlertDialogBuilder
import com.calvoto.android.common.view.BaseActivity2
import com.calvoto.android.common.view.CommonListDialog
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.data.model.OthersProfileModel.OthersInfo.Entity
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.main.activity.ChatWriteActivity
import com.calvoto.android.ui.fragment.OthersProfileFragment
import com.calvoto.android.ui.fragment.profile.MyProfileFragment
import com.calvoto.android.ui.golffriend.manager.FriendListManager
import com.calvoto.android.viewmodel.MyProfileViewModel
import com.calvoto.gzauthlib.Auth

class ProfileTargetActivity : BaseActivity2() {

    companion object {

        const val EXTRA_KEY_USER_NO = "extra_userno"
        const val EXTRA_KEY_FRIEND = "extra_friend"

        /**
         * Operator form, so ProfileTargetActivity(ctx, userNo) starts the screen; initData reads
         * this extra before any Friend extra or deep-link URI.
         */
        operator fun invoke(ctx: Context, userNo: Int) {
            val intent = Intent(ctx, ProfileTargetActivity::class.java)
            intent.putExtra(EXTRA_KEY_USER_NO, userNo)
            ctx.startActivity(intent)
        }

        /**
         * Starts the screen for a Friend; initData takes userNo from it and keeps the object in
         * mFriend. As a plain fun, this overload is called as
         * ProfileTargetActivity.invoke(context, friend).
         */
        fun invoke(
            context: Context,
            friend: Friend
        ) {
            val intent = Intent(context, ProfileTargetActivity::class.java)
            intent.putExtra(EXTRA_KEY_FRIEND, friend)
            context.startActivity(intent)
        }
    }

    lateinit var viewModel: MyProfileViewModel
    /**
     * Stays -1 until initData resolves a user; any value not above zero leaves the container
     * empty.
     */
    private var userNo = -1
    /**
     * Set only from a deep-link scrollPosition query parameter and forwarded only to
     * MyProfileFragment.
     */
    private var scrollPosition: String? = null
    val EXCEPTION = "-53"

    /**
     * Set only when the screen was started with a Friend extra.
     */
    var mFriend: Friend? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile_target)

        // Must follow setContentView, because the fragment transactions need the container and
        // setToolbar casts the tool_bar view, which would be null before the layout is set.
        initData()
    }

    private fun doNothingFirst(view: View) {
        // do nothing...
    }

    private fun doNothingSecond(view: View) {
        // do nothing...
    }

    /**
     * Logs a Menu/FAQ analytics event, then opens the profile guide page in HybridActivity.
     */
    private fun openFaqFromMine(activity: ProfileTargetActivity, view: View) {
        AnalyticsLogger.logEvent(activity, "Menu", "FAQ")
        HybridActivity.invokeWithUrl(activity, UrlConfig.profileguide())
    }

    /**
     * Sends the same event and opens the same page as openFaqFromMine; it is wired from the Me
     * branch of showOthersProfile.
     */
    private fun openFaqFromOthers(activity: ProfileTargetActivity, view: View) {
        AnalyticsLogger.logEvent(activity, "Menu", "FAQ")
        HybridActivity.invokeWithUrl(activity, UrlConfig.profileguide())
    }

    /**
     * Both numbers are widened to Long before comparing; a match shows MyProfileFragment as Me,
     * and any other user gets OthersProfileFragment with type None.
     */
    private fun showProfileFragment() {
        if (Auth.getLoginUserInfo(context).userNo.toLong() == userNo.toLong()) {
            showMyProfile(MyProfileFragment.ProfileType.Me)
        } else {
            showOthersProfile(OthersProfileFragment.ProfileType.None)
        }
    }

    /**
     * The sources are checked in a fixed order: the user-number extra, then the Friend extra, then
     * the intent data. Only the first one present is used.
     */
    private fun initData() {
        if (intent.hasExtra(EXTRA_KEY_USER_NO)) {
            val no = intent.extras!!.get(EXTRA_KEY_USER_NO)
            // The extra must hold an Int, or this cast throws.
            userNo = no as Int

        } else if (intent.hasExtra(EXTRA_KEY_FRIEND)) {
            try {
                val friend =
                    intent.extras!!.get(EXTRA_KEY_FRIEND) as Friend

                mFriend = friend
                userNo = friend.userNo

            } catch (t: Throwable) {
                // A failed cast is only logged, so userNo stays -1, no profile is shown, and the
                // activity stays open.
                t.printStackTrace()
            }
        } else if (intent.data != null) { //딥링크로 시작한 경우
            try {
                // For a URI whose path ends in /1234 this yields 1234; a missing or non-numeric
                // last segment throws and lands in the catch below.
                userNo = intent.data!!.lastPathSegment!!.toInt()

                val queryString: String? = intent.data!!.getQueryParameter("scrollPosition")
                if (queryString != null) {
                    scrollPosition = queryString
                }
            } catch (e: Exception) {
                // finish does not return from initData, so execution still reaches the userNo
                // check; if parsing failed, userNo is still -1 and nothing is shown.
                showToast(
                    "데이터를 가져오지 못했습니다.\n다시 시도해주세요."
                )
                finish()
            }
        }

        // Zero, negative or unresolved numbers leave the container empty, including a start that
        // has none of the three inputs.
        if (userNo > 0) {
            showProfileFragment()
        }
    }

    private fun showOthersMenu(
        activity: ProfileTargetActivity,
        data: Entity,
        othersProfileFragment: OthersProfileFragment,
        view: View
    ) {
        // Looks for the hosted fragment at index 0 of the fragment list; an empty list throws and
        // is caught, leaving fragment null. A non-null lineThemeItemNo switches the menu to
        // othersProfileThemoreWithLineTheme.
        var fragment: OthersProfileFragment? = null
        try {
            val firstFragment =
                activity.supportFragmentManager.fragments[0]
            if (firstFragment != null && firstFragment is OthersProfileFragment) {
                fragment = firstFragment
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        var menuArrayId = R.array.othersProfileThemore
        if (fragment != null) {
            if (fragment.lineThemeItemNo() != null) {
                menuArrayId = R.array.othersProfileThemoreWithLineTheme
            }
        }

        // The dialog reports the tapped position, and handleOthersMenuSelection maps that position
        // to an action.
        CommonListDialog(activity, menuArrayId) { index ->
            handleOthersMenuSelection(activity, data, fragment, othersProfileFragment, index)
        }.show()
    }

    /**
     * which is the position in the array that showOthersMenu picked: 0 opens chat, 1 asks to
     * block, 2 reports, and 3 opens the shop; any other value does nothing. data.userNo must be
     * non-null for the first three, because each path unwraps it with !!.
     */
    private fun handleOthersMenuSelection(
        activity: ProfileTargetActivity,
        data: Entity,
        fragment: OthersProfileFragment?,
        othersProfileFragment: OthersProfileFragment,
        which: Int
    ) {
        when (which) {
            0 -> ChatWriteActivity.invoke(
                activity.context,
                data.userNickName,
                data.userNo!!.toInt()
            )
            1 -> {
                // Only confirming runs onBlockConfirmed; cancel just closes the dialog.
                val builder: AlertDialog.Builder = AlertDialogBuilder(activity.context)
                builder.setMessage(activity.getString(R.string.str_chat_dialog_block_friend))
                builder.setPositiveButton(
                    activity.getString(R.string.confirm)
                ) { dialog, which -> onBlockConfirmed(activity, data, othersProfileFragment, dialog, which) }
                builder.setNegativeButton(activity.getString(R.string.cancel), null)
                builder.show()
            }
            2 -> {
                FriendListManager.getInstance(activity.context).reportFriend(
                    data.userNo!!.toInt(),
                    activity.context,
                    object : FriendListManager.Companion.FriendReportCallback {
                        override fun onErrorReceived(errMsg: String) {
                            Toast.makeText(activity.context, errMsg, Toast.LENGTH_SHORT).show()
                        }

                        // A false result shows nothing; only an error or a success produces a
                        // toast.
                        override fun onResult(isSucess: Boolean) {
                            if (isSucess) {
                                Toast.makeText(activity, "신고 되었습니다", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
            }
            // fragment here is the one found at index 0, not the othersProfileFragment argument.
            // If it is absent or has no line-theme item, the shop main page opens; otherwise the
            // line-theme page for that item opens.
            3 -> if (fragment != null) {
                if (fragment.lineThemeItemNo() == null) {
                    HybridActivity.invokeWithUrl(activity, UrlConfig.getSendPlusShopMain())
                } else {
                    HybridActivity.invokeWithUrl(
                        activity,
                        UrlConfig.getSendPlusLineTheme(
                            fragment.lineThemeItemNo()
                        )
                    )
                }
            } else {
                HybridActivity.invokeWithUrl(activity, UrlConfig.getSendPlusShopMain())
            }
        }
    }

    /**
     * Errors are ignored. On success, relationship becomes "255", the value addActionSetting
     * treats as blocked; the updated Entity is then posted to the fragment's otherProfileData, and
     * the friend list is refreshed.
     */
    private fun onBlockConfirmed(
        activity: ProfileTargetActivity,
        data: Entity,
        fragment: OthersProfileFragment,
        dialog: DialogInterface,
        which: Int
    ) {
        FriendListManager.getInstance(activity.context).blockFriend(data.userNo!!.toInt(),
            object : FriendListManager.Companion.FriendReportCallback {
                override fun onErrorReceived(errMsg: String) {}

                override fun onResult(isSuccess: Boolean) {
                    if (isSuccess) {
                        data.relationship = "255"
                        fragment.getViewModel().otherProfileData
                            .postValue(data)
                        FriendListManager.getInstance(activity).refresh()
                    }
                }
            })
    }

    /**
     * Used when relationship is 255; handleBlockMenuSelection acts only on position 0, which asks
     * to unblock.
     */
    private fun showBlockMenu(
        activity: ProfileTargetActivity,
        data: Entity,
        othersProfileFragment: OthersProfileFragment,
        view: View
    ) {
        CommonListDialog(activity, R.array.othersProfileThemore_block) { index ->
            handleBlockMenuSelection(activity, data, othersProfileFragment, index)
        }.show()
    }

    private fun handleBlockMenuSelection(
        activity: ProfileTargetActivity,
        data: Entity,
        othersProfileFragment: OthersProfileFragment,
        which: Int
    ) {
        when (which) {
            0 -> {
                val builder: AlertDialog.Builder =
                    AlertDialogBuilder(activity)
                builder.setMessage(
                    activity.context.getString(R.string.str_friend_list_dialog_message_unblock)
                )
                // Confirm triggers onUnblockConfirmed; cancel only closes the dialog.
                builder.setPositiveButton(R.string.confirm) { dialog, which ->
                    onUnblockConfirmed(
                        activity, data, othersProfileFragment, dialog, which
                    )
                }
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
        }
    }

    /**
     * On success, relationship is reset to "0", which addActionSetting treats as not blocked, and
     * the Entity is posted to the view model. A false result shows the str_exception_lot_of_click
     * message, and an error shows errMsg.
     */
    private fun onUnblockConfirmed(
        activity: ProfileTargetActivity,
        data: Entity,
        fragment: OthersProfileFragment,
        dialog: DialogInterface,
        which: Int
    ) {
        FriendListManager.getInstance(activity.context).unblockFriend(data.userNo!!.toInt(),
            object : FriendListManager.Companion.FriendReportCallback {
                override fun onErrorReceived(errMsg: String) {
                    Toast.makeText(activity.context, errMsg, Toast.LENGTH_SHORT).show()
                }

                override fun onResult(isSuccess: Boolean) {
                    if (isSuccess) {
                        data.relationship = "0"
                        fragment.getViewModel().otherProfileData
                            .postValue(data)
                    } else {
                        Toast.makeText(
                            activity.context,
                            activity.getString(R.string.str_exception_lot_of_click),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Shows the logged-in user's own profile; this is the only place the deep-link scroll position
     * is passed on.
     */
    private fun showMyProfile(type: MyProfileFragment.ProfileType) {
        val fragment = MyProfileFragment()
        fragment.mType = type
        fragment.userNo = userNo
        scrollPosition?.let {
            fragment.mSchemeActionScrollPosition = it
        }

        // Both profile screens use the same container and the "othersProfile" tag, so
        // showOthersMenu finds the fragment at index 0; replace drops the one restored with a
        // recreated activity, which lacks its userNo.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.others_profile_fragment_container,
                fragment,
                "othersProfile"
            ).commit()

        // commit is asynchronous, so the toolbar is set before the fragment attaches. Me gets the
        // profile title and an FAQ action button; any other type gets the friend-profile title and
        // no button.
        when (type) {
            MyProfileFragment.ProfileType.Me -> {
                setToolbar(
                    findViewById<View?>(ResourceIds.Id.tool_bar) as Toolbar,
                    "프로필",
                    false
                )
                addActionBarButton(
                    R.mipmap.icon_my_question
                ) { view ->
                    openFaqFromMine(
                        this,
                        view
                    )
                }
            }
            else -> {
                setToolbar(
                    findViewById<View?>(ResourceIds.Id.tool_bar) as Toolbar,
                    "친구 프로필",
                    false
                )
            }
        }
    }

    /**
     * Uses the same container, tag and replace as showMyProfile, but forwards no scroll position.
     */
    private fun showOthersProfile(type: OthersProfileFragment.ProfileType) {
        val frag = OthersProfileFragment()
        frag.mType = type
        frag.userNo = userNo

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.others_profile_fragment_container,
                frag,
                "othersProfile"
            ).commit()

        // showProfileFragment always passes None here, so the else branch sets the friend-profile
        // title and adds no FAQ button.
        when (type) {
            OthersProfileFragment.ProfileType.Me -> {
                setToolbar(
                    findViewById<View?>(ResourceIds.Id.tool_bar) as Toolbar,
                    "프로필",
                    false
                )
                addActionBarButton(
                    R.mipmap.icon_my_question
                ) { view ->
                    openFaqFromOthers(
                        this,
                        view
                    )
                }
            }
            else -> {
                setToolbar(
                    findViewById<View?>(ResourceIds.Id.tool_bar) as Toolbar,
                    "친구 프로필",
                    false
                )
            }
        }
    }

    /**
     * Clearing first means repeated calls do not stack buttons. relationship must be a non-null
     * numeric string, because !! and toInt throw otherwise; 255 gives the unblock menu and any
     * other number gives the full others menu. Both variants set the same content description on
     * the more button.
     */
    fun addActionSetting(
        othersProfileFragment: OthersProfileFragment,
        data: Entity
    ) {
        // do clear all
        clearActionBarButton()

        // do setting all
        if (data.relationship!!.toInt() == 255) {
            addActionBarButton(R.mipmap.icon_other_more) { view ->
                showBlockMenu(
                    this,
                    data,
                    othersProfileFragment,
                    view
                )
            }.contentDescription = getString(R.string.otherprofile_menu)
        } else {
            addActionBarButton(R.mipmap.icon_other_more) { view ->
                showOthersMenu(
                    this,
                    data,
                    othersProfileFragment,
                    view
                )
            }.contentDescription = getString(R.string.otherprofile_menu)
        }
    }

    /**
     * Used when no profile data is available: after clearing, it shows the hide and more icons,
     * whose handlers do nothing, so no menu can open.
     */
    fun addActionSettingDataIsNull() {
        // do clear all
        clearActionBarButton()

        // do setting all
        addActionBarButton(R.mipmap.icon_other_hide) { view ->
            doNothingFirst(
                view
            )
        }
        addActionBarButton(R.mipmap.icon_other_more) { view ->
            doNothingSecond(
                view
            )
        }
    }
}
