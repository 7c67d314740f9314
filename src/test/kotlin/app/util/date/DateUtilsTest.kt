/*
 * Checks the DateUtils helpers: zero-padded dates, Monday-based week numbers and month lengths.
 */
package app.util.date

import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtilsTest {
    @Test
    fun padsSingleDigitsOnly() {
        assertEquals("2024-03-07", DateUtils.formatDate(2024, 3, 7))
        assertEquals("2024-11-25", DateUtils.formatDate(2024, 11, 25))
    }

    @Test
    fun weekOfYearStartsOnMonday() {
        // 2024-01-07 is a Sunday and 2024-01-08 a Monday, so the week number steps from 1 to 2
        // only if weeks begin on Monday.
        assertEquals(1, DateUtils.getWeekOfYear(2024, 1, 7))
        assertEquals(2, DateUtils.getWeekOfYear(2024, 1, 8))
    }

    @Test
    fun daysInMonth() {
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2))
        // 1900 is divisible by 100 but not by 400, so it is not a leap year. 2000 is divisible by
        // 400, so it is.
        assertEquals(28, DateUtils.getDaysInMonth(1900, 2))
        assertEquals(29, DateUtils.getDaysInMonth(2000, 2))
        assertEquals(30, DateUtils.getDaysInMonth(2023, 4))
        assertEquals(0, DateUtils.getDaysInMonth(2023, 13))
    }
}
