package com.eazypermissions.dsl.extension

import androidx.fragment.app.Fragment
import com.eazypermissions.dsl.PermissionManager
import com.eazypermissions.dsl.PermissionRequest

/**
 * Asks for the permissions from this fragment; the block sets the request code and the result
 * callback, both required.
 */
fun Fragment.requestPermissions(vararg permissions: String, requestBlock: PermissionRequest.() -> Unit) {
    val request = PermissionRequest().apply(requestBlock)
    val requestCode = requireNotNull(request.requestCode) { "No request code specified." }
    val resultCallback = requireNotNull(request.resultCallback) { "No result callback found." }
    PermissionManager.requestPermissions(this, requestCode, resultCallback, *permissions)
}
