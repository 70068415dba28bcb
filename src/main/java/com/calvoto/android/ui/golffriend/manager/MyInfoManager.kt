/*
 * Keeps the signed-in user's profile (nickname, status message, profile bitmap and its file path)
 * in one shared instance and pushes each setter's value into a UserViewModel as well. userNo and
 * userId are read from Auth's login info once, when the instance is built. getInstance creates
 * that instance with double-checked locking on the companion. removeAllData clears the nickname
 * and status message and drops the instance, so the next getInstance builds a new one with the
 * login info current at that time.
 */
package com.calvoto.android.ui.golffriend.manager

import android.content.Context
import android.graphics.Bitmap
import com.calvoto.android.viewmodel.UserViewModel
import com.calvoto.gzauthlib.Auth
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 자신의 닉네임/상태메세지/프로필 이미지 등을 공유하기 위한 Class
 */
class MyInfoManager(context: Context) {

    companion object {
        // 싱글톤객체는 Volatile 필요
        @Volatile
        private var instance: MyInfoManager? = null


        /**
         * Only the context of the call that builds the instance is used; later contexts are
         * ignored until removeAllData clears the instance.
         */
        fun getInstance(context: Context): MyInfoManager {
            return instance ?: synchronized(this) {
                instance ?: MyInfoManager(context).also { instance = it }
            }
        }
    }

    val myInfoViewModel = UserViewModel(context)
    var myNickImage: Bitmap? = null
        private set
    var myNickImageFilePath: String? = null
        private set
    var userNickName: String? = null
    private var statusMessage: String? = null
    private var nickImageUpdateTime: String? = null
    var userId: String? = null
    var userNo: Int = 0

    /**
     * While no bitmap is set, every call makes a new 14-digit local-time stamp. Once an image is
     * set, it returns the last stored value, which stays null if updateNickImageUpdateTime was
     * never called.
     */
    fun getNickImageUpdateTime(): String? {
        if (myNickImage == null) {
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")
            nickImageUpdateTime = sdf.format(Date())
        }
        return nickImageUpdateTime
    }

    fun updateNickImageUpdateTime(): String? {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        nickImageUpdateTime = sdf.format(Date())
        return nickImageUpdateTime
    }

    /**
     * The image, file path, userId and userNo are not cleared here, and callers that still hold
     * this object keep using it.
     */
    fun removeAllData() {
        this.userNickName = null
        this.statusMessage = null
        instance = null
    }

    fun setMyNickImage(imageResource: Bitmap) {
        myNickImage = imageResource
        myInfoViewModel.setMyNickImage(imageResource)
    }

    fun setMyNickImageFilePath(filePath: String) {
        myNickImageFilePath = filePath
        myInfoViewModel.setMyNickImageFilePath(filePath)
    }

    fun setMyNickName(userNickName: String) {
        this.userNickName = userNickName
        myInfoViewModel.setMyUserNickName(userNickName)
    }

    fun setMyStatusMessage(statusMessage: String) {
        this.statusMessage = statusMessage
        myInfoViewModel.setMyUserstatusMessage(statusMessage)
    }

    /**
     * Only the view model gets the id; the userId field keeps the value read from Auth in init.
     */
    fun setMyUserId(userId: String) {
        myInfoViewModel.setUserId(userId)
    }

    init {

        // Runs after the property initializers above, so it replaces the 0 default; login info is
        // fetched once for each field.
        userNo = Auth.getLoginUserInfo(context).userNo
        userId = Auth.getLoginUserInfo(context).userId
    }

}
