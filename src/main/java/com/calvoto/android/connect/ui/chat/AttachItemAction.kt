/*
 * Shows the chat screen's attach choices when gallery permission is granted, otherwise only a
 * toast. The list dialog carries an album-sharing hint only when connectInfo has a parent, and the
 * tapped index goes to the matching gallery or camera launcher on the activity.
 */
package com.calvoto.android.connect.ui.chat

import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog

internal class AttachItemAction constructor(
    private val activity: ChatDetailActivity
) {

    suspend fun run() {
        if (activity.checkGalleryPermission()) {
            listOf(
                "사진 보내기",
                "동영상 보내기",
                "사진 촬영하기",
                "동영상 촬영하기"
            ).let { arr ->
                ConnectListDialog.show(
                    activity,
                    "사진 공유하기",
                    if (activity.viewModel.connectInfo.parent != null) "사진을 업로드하면 라운드 종료시,\n자동으로 모임방 앨범에 공유 됩니다" else null,
                    arr.toTypedArray()
                ) { i ->
                    when (i) {
                        // Indexes 0 to 3 follow the order of the option list above, so reordering
                        // one without the other opens the wrong picker.
                        0 ->
                            activity.launchImageMuliSelectGallery()
                        1 ->
                            activity.launchVideoGallery()
                        2 ->
                            activity.launchTakePhoto()
                        3 ->
                            activity.launchTakeVideo()
                    }
                }
            }
        } else
            activity.showToast("갤러리 접근 권한이 필요합니다.")
    }

}
