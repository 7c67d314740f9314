/*
 * requestPermissions stores the names and must run first; onResult then registers a one-off
 * launcher, launches it, and calls back once with whether every stored permission was granted.
 */
package app.permission.request

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions and reports whether all of them were granted.
 */
class PermissionRequester(private val activity: FragmentActivity) {
    private var permissions: Array<out String> = emptyArray()

    class Result(val allGranted: Boolean)

    fun requestPermissions(vararg permissions: String) = apply { this.permissions = permissions }

    fun onResult(callback: (Result) -> Unit) {
        // lateinit lets the result callback refer to its own launcher.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // Registering straight on the registry under a key needs no lifecycle owner. nanoTime
        // makes each call's key distinct, and the launcher unregisters itself in its callback.
        launcher = activity.activityResultRegistry.register(
            "permission_request#" + System.nanoTime(), ActivityResultContracts.RequestMultiplePermissions()
        ) { grants ->
            launcher.unregister()
            // A permission missing from grants counts as denied; with no permissions, all gives
            // true, so an empty request reports granted.
            callback(Result(permissions.all { grants[it] == true }))
        }
        launcher.launch(arrayOf(*permissions))
    }
}
