/*
 * Keeps a maintenance flag, off by default, plus optional start and end values.
 */
package com.calvoto.android.connect.data.model

class ConnectMaintenanceConfig {
    var isMaintenance : Boolean = false
    var maintenanceStartDate : Long? = null
    var maintenanceEndDate : Long? = null
}
