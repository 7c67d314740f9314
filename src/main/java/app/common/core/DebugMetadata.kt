/*
 * Converts the day to the lunar calendar before any lookup, so a lunar festival wins over a
 * Gregorian one on the same day; the Gregorian table is read only when the lunar step yields null.
 */
package app.common.core

import android.icu.util.ChineseCalendar
import app.lunar.core.util.LunarUtil

/**
 * The festival of a day (month 1..12), Gregorian or lunar, after a space; "" for other days.
 */
object DebugMetadata {
    private val SOLAR = mapOf(
        "1-1" to "元旦", "2-14" to "情人节", "3-8" to "妇女节", "3-12" to "植树节", "4-1" to "愚人节", "5-1" to "劳动节",
        "5-4" to "青年节", "6-1" to "儿童节", "7-1" to "建党节", "8-1" to "建军节", "9-10" to "教师节", "10-1" to "国庆节",
        "12-25" to "圣诞节"
    )
    private val LUNAR = mapOf(
        "1-1" to "春节", "1-15" to "元宵节", "2-2" to "龙抬头", "5-5" to "端午节", "7-7" to "七夕节", "7-15" to "中元节",
        "8-15" to "中秋节", "9-9" to "重阳节", "12-8" to "腊八节"
    )

    fun getDayInfo(year: Int, month: Int, day: Int): String {
        val lunar = LunarUtil.lunarOf(year, month, day)
        val lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH)
        // Lunar keys use ChineseCalendar's zero-based MONTH plus one, e.g. month index 4, day 5
        // gives "5-5"; a leap month never matches, and index 11 on its last day, 29 or 30, gives
        // 除夕.
        val festival = when {
            lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 -> null
            lunar.get(ChineseCalendar.MONTH) == 11 && lunarDay == lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH) -> "除夕"
            else -> LUNAR["${lunar.get(ChineseCalendar.MONTH) + 1}-$lunarDay"]
        } ?: SOLAR["$month-$day"]
        return festival?.let { " $it" }.orEmpty()
    }
}
