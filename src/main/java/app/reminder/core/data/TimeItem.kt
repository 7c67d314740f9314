package app.reminder.core.data

/** A delay choice of the fake call, in minutes. */
class TimeItem(val minutes: Int, var checked: Boolean)
