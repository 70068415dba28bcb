package com.eazypermissions.common.model

/**
 * Outcome of one permission request, carrying the request id the caller passed in.
 */
sealed class PermissionResult(val requestCode: Int) {

    /** Every asked permission is held. */
    class PermissionGranted(requestCode: Int) : PermissionResult(requestCode)

    /** Refused this time; the system may still ask again. */
    class PermissionDenied(requestCode: Int, val deniedPermissions: List<String>) : PermissionResult(requestCode)

    /** Refused and the system will not ask again, so only the app settings can grant it. */
    class PermissionDeniedPermanently(requestCode: Int, val permanentlyDeniedPermissions: List<String>) :
        PermissionResult(requestCode)

    /** The caller should explain why it needs the permission; asking again with the same id requests it. */
    class ShowRational(requestCode: Int) : PermissionResult(requestCode)
}
