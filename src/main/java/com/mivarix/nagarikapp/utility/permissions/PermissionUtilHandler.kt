package com.mivarix.nagarikapp.utility.permissions

/**
 * Told by PermissionsUtil once every permission asked for is granted.
 */
abstract class PermissionUtilHandler {

    /**
     * When every permission is already granted, this runs inside check, before check returns.
     */
    abstract fun onGranted()
}
