// Replacement for AndroidAutoSize's LogUtils (me.jessyan:autosize, not served): writes to android.util.Log.
package me.jessyan.autosize.utils

import android.util.Log

object LogUtils {
    fun e(message: String?) {
        // This always logs, while AndroidAutoSize logs only when debug is on.
        Log.e("AndroidAutoSize", message.toString())
    }
}
