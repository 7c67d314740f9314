/*
 * Checks WeatherStyle's small-icon lookup: code 15 maps to ic_leizhenyu_live, an unknown code such
 * as 99 falls back to ic_no_data, and the mapped id resolves to a drawable in the app's resources.
 */
package app.location.util

import com.bc.calendar.qutong.R as AppR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeatherStyleTest {
    @Test
    fun mapsCodesToIconsAndUnknownToNoData() {
        assertEquals(AppR.drawable.ic_leizhenyu_live, WeatherStyle.getWeatherIconSmall(15))
        assertEquals(AppR.drawable.ic_no_data, WeatherStyle.getWeatherIconSmall(99))
        assertNotNull(RuntimeEnvironment.getApplication().getDrawable(WeatherStyle.getWeatherIconSmall(15)))
    }
}
