/*
 * Bundles close status, policy, user and a nullable, reassignable winning record.
 */
package com.calvoto.android.connect.data.network.model.connect

data class ConnectInitializeRes (
    val closeStatus: CloseStatusInfoRes,
    val policy: PolicyAgreeInfoRes,
    val user: UserDetailRes,
    var winningRecord: WinningRecordRes?
)
