/*
 * Holds the policy agreement and user detail responses; both stay null until a caller assigns
 * them.
 */
package com.calvoto.android.connect.data.model

import com.calvoto.android.connect.data.network.model.connect.PolicyAgreeInfoRes
import com.calvoto.android.connect.data.network.model.connect.UserDetailRes

class ConnectConfig{
    var policy: PolicyAgreeInfoRes? = null
    var userInfo : UserDetailRes? = null
}
