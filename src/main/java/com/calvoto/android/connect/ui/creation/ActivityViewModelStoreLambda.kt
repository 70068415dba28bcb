/*
 * Returns the hosting activity's ViewModelStore on each invoke; requireActivity throws if the
 * fragment is detached.
 */
package com.calvoto.android.connect.ui.creation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreLambda(private val fragment: Fragment):
    Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
