/*
 * Reads the app's version name from the package manager; the other two functions return the same
 * value.
 */
package app.location.util

import com.qutong.app.App

object AppUtils {
    /**
     * A null versionName becomes "".
     */
    fun getAppVersionName(): String = App.getContext().let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
    }

    fun getVersionName(): String = getAppVersionName()

    fun versionName(): String = getAppVersionName()
}
