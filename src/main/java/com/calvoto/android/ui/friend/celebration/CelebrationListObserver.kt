/*
 * Forwards each value of the observed LiveData to CelebrationListActivity.listUpdate.
 */
package com.calvoto.android.ui.friend.celebration

import androidx.lifecycle.Observer
import com.calvoto.android.common.friend.model.Friend

class CelebrationListObserver<T>(private val activity: CelebrationListActivity) : Observer<T> {
    override fun onChanged(arrayList: T) {
        // The cast is unchecked: a non-List value throws here, but wrong element types only fail
        // later.
        val list = arrayList as List<Friend>
        activity.listUpdate(list)
    }
}
