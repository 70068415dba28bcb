package com.calvoto.android.data

import androidx.lifecycle.y_2
import com.calvoto.android.common.friend.model.Friend

/**
 * Starts as an empty list, so observers never see null before the first load.
 */
internal val hiddenFriendList by lazy { y_2<List<Friend>>(arrayListOf()) }
