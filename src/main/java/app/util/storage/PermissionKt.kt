/*
 * Permission checks plus small view and color extensions. Callers pass a permission array and
 * request code to checkPermission. When everything is already granted, it runs the callback at
 * once. Otherwise it shows PermissionRequestDialog, asks through PermissionRequester, dismisses
 * the dialog in onResult, and then either runs the callback or shows PermissionTipDialog. Request
 * code 2 on Android 11+ instead checks all-files access and sends the user to system settings.
 */
package app.util.storage

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.common.util.ToastUtil
import app.permission.request.PermissionRequester
import app.ui.dialog.ManageStorageDialog
import app.ui.dialog.PermissionTipDialog
import app.widget.popup.base.dialog.permission.PermissionRequestDialog
import com.qutong.app.App

/**
 * Request code for the all-files-access settings intent, so the result reaches the activity's
 * onActivityResult under this value.
 */
val REQUEST_CODE = 1111

val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

val CAMERA_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA
)

val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
)

/**
 * Below Android 6.0, permissions are granted at install time, so this returns true without
 * checking.
 */
fun hasPermission(permission: String): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            ContextCompat.checkSelfPermission(App.app.context, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Returns true for an empty argument list, since all on an empty array is true.
 */
fun hasAllPermissions(vararg permissions: String): Boolean =
    permissions.all { hasPermission(it) }


/**
 * Passes resolveRefs as true so attribute references are followed, then reads resourceId from this
 * filled TypedValue.
 */
fun TypedValue.resolveResourceId(attr: Int, theme: Resources.Theme): Int {
    // 解析属性，返回资源ID
    theme.resolveAttribute(attr, this, true)

    return resourceId
}


/**
直接调用回调
 */
internal fun Activity.runAfterCheck(callback: (() -> Unit)?) {
    callback?.invoke()
}

/**
直接调用回调
 */
internal fun Activity.runWhenReady(callback: (() -> Unit)?) {
    callback?.invoke()
}

/**
 * After the user returns from the settings screen, this function does not run the callback itself;
 * calling it again re-checks access.
 */
fun FragmentActivity.checkPermission(
    permissions: Array<String>,
    requestCode: Int,
    callback: (() -> Unit)?
) {

    // Code 2 means file storage: on Android 11+ the given permissions are not requested, and
    // access depends only on isExternalStorageManager.
    if (requestCode == 2) {
        // Android 11 及以上需要“所有文件访问”权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val tip = ManageStorageDialog(this@checkPermission, requestCode)
                tip.setOnSettingsClick(object : ManageStorageDialog.OnSettingsClickListener {
                    override fun onSettingsClick() {
                        // Only opens the system all-files-access screen; the outcome is not
                        // observed here.
                        startActivityForResult(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), REQUEST_CODE)
                    }
                })
                tip.show()
            } else {
                callback?.invoke()
            }
        } else {

            // Below Android 11, code 2 falls back to the same runtime request flow as the other
            // request codes.
            if (hasAllPermissions(*permissions)) {
                callback?.invoke()
            } else {
                // Shown only while the system prompt is pending, then dismissed in onResult.
                val topPermissionDialog = PermissionRequestDialog(this@checkPermission, requestCode)
                topPermissionDialog.show()

                PermissionRequester(this@checkPermission).requestPermissions(*permissions).onResult { result ->
                    topPermissionDialog.dismiss()
                    // If any permission is denied, PermissionTipDialog is shown instead and the
                    // callback is skipped.
                    if (result.allGranted) {
                        callback?.invoke()
                    } else {
                        PermissionTipDialog(this@checkPermission, requestCode).show()
                    }
                }
            }
        }
    } else {

        if (hasAllPermissions(*permissions)) {
            callback?.invoke()
        } else {
            val topPermissionDialog = PermissionRequestDialog(this, requestCode)
            topPermissionDialog.show()

            PermissionRequester(this@checkPermission).requestPermissions(*permissions).onResult { result ->
                topPermissionDialog.dismiss()
                if (result.allGranted) {
                    callback?.invoke()
                } else {
                    PermissionTipDialog(this@checkPermission, requestCode).show()
                }
            }
        }
    }
}

/**
检查文件权限
 */
internal fun ensureFileAccess(accessMethod: (() -> Unit)?) {
    // Before Android 11 there is no all-files check, so the action always runs; on 11+ it runs
    // only with all-files access, otherwise a toast is shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
        ToastUtil.show("无法使用文件权限")
    } else {
        accessMethod?.invoke()
    }
}

fun View.getViewColor(colorId: Int) = context.getContextColor(colorId)
fun Context.getContextColor(colorId: Int) = ContextCompat.getColor(this, colorId)

fun Activity.bindView(view: ViewGroup, requestCode: Int = 0) {
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        // The unchecked cast holds because the listener is set on this same view, which is the
        // view passed back on click.
        block(it as T)
    }
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flags 0 hides the keyboard however it was opened, using this view's window token.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}
