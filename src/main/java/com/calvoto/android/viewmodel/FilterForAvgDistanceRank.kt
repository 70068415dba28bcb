/*
 * Returns a friend's avgDistance as the Float value used for ranking.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal object FilterForAvgDistanceRank : (Friend)->Float{
    override fun invoke(param: Friend) = param.avgDistance
}
