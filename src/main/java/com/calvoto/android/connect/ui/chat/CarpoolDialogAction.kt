/*
 * Fills the ConnectDialog it is invoked with using a fixed coming-soon title, message and confirm
 * label.
 */
package com.calvoto.android.connect.ui.chat

import com.calvoto.android.connect.ui.views.dialog.ConnectDialog

internal object CarpoolDialogAction: (ConnectDialog) -> Unit {

    override fun invoke(dialog: ConnectDialog) {
        dialog.setTitle("업데이트 예정")
        dialog.setMessage("서비스가 곧 오픈 될 예정입니다.\n많은 관심 부탁드립니다.")
        dialog.setBtnConfirm("확인")
    }

}
