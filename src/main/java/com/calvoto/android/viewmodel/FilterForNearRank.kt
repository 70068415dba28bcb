/*
 * Returns a friend's nearest as the Float value used for ranking.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal object FilterForNearRank : (Friend)->Float{
    override fun invoke(param: Friend) = param.nearest
}
