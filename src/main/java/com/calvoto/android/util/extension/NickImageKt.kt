/*
 * Loads a user's nickname image into an ImageView. The last logged-in user goes through
 * NickImageLoader's observing loader and everyone else through its plain loader. Size only chooses
 * a boolean flag.
 */
package com.calvoto.android.util.extension

import android.widget.ImageView
import com.calvoto.android.R
import com.calvoto.android.data.UsersManager
import com.calvoto.android.support.NickImageLoader

fun ImageView.loadNickImage(
    userNo: Int,
    modifyDate: String?,
    size: NickImageSize = NickImageSize.Small,
    placeholder: Int = R.drawable.img_nick_circle_default,
    error: Int = R.drawable.img_nick_circle_default,
) {
    val lastLoginUserNo = UsersManager.lastLoginUserNo
    when {
        lastLoginUserNo == userNo -> loadMyUserNickImage(userNo, modifyDate, size, placeholder, error)
        else -> loadOtherUserNickImage(userNo, modifyDate, size, placeholder, error)
    }
}

private fun ImageView.loadOtherUserNickImage(
    userNo: Int,
    modifyDate: String?,
    size: NickImageSize,
    placeholder: Int = R.drawable.img_nick_circle_default,
    error: Int = R.drawable.img_nick_circle_default,
) {
    when(size) {
        // Only Small passes false, while Middle and Origin both pass true; error comes before
        // placeholder in the loader's argument order.
        NickImageSize.Small -> NickImageLoader.loadNickImage(context, this, userNo, modifyDate, error, placeholder, false)
        else -> NickImageLoader.loadNickImage(context, this, userNo, modifyDate, error, placeholder, true)
    }
}

private fun ImageView.loadMyUserNickImage(
    userNo: Int,
    modifyDate: String?,
    size: NickImageSize,
    placeholder: Int = R.drawable.img_nick_circle_default,
    error: Int = R.drawable.img_nick_circle_default,
) {
    when(size) {
        // modifyDate is not passed on here, and the last flag is always false.
        NickImageSize.Small -> NickImageLoader.loadMyNickImageObserve(context, this, userNo, error, placeholder, false, false)
        else -> NickImageLoader.loadMyNickImageObserve(context, this, userNo, error, placeholder, true, false)
    }
}
