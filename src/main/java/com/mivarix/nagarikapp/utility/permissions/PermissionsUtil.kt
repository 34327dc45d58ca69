package com.mivarix.nagarikapp.utility.permissions

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions through the activity and calls the handler's onGranted once all of
 * them are granted: at once when they already are, otherwise when the user grants them. A denial
 * calls nothing. The rationale and options are not used.
 */
object PermissionsUtil {

    /**
     * Shared by every activity, because PermissionsUtil is an object. Each registration gets its
     * own registry key, so a second request made before the first is answered does not take over
     * the first's callback.
     */
    private var requestCount = 0

    fun check(activity: AppCompatActivity, permission: String, rationale: String?, handler: PermissionUtilHandler) {
        check(activity, arrayOf(permission), rationale, null, handler)
    }

    fun check(activity: AppCompatActivity, permissions: Array<String>, rationale: String?, options: Any?, handler: PermissionUtilHandler) {
        // Asked again after the result rather than read from the result map: a partial grant calls
        // nothing.
        val isGranted = {
            permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
        }
        if (isGranted()) {
            handler.onGranted()
            return
        }
        // Declared before it is assigned so the callback can unregister its own registration.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // The registry is used directly, without a lifecycle owner. The registration must
        // therefore be removed by hand, which the callback does on the first result.
        launcher = activity.activityResultRegistry.register(
            "PermissionsUtil" + requestCount++,
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            launcher?.unregister()
            if (isGranted()) handler.onGranted()
        }
        launcher.launch(permissions)
    }
}
