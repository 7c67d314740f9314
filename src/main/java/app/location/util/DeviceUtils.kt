package app.location.util

import android.os.Build
import java.util.UUID

object DeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER

    /** A random id made on first use and kept in the settings, so it stays the same per install. */
    fun getUniqueDeviceId(): String = SpHelper.getString("device_id").ifEmpty {
        // Clearing the app's data makes a new id on the next call.
        UUID.randomUUID().toString().also { SpHelper.putString("device_id", it) }
    }

    fun deviceId(): String = getUniqueDeviceId()
}
