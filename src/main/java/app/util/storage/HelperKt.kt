package app.util.storage

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/** bindView for the callers that pass the activity as an argument. */
fun bindView(activity: Activity, view: ViewGroup, animation: Int = 0) = activity.bindView(view, animation)

/**
 * click for the callers that pass the view as an argument; the block runs on each click.
 */
fun bindClick(view: View, block: () -> Unit) = view.click { block() }

/** runAfterCheck for the callers that pass the activity as an argument. */
fun withPermission(activity: Activity, block: () -> Unit) = activity.runAfterCheck(block)

/** checkPermission for the callers that pass the activity as an argument. */
fun askPermissions(activity: FragmentActivity, permissions: Array<String>, requestCode: Int, block: () -> Unit) =
    activity.checkPermission(permissions, requestCode, block)
