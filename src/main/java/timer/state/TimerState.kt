package timer.state

/**
 * The states of the countdown timer; timer.state.gson stores them with their subtype.
 */
sealed class TimerState {
    object Idle : TimerState()
    object Start : TimerState()
    object Stop : TimerState()
    object Pause : TimerState()
    object Reset : TimerState()
    /**
     * The only state carrying data; every other state is a single object.
     */
    data class Tick(val remainingMillis: Long) : TimerState()
    object Finished : TimerState()
}
