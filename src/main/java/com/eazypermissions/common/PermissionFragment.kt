/*
 * Base fragment that turns runtime permission requests into a two-step flow and reports each
 * outcome through onPermissionResult. requestPermissionsIfNeeded skips permissions that are
 * already granted. If any missing permission needs a rationale, it records the request id and
 * reports ShowRational instead of asking; the next call with that id asks the system directly.
 * onRequestPermissionsResult maps the system answer to granted, denied or permanently denied.
 * retainInstance keeps the pending-rationale map across configuration changes.
 */
package com.eazypermissions.common

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.eazypermissions.common.model.PermissionResult

abstract class PermissionFragment : Fragment() {

    /**
     * Request ids whose rationale was reported and which await a follow-up call. Only the presence
     * of a key matters; the stored value is always true.
     */
    private val rationaleShownRequests = mutableMapOf<Int, Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // An empty grantResults is not treated as granted. With empty arrays the denied list is
        // empty, the rationale check is false, and PermissionDeniedPermanently is reported with no
        // permissions.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onPermissionResult(PermissionResult.PermissionGranted(requestCode))
            return
        }

        val deniedPermissions = permissions.filterIndexed { index, _ ->
            grantResults[index] == PackageManager.PERMISSION_DENIED
        }

        // If the system would still show a rationale for any requested permission, the denial
        // counts as temporary; otherwise it is treated as permanent.
        val showRationale = permissions.any { shouldShowRequestPermissionRationale(it) }

        if (showRationale) {
            onPermissionResult(PermissionResult.PermissionDenied(requestCode, deniedPermissions))
        } else {
            onPermissionResult(PermissionResult.PermissionDeniedPermanently(requestCode, deniedPermissions))
        }
    }

    protected fun requestPermissionsIfNeeded(requestId: Int, vararg permissions: String) {

        if (rationaleShownRequests[requestId] != null) {
            // Rationale was already shown for this request, so ask directly now
            requestPermissions(permissions, requestId)
            rationaleShownRequests.remove(requestId)
            return
        }

        val permissionsToRequest = permissions
            .filter { p ->
                ContextCompat.checkSelfPermission(requireActivity(), p) != PackageManager.PERMISSION_GRANTED
            }
            .toTypedArray()

        if (permissionsToRequest.isNotEmpty()) {
            // Example: CAMERA is granted and LOCATION was denied once. Only LOCATION remains after
            // filtering, and its rationale flag yields ShowRational with no system dialog.
            val firstRationaleNeeded = permissionsToRequest.find { shouldShowRequestPermissionRationale(it) }
            if (firstRationaleNeeded != null) {
                rationaleShownRequests[requestId] = true
                onPermissionResult(PermissionResult.ShowRational(requestId))
            } else {
                requestPermissions(permissionsToRequest, requestId)
            }
        } else {
            // Nothing is missing, so success is reported at once without a system request.
            onPermissionResult(PermissionResult.PermissionGranted(requestId))
        }

    }

    /**
     * Receives the outcome of a permission request.
     * Its request id is the one passed to requestPermissionsIfNeeded().
     */
    protected abstract fun onPermissionResult(permissionResult: PermissionResult)
}
