package common.data.core.model

/** A delay choice of the timer, in seconds. */
class TimeItem(val time: Int, var selected: Boolean)
