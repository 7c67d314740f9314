package app.location.util

import android.app.Activity
import android.view.View
import app.common.util.ViewClick

/**
 * Header status bar (loadBanner, setup) and click binding for the screens that call it so.
 */
object AdManager {
    /**
     * A separate type from ViewClick's interface of the same name, so the two are not
     * interchangeable.
     */
    interface OnEventClickListener {
        fun onEventClick()
    }

    fun loadBanner(activity: Activity, header: View) = StatusBarHelper.setTopPadding(activity, header)

    fun setup(activity: Activity, darkFont: Boolean) = StatusBarHelper.setLightStatusBar(activity, darkFont)

    /**
     * Clicks within 500 ms of the last accepted one are ignored.
     */
    fun bindClick(view: View, listener: OnEventClickListener) = ViewClick.onClick(view) { listener.onEventClick() }
}
