/*
 * Wraps one TimerState, and its toString prints the state under a fixed label.
 */
package timer.state

data class TimerStateWrapper(val state: TimerState) {

    override fun toString(): String {
        return "QUTONMQ(state=$state)"
    }
}
