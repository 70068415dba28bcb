/*
 * Returns a friend's avgGir as the Float value used for ranking.
 */
package com.calvoto.android.viewmodel

import com.calvoto.android.common.friend.model.Friend

internal object FilterForAvgGirRank : (Friend)->Float{
    override fun invoke(param: Friend) = param.avgGir
}
