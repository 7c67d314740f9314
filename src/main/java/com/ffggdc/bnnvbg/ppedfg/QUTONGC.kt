/*
 * Three NumberPickers show the year, month and day of the held Calendar. Each pick rebuilds the
 * date from the wheels, clamps the day to the month, redraws all wheels through show and reports a
 * copy to the listener. In lunar mode the month wheel lists the months of one lunar year, leap
 * months included, taken from monthsOf. The held calendar stays Gregorian in both modes; only what
 * the wheels show changes.
 */
package com.ffggdc.bnnvbg.ppedfg

import android.content.Context
import android.icu.util.ChineseCalendar
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import app.lunar.core.util.LunarUtil
import java.util.Calendar

/**
 * A year / month / day picker, Gregorian (single mode) or lunar (range mode), from 1900 to 2100.
 */
class QUTONGC @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * With wrapSelectorWheel off, a wheel stops at its ends instead of cycling from the last value
     * back to the first.
     */
    private val pickers = List(3) { NumberPicker(context).apply { wrapSelectorWheel = false } }
    private var calendar: Calendar = Calendar.getInstance()
    private var lunar = false
    private var listener: ((CalendarData) -> Unit)? = null
    /** First day of each month of the lunar year shown, in lunar mode. */
    private var lunarMonths: List<ChineseCalendar> = emptyList()

    init {
        pickers.forEach {
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            it.setOnValueChangedListener { _, _, _ -> onPicked() }
        }
        show()
    }

    fun setDate(date: Calendar) {
        // Cloned, so later changes to the caller's Calendar don't move the picker. No listener
        // call is made here.
        calendar = date.clone() as Calendar
        show()
    }

    fun setCalendar(date: Calendar) = setDate(date)

    /** Gregorian pickers; the listener hears of the date again, as it now reads. */
    fun setSingleMode() {
        lunar = false
        show()
        listener?.invoke(getCalendarData())
    }

    /** Lunar pickers; the listener hears of the date again, as it now reads. */
    fun setRangeMode() {
        lunar = true
        show()
        listener?.invoke(getCalendarData())
    }

    /**
     * Hands out a copy, so a listener can't change the held date.
     */
    fun getCalendarData() = CalendarData(calendar.clone() as Calendar)

    fun setOnDateChangedListener(listener: (CalendarData) -> Unit) {
        this.listener = listener
    }

    private fun setRange(picker: NumberPicker, max: Int, value: Int, names: Array<String>?) {
        // The names are cleared before the range changes and set again after it. This way the
        // picker never pairs a range with a names array of another length, such as 29 day names
        // with a 30-day range.
        picker.displayedValues = null
        picker.minValue = 1
        picker.maxValue = max
        picker.displayedValues = names
        picker.value = value
    }

    private fun show() {
        val (year, month, day) = pickers
        year.minValue = 1900
        year.maxValue = 2100
        if (lunar) {
            val date = LunarUtil.lunarOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
            // The shifted EXTENDED_YEAR is the value that monthsOf takes as a Gregorian year and
            // that the 1900..2100 year wheel shows.
            val lunarYear = date.get(ChineseCalendar.EXTENDED_YEAR) - 2637
            lunarMonths = monthsOf(lunarYear)
            // Months are matched by both number and leap flag, because a leap month has the same
            // MONTH number as the month before it.
            val index = lunarMonths.indexOfFirst {
                it.get(ChineseCalendar.MONTH) == date.get(ChineseCalendar.MONTH) && it.get(ChineseCalendar.IS_LEAP_MONTH) == date.get(ChineseCalendar.IS_LEAP_MONTH)
            }
            year.value = lunarYear
            // Month wheel positions are 1-based over lunarMonths, so a year with a leap month has
            // 13 positions, and the current month sits at index + 1.
            setRange(month, lunarMonths.size, index + 1, lunarMonths.map { LunarUtil.monthName(it) }.toTypedArray())
            // The day wheel spans this lunar month's actual length.
            val days = date.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)
            setRange(day, days, date.get(ChineseCalendar.DAY_OF_MONTH), Array(days) { LunarUtil.dayName(it + 1) })
        } else {
            year.value = calendar.get(Calendar.YEAR)
            // The Gregorian wheels have a fixed 12 months, and the day wheel is sized to the held
            // month, for example 29 days for February 2024.
            setRange(month, 12, calendar.get(Calendar.MONTH) + 1, Array(12) { "${it + 1}月" })
            val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            setRange(day, days, calendar.get(Calendar.DAY_OF_MONTH), Array(days) { "${it + 1}日" })
        }
    }

    private fun onPicked() {
        val (year, month, day) = pickers
        if (lunar) {
            // The cached months are reused while the year wheel still shows their year; otherwise
            // they are computed again for the new year.
            val months = if (year.value == lunarMonths.first().get(ChineseCalendar.EXTENDED_YEAR) - 2637) lunarMonths else monthsOf(year.value)
            // The month position is clamped to the year's month count, so position 13 from a leap
            // year becomes 12 in a year without a leap month.
            val start = months[minOf(month.value, months.size) - 1]
            val date = start.clone() as ChineseCalendar
            // Steps forward from the month's first day by day minus 1, clamped to the month's
            // length, so day 30 in a 29-day month lands on day 29.
            date.add(ChineseCalendar.DAY_OF_MONTH, minOf(day.value, start.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)) - 1)
            // Converted back through the instant, so the held date stays a Gregorian Calendar.
            calendar = Calendar.getInstance().apply { timeInMillis = date.timeInMillis }
        } else {
            // Starting from the 1st keeps the month from overflowing; then the day is clamped, so
            // day 31 with February 2023 becomes the 28th.
            val first = Calendar.getInstance().apply { set(year.value, month.value - 1, 1) }
            calendar = first.apply { set(Calendar.DAY_OF_MONTH, minOf(day.value, getActualMaximum(Calendar.DAY_OF_MONTH))) }
        }
        // Redraws from the new date, which also resizes the day wheel to fit the new month.
        show()
        listener?.invoke(getCalendarData())
    }

    /** The first days of the months of the lunar year that begins in Gregorian [year]. */
    private fun monthsOf(year: Int): List<ChineseCalendar> {
        // Starts from 20 January and moves one day at a time until it reaches month 0, day 1 of
        // the lunar calendar.
        val newYear = LunarUtil.lunarOf(year, 1, 20)
        while (newYear.get(ChineseCalendar.MONTH) != 0 || newYear.get(ChineseCalendar.DAY_OF_MONTH) != 1) {
            newYear.add(ChineseCalendar.DAY_OF_MONTH, 1)
        }
        val extendedYear = newYear.get(ChineseCalendar.EXTENDED_YEAR)
        // Each step adds one lunar month to a copy. The list stops when the extended year changes,
        // so leap months are included and the list holds 12 or 13 months.
        return generateSequence(newYear) { (it.clone() as ChineseCalendar).apply { add(ChineseCalendar.MONTH, 1) } }
            .takeWhile { it.get(ChineseCalendar.EXTENDED_YEAR) == extendedYear }.toList()
    }
}
