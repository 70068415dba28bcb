/*
 * Returns a friend's longest as the Float value used for ranking.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal object FilterForLongestRank : (Friend)->Float{
    override fun invoke(param: Friend) = param.longest
}
