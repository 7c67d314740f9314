/*
 * Returns a new Date holding the current system time on each call.
 */
package app.wish.core

import java.util.Date

object TimeUtil {
    fun getCurrentTime() = Date()
}
