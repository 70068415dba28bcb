/*
 * Mutable holder for one round's settings; every property overrides an IRoundSettingInfo member,
 * so instances work wherever that interface is expected.
 */
package com.calvoto.android.connect.data.network.model.connect

data class RoundSettingInfo(
    override var gameMode: Int,
    override var concede: Float,
    override var greenHardness: Int,
    override var greenLevel: Int,
    override var greenLocation: Int,
    override var mulligan: Int,
    override var pinLocation: Int,
    override var swingPlate: Int,
    override var userGrade: Int,
    override var windPower: Int
): IRoundSettingInfo
