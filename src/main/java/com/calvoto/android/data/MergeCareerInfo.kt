/*
 * Replaces the career of one type in the list belonging to lastLoginUserNo, then writes that list
 * to the cached friend entry and the observable.
 */
package com.calvoto.android.data

import com.calvoto.android.data.model.Career

suspend fun mergeCareerInfoBody(careerType: String?, updateCareer: Career?) {
    val careerList = (UsersManager.myCareerInfo.value as MutableList<Career>?)?.apply {
        firstOrNull { it.careerType == careerType }?.let {
            remove(it)
        }
    } ?: mutableListOf()

    // A null updateCareer leaves the list with that type removed.
    updateCareer?.let { careerList.add(it) }
    UsersManager.originFriendList[UsersManager.lastLoginUserNo]?.careerList =
        careerList
    UsersManager.myCareerInfo.value = careerList
}
