/*
 * Hosts one of two creation fragments in the content container of an otherwise empty layout,
 * choosing by the extras on the launching intent. One newIntent overload carries optional
 * pre-invited friends and round setup info; the other carries a network setting detail. When the
 * detail extra is present, it is copied into ConnectCreateInfoFragment's arguments and that
 * fragment is shown. Otherwise ConnectCreateFragment is shown with no arguments set here.
 */
package com.calvoto.android.connect.ui.creation

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.model.MoimRoundSetupInfo
import com.calvoto.android.connect.data.network.model.connect.FriendInfoRes
import com.calvoto.android.connect.data.network.model.connect.NetworkSettingDetailRes
import com.calvoto.android.connect.ui.base.ConnectBaseActivity

import kotlinx.android.synthetic.main.layout_empty.*

class ConnectCreateActivity : ConnectBaseActivity() {

    override val layoutId: Int
        get() = R.layout.layout_empty

    // Both fragments are lazy, so only the one chosen in onCreate is ever built.
    val createFragment: ConnectCreateFragment by lazy {
        ConnectCreateFragment()
    }
    val createInfoFragment: ConnectCreateInfoFragment by lazy {
        ConnectCreateInfoFragment()
    }

    companion object {
        const val KEY_CONNECT_PRE_INVITE_MEMBERS = "key_connect_pre_invite_members"
        const val KEY_CONNECT_DEATIL_INFO = "key_connect_deatil_info"
        const val KEY_CONNECT_MOIM_ROUND_INFO = "key_connect_moim_round_info"

        fun newIntent(
            context: Context,
            preInviteMembers: ArrayList<FriendInfoRes>? = null,
            moimRoundInfo: MoimRoundSetupInfo? = null
        ) =
            Intent(
                context,
                ConnectCreateActivity::class.java
            ).apply {
                    // Null values are skipped, so the receiving side can tell which extras were
                    // supplied by checking hasExtra.
                    preInviteMembers?.also {
                        putExtra(KEY_CONNECT_PRE_INVITE_MEMBERS, it)
                    }
                    moimRoundInfo?.also {
                        putExtra(KEY_CONNECT_MOIM_ROUND_INFO, it)
                    }
                }

        fun newIntent(context: Context, networkSettingDetail: NetworkSettingDetailRes) =
            Intent(
                context,
                ConnectCreateActivity::class.java
            ).apply {
                putExtra(KEY_CONNECT_DEATIL_INFO, networkSettingDetail)
            }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager.beginTransaction().apply {
            // Only the presence of the detail key decides the branch; the other extras do not
            // affect which fragment is shown.
            if (intent.hasExtra(KEY_CONNECT_DEATIL_INFO)) {
                // Arguments are set before the transaction commits, so the fragment can read them
                // once it is attached.
                createInfoFragment.arguments = Bundle().also {
                    it.putSerializable(
                        KEY_CONNECT_DEATIL_INFO,
                        intent.getSerializableExtra(KEY_CONNECT_DEATIL_INFO)
                    )
                }
                // The fragment's class name is used as its tag, which allows later lookup through
                // findFragmentByTag.
                replace(
                    content.id,
                    createInfoFragment,
                    ConnectCreateInfoFragment::class.java.name
                )
            } else {
                replace(
                    content.id,
                    createFragment,
                    ConnectCreateFragment::class.java.name
                )
            }
        }.commit()
    }
}
