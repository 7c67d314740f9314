/*
 * Pins LunarUtil's Gregorian-to-lunar conversion at fixed dates, including the 1900 start and a
 * 2023 leap month. Also pins the lunar and Gregorian festival names from DebugMetadata.
 */
package app.lunar

import app.common.core.DebugMetadata
import app.lunar.core.util.LunarUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LunarUtilTest {
    @Test
    fun convertsKnownDatesLeapMonthsIncluded() {
        assertArrayEquals(arrayOf("正月", "初一"), LunarUtil.getLunarParts(1900, 1, 31))
        assertArrayEquals(arrayOf("闰二月", "初一"), LunarUtil.getLunarParts(2023, 3, 22))
        // The day before the leap month starts is the thirtieth of the ordinary second month.
        assertArrayEquals(arrayOf("二月", "三十"), LunarUtil.getLunarParts(2023, 3, 21))
        assertArrayEquals(arrayOf("腊月", "廿九"), LunarUtil.getLunarParts(2025, 1, 28))
        assertArrayEquals(arrayOf("八月", "十五"), LunarUtil.getLunarParts(2024, 9, 17))
    }

    @Test
    fun dayInfoNamesLunarThenGregorianFestivals() {
        // That lunar year's twelfth month ends on its 29th, so the eve falls on 廿九, as the
        // conversion above shows; names come with a leading space.
        assertEquals(" 除夕", DebugMetadata.getDayInfo(2025, 1, 28))
        assertEquals(" 中秋节", DebugMetadata.getDayInfo(2024, 9, 17))
        assertEquals(" 国庆节", DebugMetadata.getDayInfo(2024, 10, 1))
        // A day with no festival gives an empty string.
        assertEquals("", DebugMetadata.getDayInfo(2024, 10, 2))
    }
}
