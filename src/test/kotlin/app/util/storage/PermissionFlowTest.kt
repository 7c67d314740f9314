/*
 * Tests the checkPermission extension on an activity. A granted group runs its callback at once. A
 * denied result opens a PermissionTipDialog worded for that group. Storage without all-files
 * access goes through ManageStorageDialog to the system settings screen. The integer passed with
 * each group picks the tip wording (1 camera, 2 storage, 3 location in these tests). A manifest
 * test makes sure every permission the code asks for is declared and that TimerService has the
 * special-use foreground type.
 */
package app.util.storage

import android.Manifest
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Process
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.dialog.ManageStorageDialog
import app.ui.dialog.PermissionTipDialog
import com.bc.calendar.qutong.R
import com.ralrazo.app.ui.TimerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PermissionFlowTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Only the callbacks set this, so it shows whether checkPermission ran them.
     */
    private var ran = false

    @Test
    fun theManifestDeclaresWhatTheCodeAsksFor() {
        val pm = activity.packageManager
        // The !! assumes the manifest declares at least one permission. Otherwise
        // requestedPermissions is null.
        val requested = pm.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!.toList()
        val asked = listOf(*STORAGE_PERMISSIONS, *CAMERA_PERMISSIONS, *LOCATION_PERMISSIONS,
            Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE)
        // Subtracting the set leaves exactly the permissions that are asked for but not declared,
        // so a failure lists them by name.
        assertEquals(emptyList<String>(), asked - requested.toSet())
        val timer = pm.getServiceInfo(ComponentName(activity, TimerService::class.java), 0)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, timer.foregroundServiceType)
    }

    @Test
    fun grantedRunsTheCallback() {
        // Granting through the shadow application makes the permission check report granted, so no
        // request is made.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.checkPermission(CAMERA_PERMISSIONS, 1) { ran = true }
        assertTrue(ran)
    }

    @Test
    fun deniedShowsTheTipOfThatRequest() {
        activity.checkPermission(CAMERA_PERMISSIONS, 1) { ran = true }
        // Robolectric records the request instead of showing a system prompt. Its code and
        // permission array are then fed back as a denial.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val tip = ShadowDialog.getLatestDialog() as PermissionTipDialog
        assertTrue(tip.isShowing && !ran)
        assertTrue(tip.findViewById<TextView>(R.id.permission_tip_wm_content).text.contains("相机"))
    }

    @Test
    fun allFilesAccessGoesThroughManageStorageDialog() {
        // Registers external storage. MODE_ERRORED on the all-files op makes the app appear not to
        // hold all-files access.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(activity.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), activity.packageName, AppOpsManager.MODE_ERRORED
        )
        activity.checkPermission(STORAGE_PERMISSIONS, 2) { ran = true }
        val dialog = ShadowDialog.getLatestDialog() as ManageStorageDialog
        dialog.findViewById<TextView>(R.id.tv_settings).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, started.intent.action)
        // The settings screen is started for a result under the storage flow's REQUEST_CODE.
        assertEquals(REQUEST_CODE, started.requestCode)
        // The callback waits for that settings result, and the tap has already dismissed the
        // dialog.
        assertFalse(ran || dialog.isShowing)
    }

    @Test
    fun tipNamesTheAppAndItsButtonsOpenSettingsOrClose() {
        val name = activity.getString(R.string.app_name)
        val tip = PermissionTipDialog(activity, 3).apply { show() }
        assertTrue(tip.findViewById<TextView>(R.id.permission_tip_wm_content).text.contains("【$name】>【权限】>【位置】"))
        // On this dialog bt_cancle opens the app's details page in system settings and then
        // dismisses.
        tip.findViewById<TextView>(R.id.bt_cancle).performClick()
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals(Uri.fromParts("package", activity.packageName, null), intent.data)
        assertFalse(tip.isShowing)

        val other = PermissionTipDialog(activity, 2).apply { show() }
        // bt_quit only dismisses; no activity is started.
        other.findViewById<TextView>(R.id.bt_quit).performClick()
        assertFalse(other.isShowing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
