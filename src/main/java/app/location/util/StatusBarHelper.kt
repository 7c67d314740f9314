/*
 * Two operations carry many names: setLightStatusBar with a Boolean sets up ImmersionBar, and
 * setTopPadding pads a header by the status bar height; the other functions forward to one of them
 * or to both.
 */
package app.location.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * The status bar: transparent over the content, with dark or light icons; a header under it gets
 * the bar's height as top padding.
 */
object StatusBarHelper {
    /**
     * Returns the object itself.
     */
    val instance get() = this

    fun setLightStatusBar(activity: Activity, darkFont: Boolean) =
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(darkFont).init()

    /**
     * Sets the bar up first, with dark icons, and then pads the header.
     */
    fun setLightStatusBar(activity: Activity, header: View) {
        setLightStatusBar(activity, true)
        setTopPadding(activity, header)
    }

    /**
     * The same setup as setLightStatusBar, with the caller's icon choice.
     */
    fun setTranslucent(activity: Activity, darkFont: Boolean) = setLightStatusBar(activity, darkFont)

    /**
     * Always dark icons.
     */
    fun initialize(activity: Activity) = setLightStatusBar(activity, true)

    /**
     * Only the top padding is replaced; the others are kept. The height is set, not added, so
     * calling this twice leaves the same padding.
     */
    fun setTopPadding(activity: Activity, header: View) =
        header.setPadding(header.paddingLeft, ImmersionBar.getStatusBarHeight(activity), header.paddingRight, header.paddingBottom)

    fun applyTopPadding(activity: Activity, header: View) = setTopPadding(activity, header)

    fun applyStatusBar(activity: Activity, header: View) = setTopPadding(activity, header)

    fun setStatusBar(activity: Activity, header: View) = setTopPadding(activity, header)

    fun setupTopBar(activity: Activity, header: View) = setTopPadding(activity, header)

    fun setupToolbar(activity: Activity, toolbar: View) = setTopPadding(activity, toolbar)
}
