/*
 * Reads today's date from a new Calendar in the device's default time zone. Calendar.MONTH counts
 * from 0, so March, stored as 2, comes out as 3.
 */
package app.wish.core.common

import java.util.Calendar

object DateUtil {
    /** Today as [year, month 1..12, day]. */
    fun todayArray(): IntArray? = Calendar.getInstance().let {
        intArrayOf(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DAY_OF_MONTH))
    }
}
