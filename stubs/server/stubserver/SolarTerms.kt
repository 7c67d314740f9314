// Part of the local stand-in for the jisu solar-term service: the 24 terms of a year, computed from
// the sun's apparent ecliptic longitude (low-precision solar formulae), dated in Beijing time.
package stubserver

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.math.sin

object SolarTerms {
    /** In calendar order, from 小寒 (sun at 285°) on, 15° apart. */
    val NAMES = listOf(
        "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
        "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"
    )

    private fun sunLongitude(jd: Double): Double {
        val t = (jd - 2451545.0) / 36525
        val rad = Math.PI / 180
        val l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t
        val m = (357.52911 + 35999.05029 * t - 0.0001537 * t * t) * rad
        val c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * sin(m) + (0.019993 - 0.000101 * t) * sin(2 * m) + 0.000289 * sin(3 * m)
        val omega = (125.04 - 1934.136 * t) * rad
        return l0 + c - 0.00569 - 0.00478 * sin(omega)
    }

    /** The Beijing time at which term [index] (0 = 小寒) of [year] begins. */
    fun start(year: Int, index: Int): LocalDateTime {
        val target = (285.0 + 15 * index) % 360
        var jd = 2440587.5 + LocalDateTime.of(year, 1, 6, 0, 0).toEpochSecond(ZoneOffset.UTC) / 86400.0 + index * 15.22
        repeat(6) {
            val diff = ((target - sunLongitude(jd)) % 360 + 540) % 360 - 180
            jd += diff / 360 * 365.2422
        }
        val millis = ((jd - 2440587.5) * 86400000).toLong()
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.ofHours(8))
    }
}
