/*
 * Sends a friend request as a blocking call and returns its body, or null on an empty body or any
 * exception; on success it also announces the friend and removes them from the recommendations.
 */
package com.calvoto.android.data

import com.calvoto.android.common.friend.model.Friend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.requestJoinFriendBody(user: Friend) =
    try {
        val result =
            UsersManager.api.requestFriend(user.userNo).execute().body()
        result?.let {
            if (it.isSuccess) {
                // This runs on the Default dispatcher, off the main thread, so postValue is needed
                // instead of setValue.
                launch(Dispatchers.Default) {
                    UsersManager.eventJoinRequest.onNext(user)
                    // 친구  추천 리스트 가져오고
                    (UsersManager.recommendFriendList.value as MutableList<Friend>?)
                        ?.toMutableList()
                        ?.also { list ->
                            // 해당 추천 리스트에 추가 버튼 눌렀던 프렌드 삭제
                            val fIndex = list.indexOfFirst { it.userNo == user.userNo }
                            // Only the first entry with a matching userNo is removed; if none
                            // matches, the unchanged copy is still posted.
                            if (fIndex != -1) list.removeAt(fIndex)
                            // 해당 프렌드 삭제된 리스트로 inject
                            UsersManager.recommendFriendList.postValue(list)
                        }
                }
            }

            result
        }
    } catch (e: Exception) {
        null
    }
