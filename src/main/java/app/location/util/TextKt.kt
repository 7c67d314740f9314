/*
 * Small text helpers: a blank check, and date formatting in the device's default locale.
 */
package app.location.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** True for null, "" and text of blanks only. */
fun isEmptyText(text: String?): Boolean = text.isNullOrBlank()

object StringUtil {
    fun isEmpty(text: String?): Boolean = isEmptyText(text)
}

object DateFormatUtil {
    /**
     * Builds a new SimpleDateFormat on each call, so no formatter is shared between threads; the
     * pattern follows SimpleDateFormat, e.g. "yyyy-MM-dd".
     */
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
