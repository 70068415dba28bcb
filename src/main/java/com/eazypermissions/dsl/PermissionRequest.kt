package com.eazypermissions.dsl

import com.eazypermissions.common.model.PermissionResult

/**
 * What the DSL block fills in: the id that comes back with the result, and the code run with it.
 */
class PermissionRequest {
    var requestCode: Int? = null
    var resultCallback: (PermissionResult.() -> Unit)? = null
}
