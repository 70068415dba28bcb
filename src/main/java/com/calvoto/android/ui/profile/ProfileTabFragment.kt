/*
 * Abstract base for profile tab fragments, each supplying its own title through getTabTitle.
 */
package com.calvoto.android.ui.profile

import androidx.fragment.app.Fragment

abstract class ProfileTabFragment : Fragment() {
    abstract fun getTabTitle(): String
}
