/*
 * Normalizes a Friend's stats in place: gHandy rounds half up to one decimal, and the other fields
 * floor to one decimal.
 */
package com.calvoto.android.util.extension

import com.calvoto.android.common.friend.model.Friend

/**
 * 소수점 넘버링 정형화
 */
fun Friend.normalizationUserRecord() {
    gHandy = gHandy.round(1)
    longest = longest.floor(1)
    nearest = nearest.floor(1)
    avgDistance = avgDistance.floor(1)
    avgGir = avgGir.floor(1)
}
