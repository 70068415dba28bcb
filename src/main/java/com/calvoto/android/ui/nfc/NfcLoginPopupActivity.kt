/*
 * NFC popup whose confirm opens the app's smart-login landing link. Its message getter re-checks
 * login on each read, choosing the text for logged-out or logged-in users.
 */
package com.calvoto.android.ui.nfc

import android.net.Uri
import com.calvoto.android.R
import com.calvoto.gzauthlib.Auth
import app.config.UrlConfig

class NfcLoginPopupActivity : AbsNfcPopupActivity() {

    override val popupMessage: String
        get() = if ( !Auth.isLogin(this) )
            getString(R.string.nfc_popup_message_without_login)
        else
            getString(R.string.nfc_popup_message)
    override val LAUNCH_DATA: Uri = Uri.parse(UrlConfig.getScheme()+"://nfclanding/smartlogin")

}
