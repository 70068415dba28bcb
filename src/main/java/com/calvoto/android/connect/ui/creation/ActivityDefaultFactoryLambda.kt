/*
 * Supplies the hosting activity's default ViewModelProvider.Factory lazily, so a fragment can
 * create view models scoped to its activity.
 */
package com.calvoto.android.connect.ui.creation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityDefaultFactoryLambda(private val fragment: Fragment):
    Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
