/*
 * Forwards to top-level helpers of app.util.storage: view binding, a check run before a block, and
 * file access.
 */
package app.helper.core

import android.app.Activity
import android.widget.FrameLayout
import app.util.storage.ensureFileAccess
import app.util.storage.runAfterCheck

object ActivityHelper {
    fun bindView(activity: Activity, container: FrameLayout, type: Int) = app.util.storage.bindView(activity, container, type)

    /**
     * The block is handed to runAfterCheck, which decides whether it runs.
     */
    fun checkPermission(activity: Activity, block: () -> Unit) = activity.runAfterCheck(block)

    fun checkStorage(activity: Activity, block: () -> Unit) = ensureFileAccess(block)
}
