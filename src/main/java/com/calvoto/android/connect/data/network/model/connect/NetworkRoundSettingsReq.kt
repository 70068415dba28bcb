/*
 * Holds mutable round settings for a request, usable as an IRoundSettingInfo and through Java
 * serialization.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class NetworkRoundSettingsReq(
    var ciCode: Int,
    override var concede: Float,
    override var gameMode: Int,
    override var greenHardness: Int,
    override var greenLevel: Int,
    override var greenLocation: Int,
    override var mulligan: Int,
    override var pinLocation: Int,
    override var swingPlate: Int,
    var playType: Int,
    var systemType: Int,
    var teamPlayerCount: Int,
    override var userGrade: Int,
    override var windPower: Int,
): IRoundSettingInfo, Serializable
