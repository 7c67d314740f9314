package app.lunar.core.util

import android.icu.util.ChineseCalendar
import java.util.Calendar

/**
 * Gregorian to Chinese lunar dates, through the platform's ChineseCalendar (ICU).
 */
object LunarUtil {
    /**
     * Indexed by ChineseCalendar.MONTH, which counts from 0.
     */
    private val MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private val TENS = arrayOf("初", "十", "廿", "三")
    private val DIGITS = arrayOf("十", "一", "二", "三", "四", "五", "六", "七", "八", "九")

    /** The lunar date of a Gregorian day (month 1..12): its ChineseCalendar. */
    fun lunarOf(year: Int, month: Int, day: Int): ChineseCalendar =
        ChineseCalendar().apply { timeInMillis = Calendar.getInstance().apply { set(year, month - 1, day, 12, 0, 0) }.timeInMillis }

    /**
     * A leap month gets the 闰 prefix, e.g. 闰四月.
     */
    fun monthName(lunar: ChineseCalendar): String =
        (if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) "闰" else "") + MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月"

    /**
     * day runs 1..30. 1 gives 初一, 15 gives 十五 and 21 gives 廿一. Exact tens need their own names.
     */
    fun dayName(day: Int): String = when (day) {
        10 -> "初十"
        20 -> "二十"
        30 -> "三十"
        else -> TENS[day / 10] + DIGITS[day % 10]
    }

    /** [lunar month name, lunar day name], e.g. 2024-02-10 gives ["正月", "初一"]. */
    fun getLunarParts(year: Int, month: Int, day: Int): Array<String> {
        val lunar = lunarOf(year, month, day)
        return arrayOf(monthName(lunar), dayName(lunar.get(ChineseCalendar.DAY_OF_MONTH)))
    }
}
