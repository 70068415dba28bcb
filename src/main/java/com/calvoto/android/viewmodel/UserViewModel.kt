/*
 * Holds the user's profile values (id, nickname, status message, nickname image and its file path)
 * as LiveData for UI observers. Every setter uses postValue, so it can be called from any thread,
 * and the new value reaches observers later on the main thread. Only the user id is filled on
 * demand: reading myUserId before any id is set pulls it from MyInfoManager.
 */
package com.calvoto.android.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.calvoto.android.ui.golffriend.manager.MyInfoManager

class UserViewModel(var context :Context?) : ViewModel() {

    var userNo: MutableLiveData<Int> = MutableLiveData<Int>()
    var userId : MutableLiveData<String> = MutableLiveData<String>()
    var userNickName : MutableLiveData<String> = MutableLiveData<String>()
    private val userStatusMessage : MutableLiveData<String> = MutableLiveData<String>()
    private val userLevel : MutableLiveData<Int> = MutableLiveData<Int>()
    private val _myNickImage = MutableLiveData<Bitmap>()
    private val _myNickImageFilePath = MutableLiveData<String>()
    val myNickImage: LiveData<Bitmap>?
        get() = _myNickImage
    val myNickImageFilePath: LiveData<String>
        get() = _myNickImageFilePath

    // Loads the user id from MyInfoManager the first time it is requested
    val myUserId : LiveData<String>
        get() {
            if(userId.value==null){
                context?.let {
                    // Because setUserId posts, userId.value is still null when the getter returns
                    // on this first call. Observers get the id once the post runs, and a second
                    // read before then loads it again.
                    setUserId(MyInfoManager.getInstance(context!!).userId)
                }
            }
            return userId
        }

    fun setMyNickImage(userImageResource: Bitmap) {
        _myNickImage.postValue(userImageResource)
    }
    fun setMyNickImageFilePath(filePath: String) {
        _myNickImageFilePath.postValue(filePath)
    }

    val myUserNickName : LiveData<String>
        get() = userNickName

    val myUserStatusMessage : LiveData<String>
        get() = userStatusMessage

    fun setMyUserNickName(userNickName: String) {
        this.userNickName.postValue(userNickName)
    }

    fun setMyUserstatusMessage(userStatusMessage: String?) {
        this.userStatusMessage.postValue(userStatusMessage)
    }

    fun setUserId(userId: String?) {
        this.userId.postValue(userId)
    }

}
