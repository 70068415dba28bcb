package com.calvoto.android.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.k0_2
import androidx.lifecycle.y_2
import com.calvoto.android.ui.golffriend.manager.MyInfoManager

/**
 * Holds the signed-in user's profile fields; the nick image and its path are exposed only as
 * read-only LiveData.
 */
class UserViewModel(var context :Context?) : k0_2() {

    var userNo: y_2<Int> = y_2<Int>()
    var userId : y_2<String> = y_2<String>()
    var userNickName : y_2<String> = y_2<String>()
    private val userStatusMessage : y_2<String> = y_2<String>()
    private val userLevel : y_2<Int> = y_2<Int>()
    private val _myNickImage = y_2<Bitmap>()
    private val _myNickImageFilePath = y_2<String>()
    val myNickImage: LiveData<Bitmap>?
        get() = _myNickImage
    val myNickImageFilePath: LiveData<String>
        get() = _myNickImageFilePath

    // Loads the user id from MyInfoManager the first time it is requested
    val myUserId : LiveData<String>
        get() {
            // The lookup runs only while no id is set and a context exists, so a null context
            // leaves the id unset and a later read retries.
            if(userId.f()==null){
                context?.let {
                    setUserId(MyInfoManager.getInstance(context!!).userId)
                }
            }
            return userId
        }

    fun setMyNickImage(userImageResource: Bitmap) {
        _myNickImage.n(userImageResource)
    }
    fun setMyNickImageFilePath(filePath: String) {
        _myNickImageFilePath.n(filePath)
    }

    val myUserNickName : LiveData<String>
        get() = userNickName

    val myUserStatusMessage : LiveData<String>
        get() = userStatusMessage

    fun setMyUserNickName(userNickName: String) {
        this.userNickName.n(userNickName)
    }

    /**
     * A null status message is accepted and stored as is.
     */
    fun setMyUserstatusMessage(userStatusMessage: String?) {
        this.userStatusMessage.n(userStatusMessage)
    }

    fun setUserId(userId: String?) {
        this.userId.n(userId)
    }

}
