/*
 * Provides small date helpers: building zero-padded year-month-day strings, finding a date's week
 * of year with Monday as the first weekday, and counting the days in a month with the Gregorian
 * leap-year rule.
 */
package app.util.date

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * 格式化日期 在1-9之前加0
     */
    @JvmStatic
    fun formatDate(year: Int, month: Int, day: Int): String {
        val sb = StringBuilder()
        sb.append(year).append("-")
        // Month and day below 10 get a leading zero, so (2024, 3, 7) gives 2024-03-07; the year is
        // never padded.
        return sb.append(if (month < 10) "0$month" else "$month").append("-")
            .append(if (day < 10) "0$day" else "$day").toString()
    }

    /**
     * 根据年月日，获取当前日期在今年的第几周
     *
     * @return the week of year
     */
    @JvmStatic
    fun getWeekOfYear(year: Int, month: Int, day: Int): Int {
        val dateStr = "$year-$month-$day"
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var date: Date? = null
        try {
            date = sdf.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val calendar = Calendar.getInstance()
        //设置每周第一天为星期一，默认为周日
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = date
        return calendar.get(Calendar.WEEK_OF_YEAR)
    }

    fun getDaysInMonth(year: Int, month: Int): Int {
        var resDay: Int
        //闰年
        val isLeapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0
        // Months outside 1..12 fall to the else branch and yield 0.
        when (month) {
            1, 3, 5, 7, 8, 10, 12 -> resDay = 31
            2 -> resDay = if (isLeapYear) 29 else 28
            4, 6, 9, 11 -> resDay = 30
            else -> resDay = 0
        }
        return resDay
    }
}
