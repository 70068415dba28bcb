/*
 * Returns a friend's gHandy as the Float value used for ranking.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal object FilterForGhandyRank : (Friend)->Float{
    override fun invoke(param: Friend) = param.gHandy
}
