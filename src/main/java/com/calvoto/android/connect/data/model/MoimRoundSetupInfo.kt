/*
 * Serializable round setup values: a connect number, member count and a repeat flag.
 */
package com.calvoto.android.connect.data.model

import java.io.Serializable

data class MoimRoundSetupInfo(
    val moimConnectNo: Int,
    val moimJoinMemberCount: Int,
    val isRepeat: Boolean = false
): Serializable
