/*
 * Validates the connect-creation form held in the fragment's viewmodel, asks the viewmodel to
 * create the connect, and reports the outcome through toasts, a retry dialog or onSuccessCreated.
 * It must run in a coroutine. Checks run in order: image upload state, then title, then hashtags,
 * then required fields, and each later check is reached only if the earlier ones pass. Validation
 * failures are thrown as ConnectResponseErrorException, and the single catch block turns them into
 * toasts.
 */
package com.calvoto.android.connect.ui.creation

import android.net.Uri
import com.calvoto.android.connect.data.network.util.asErrorSupportClass
import com.calvoto.android.connect.extension.ConnectResponseErrorException
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.util.uploader.UploadManager
import kotlinx.coroutines.delay

/**
 * [ConnectCreateFragment]에서 네트워크 통신을 통해 커넥트를 생성하는 동작
 */
internal suspend fun ConnectCreateFragment.requestCreateNetply() {
    requireActivity().currentFocus?.let {
        hideKeyboard(it)
    }
    // Waits 200 ms after hiding the keyboard, before any check or network call runs.
    delay(200)

    try {
        val inputImage = viewmodel.inputImage.value

        // An image value without an "http" prefix, for example a local content URI, is treated as
        // not yet uploaded, so creation stops here.
        if (inputImage.isNullOrEmpty() || inputImage.startsWith("http").not()) {
            // 이미지가 업로드 되고 있는지 검사
            if (viewmodel.imageUploader?.lastEvent is UploadManager.UploadEvent.ProgressEvent) {
                requireContext().showToast("이미지가 업로드 중입니다.\n이미지 업로드 완료 후 다시 시도해주세요")
            } else {
                ConnectDialog()
                    .show(childFragmentManager) {
                        setTitle("커넥트 개설")
                        setMessage("이미지 업로드에 실패 했습니다.\n다시 시도해 주세요")
                        setBtnCancel("취소")
                        // Retry re-reads the current image value and uploads it again as a Uri.
                        setBtnConfirm("다시시도") {
                            val inputImage = viewmodel.inputImage.value
                            inputImage?.let {
                                val uri = Uri.parse(it)
                                viewmodel.uploadImage(uri)
                            }
                        }
                    }
            }

            return
        }

        verifyInputTitle()

        // verifyInputTitle reports its result through inputTitleVerify, not a return value; a
        // failed title returns without a toast from here.
        if (viewmodel.inputTitleVerify.not()) {
            return
        }

        if (verifyInputHashTag().not()) {
            throw ConnectResponseErrorException("사용할 수 없는 문구가 포함되어 있습니다.")
        }

        val course =
            viewmodel.inputCourse.value
                ?: throw ConnectResponseErrorException("코스를 선택해 주세요")
        val date =
            viewmodel.inputRoundDate.value?.timeInMillis ?: throw ConnectResponseErrorException("라운드 날짜를 선택해 주세요")
        val urlImage =
            viewmodel.inputImage.value ?: throw ConnectResponseErrorException("대표 이미지를 선택해 주세요")
        val type = viewmodel.inputPlayType.value ?: 0
        // Play type 0 sends a member count of 0; any other type, e.g. 1, needs a count or throws.
        val teamMemberCnt =
            if (type == 0) {
                0
            } else {
                viewmodel.inputTeamMemberCount.value ?: throw ConnectResponseErrorException("팀전의 경우 팀멤버 수를 입력해 주세요")
            }
        if (!viewmodel.inputIsPublic) {
            if (viewmodel.inputPw.value == null) {
                throw ConnectResponseErrorException("비밀번호를 입력 해 주세요")
            }
        }

        val inviteMembers = preInviteMembers
        val response = viewmodel.createNetply(
            date,
            urlImage,
            course,
            type,
            teamMemberCnt,
            inviteMembers,
            moimRoundSetupInfo?.moimConnectNo,
            moimRoundSetupInfo?.isRepeat,
        )
        // A null response ends the call with no message.
        if (response != null) {
            if (response.isSuccessful) {
                val res = response.body()
                res?.let {
                    onSuccessCreated(it)
                } ?: requireContext().showToast("다시 시도해 주세요")
            } else {
                val error = response.asErrorSupportClass()
                error?.let {
                    // This is thrown inside the try, so the catch below shows the server's
                    // codeMessage as a toast.
                    throw ConnectResponseErrorException(it.codeMessage)
                } ?: requireContext().showToast("다시 시도해 주세요")
            }
        }
    } catch (e: Exception) {
        if (e is ConnectResponseErrorException) {
            requireContext().showToast(e.message)
        } else {
            requireContext().showToast("다시 시도해 주세요")
        }
        e.printStackTrace()
    }
}
