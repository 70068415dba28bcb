/*
 * Shows a member's profile from the chat room. The nickname from the intent fills the title and
 * the name at once, and the nick image loads from the user number. The member's details are then
 * fetched in the background: the server's nickname replaces the shown one, and the allowed details
 * are joined with a middle dot into the description. A failed request keeps the intent's values
 * and shows a toast.
 */
package com.calvoto.android.connect.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.network.model.connect.UserDetailRes
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A member's profile opened from the chat room: nick image and nickname, and of the member's
 * details only those the connect's nickname-display setting allows (bits 1 name, 2 birth year,
 * 4 sex, 8 region, 16 career).
 */
class ChatProfileActvity : ConnectBaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_chat_profile

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        // 0 when the intent carries no user number.
        val userNo = intent.getIntExtra(KEY_USER_NO, 0)
        title = intent.getStringExtra(KEY_NICKNAME)
        findViewById<ImageView>(R.id.nickImage).loadNickImage(userNo)
        findViewById<TextView>(R.id.nickName).text = intent.getStringExtra(KEY_NICKNAME)
        launch {
            withContext(Dispatchers.IO) {
                runCatching { ConnectService.apiConnect.userInfo(userNo).execute().body() }.getOrNull()
            }?.also {
                // The fetched nickname replaces the one from the intent in the name view; the
                // title keeps the intent's nickname.
                findViewById<TextView>(R.id.nickName).text = it.nickName
                // The display flags come from the intent, not from the fetched member.
                findViewById<TextView>(R.id.profileDesc).text = displayItems(it, intent.getIntExtra(KEY_NICKNAME_DISPLAY, 0)).joinToString(" · ")
            } ?: showToast("회원 정보를 가져오지 못했습니다.")
        }
    }

    /**
     * Each bit of flag keeps one detail, in a fixed order, and details the member lacks are
     * dropped: flag 6 (2 + 4) keeps only birth year and sex, and 0 keeps nothing. Any sex other
     * than M shows as 여, and region is province and district joined by a space, dropped when both
     * are missing.
     */
    private fun displayItems(user: UserDetailRes, flag: Int): List<String> = listOfNotNull(
        user.name.takeIf { flag and 1 == 1 },
        user.birthYear?.let { "${it}년생" }.takeIf { flag and 2 == 2 },
        user.sex?.let { if (it == "M") "남" else "여" }.takeIf { flag and 4 == 4 },
        listOfNotNull(user.sido, user.sigungu).joinToString(" ").ifEmpty { null }.takeIf { flag and 8 == 8 },
        user.career?.let { "구력 ${it}년" }.takeIf { flag and 16 == 16 },
    )

    companion object {
        private const val KEY_CONNECT_NO = "key_connect_no"
        private const val KEY_USER_NO = "key_user_no"
        private const val KEY_NICKNAME = "key_nickname"
        private const val KEY_NICKNAME_DISPLAY = "key_nickname_display"

        fun newIntent(context: Context, connectNo: Int, userNo: Int, nickname: String?, nickNameDisplay: Int?) =
            Intent(context, ChatProfileActvity::class.java).apply {
                putExtra(KEY_CONNECT_NO, connectNo)
                putExtra(KEY_USER_NO, userNo)
                putExtra(KEY_NICKNAME, nickname)
                // A null display setting is stored as 0, which shows no details.
                putExtra(KEY_NICKNAME_DISPLAY, nickNameDisplay ?: 0)
            }
    }
}
