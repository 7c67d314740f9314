/*
 * Converts dp to whole pixels, rounding: 10f at density 2.75 gives 28.
 */
package app.location.util

import com.qutong.app.App

object DisplayUtil {
    fun dp(value: Float): Int = (value * App.getContext().resources.displayMetrics.density + 0.5f).toInt()
}
