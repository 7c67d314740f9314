package app.permission.util

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import app.permission.request.PermissionRequester

/**
 * Asks for permissions and reports them together: granted when all are, and whether the system
 * would still show its rationale for one of them.
 */
class ApiClientBuilder(private val activity: FragmentActivity) {

    class Permission(val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

    inner class Request(private val permissions: Array<out String>) {
        /**
         * The rationale is checked after the result, and is true if any of the permissions gives
         * it.
         */
        fun subscribe(onResult: (Permission) -> Unit) = PermissionRequester(activity).requestPermissions(*permissions).onResult { result ->
            onResult(Permission(result.allGranted, permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }))
        }
    }

    /**
     * Nothing is asked until subscribe is called.
     */
    fun request(vararg permissions: String) = Request(permissions)
}
