/*
 * Fills only once it is registered as the Application's lifecycle callbacks: creation adds an
 * activity, destruction removes it, and the other callbacks do nothing.
 */
package app.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The open activities, as the Application reports them; exitApp finishes them all.
 */
object AppManager : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    /**
     * Returns the object itself.
     */
    fun getInstance() = this

    /**
     * Iterates over a copy, so removals made by onActivityDestroyed while finishing cannot disturb
     * the loop.
     */
    fun exitApp() = activities.toList().forEach { it.finish() }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities += activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities -= activity
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
