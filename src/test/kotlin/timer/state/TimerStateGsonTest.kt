/*
 * Checks that a TimerState inside TimerStateWrapper survives a round trip through the shared gson.
 * Tick must come back equal, and Pause and Finished as the very same objects.
 */
package timer.state

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class TimerStateGsonTest {
    private fun roundTrip(state: TimerState) =
        gson.fromJson(gson.toJson(TimerStateWrapper(state)), TimerStateWrapper::class.java).state

    @Test
    fun roundTripKeepsTheSubtype() {
        assertEquals(TimerState.Tick(1500), roundTrip(TimerState.Tick(1500)))
        assertSame(TimerState.Pause, roundTrip(TimerState.Pause))
        assertSame(TimerState.Finished, roundTrip(TimerState.Finished))
    }
}
