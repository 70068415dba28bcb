/*
 * Keeps one headless PermissionManager per activity or parent fragment, found or added under a
 * fixed tag, and routes each permission result to the callback stored under its request id. A
 * request stores its callback first and then hands the permissions to the base class's
 * requestPermissionsIfNeeded; when the base class calls onPermissionResult, the matching callback
 * runs with the result as its receiver.
 */
package com.eazypermissions.dsl

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.eazypermissions.common.PermissionFragment
import com.eazypermissions.common.model.PermissionResult

/**
 * Headless fragment that runs permission requests for its host and hands each result to the
 * callback registered under the request id.
 */
class PermissionManager : PermissionFragment() {

    /**
     * Keyed by request id; reusing an id replaces the earlier callback, and entries are never
     * removed.
     */
    private val callbacks = mutableMapOf<Int, PermissionResult.() -> Unit>()

    override fun onPermissionResult(permissionResult: PermissionResult) {
        // A result whose code has no stored callback is dropped.
        callbacks[permissionResult.requestCode]?.invoke(permissionResult)
    }

    private fun request(requestId: Int, callback: PermissionResult.() -> Unit, vararg permissions: String) {
        callbacks[requestId] = callback
        requestPermissionsIfNeeded(requestId, *permissions)
    }

    companion object {
        private const val TAG = "PermissionManager"

        fun requestPermissions(
            activity: AppCompatActivity,
            requestId: Int,
            callback: PermissionResult.() -> Unit,
            vararg permissions: String
        ) = managerOf(activity.supportFragmentManager).request(requestId, callback, *permissions)

        fun requestPermissions(
            fragment: Fragment,
            requestId: Int,
            callback: PermissionResult.() -> Unit,
            vararg permissions: String
        ) = managerOf(fragment.childFragmentManager).request(requestId, callback, *permissions)

        /** One manager per host, found again by its tag. */
        private fun managerOf(fragmentManager: FragmentManager): PermissionManager =
            fragmentManager.findFragmentByTag(TAG) as? PermissionManager
                ?: PermissionManager().also { fragmentManager.beginTransaction().add(it, TAG).commitNow() }
    }
}
