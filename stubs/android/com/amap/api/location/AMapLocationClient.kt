// Stand-in for the AMap location SDK (com.amap.api:location), a location device and service that
// can't run here: startLocation reports the fix set on `fix` (by a test or the start command) on the
// main thread, or error 12 when none is set; as the SDK does, it refuses (error 555) until the user's
// privacy consent was passed to updatePrivacyAgree.
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class AMapLocationClient(context: Context) {
    private var listener: AMapLocationListener? = null
    private var option: AMapLocationClientOption? = null
    private val handler = Handler(Looper.getMainLooper())

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    /**
     * Reports once whatever the option says; the SDK keeps reporting unless once-location is set.
     */
    fun startLocation() {
        val location = if (!privacyAgreed) AMapLocation(555, "privacy not agreed") else fix ?: AMapLocation(12, "no location fix")
        handler.post { listener?.onLocationChanged(location) }
    }

    fun stopLocation() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /** The fix every client reports; null makes locating fail. */
        @JvmStatic
        var fix: AMapLocation? = null

        private var privacyAgreed = false

        @JvmStatic
        fun updatePrivacyAgree(context: Context, agreed: Boolean) {
            privacyAgreed = agreed
        }
    }
}
