package com.calvoto.android.connect.ui.creation

import u6.r_2

/**
 * Passes only false values.
 */
internal object ConnectFieldRoundCreateActivityRegistCreateUiEvent5 : r_2<Boolean> {
    /**
     * This filter passes only false, so the chained handler runs just when the value is false.
     */
    override fun test(value: Boolean): Boolean = !value
}
