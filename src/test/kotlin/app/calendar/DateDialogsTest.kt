/*
 * Drives two date dialogs on a bare Robolectric activity and records in reported what their
 * listeners send. The first test checks that the header switches between the Gregorian and lunar
 * forms of the same day, and that OK and cancel each report once and close. The second checks that
 * YearMonthDayDialog clamps the day to the month and reports only on sure.
 */
package app.calendar

import android.app.Activity
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import app.calendar.core.ui.dialog.ApiClientBuilder
import app.ui.dialog2.YearMonthDayDialog
import com.bc.calendar.qutong.R
import com.ffggdc.bnnvbg.ppedfg.QUTONGC
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class DateDialogsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity and an empty
     * reported list.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val reported = mutableListOf<String>()

    /** Turns a picker of the view (0 year, 1 month, 2 day) as a finger would. */
    private fun pick(view: QUTONGC, index: Int, value: Int) {
        // The view's children are its pickers in year, month, day order.
        val picker = view.getChildAt(index) as NumberPicker
        val old = picker.value
        picker.value = value
        // Setting value from code does not fire the listener, so it is called by hand with the old
        // and new values.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
    }

    @Test
    fun dateDialogShowsGregorianOrLunarHeaderAndReportsThePick() {
        ShadowEnvironment.addExternalDir("sdcard")
        val dialog = ApiClientBuilder(activity, 2024, 2, 10)
        dialog.listener = object : ApiClientBuilder.Callback {
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                reported += "$year-$month-$day"
            }

            override fun onCancel() {
                reported += "cancel"
            }
        }
        dialog.show()
        val header = dialog.findViewById<TextView>(R.id.tv_date)
        assertEquals("2024年2月10日 [6周] 春节", header.text.toString())
        dialog.findViewById<View>(R.id.tv_end).performClick()
        // The same day in lunar form: 10 Feb 2024 is the first day of the first lunar month.
        assertEquals("2024年正月初一 [6周] 春节", header.text.toString())

        pick(dialog.findViewById(R.id.calendar_view), 1, 2)
        // Moving the lunar month to 2 lands on that month's first day, in week 10, with no
        // festival.
        assertEquals("2024年二月初一 [10周]", header.text.toString())
        dialog.findViewById<View>(R.id.tv_start).performClick()
        // In Gregorian form that day is 10 Mar 2024.
        assertEquals("2024年3月10日 [10周]", header.text.toString())

        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // OK reports the Gregorian numbers with a 1-based month.
        assertEquals(listOf("2024-3-10"), reported)
        assertFalse(dialog.isShowing)

        dialog.show()
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(listOf("2024-3-10", "cancel"), reported)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun yearMonthDayDialogReportsOnlyOnSure() {
        val dialog = YearMonthDayDialog(activity, 2024, 1, 31)
        dialog.setOnDateSelectedListener(object : YearMonthDayDialog.OnDateSelectedListener {
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                reported += "$year-$month-$day"
            }
        })
        dialog.show()
        pick(dialog.findViewById(R.id.select_year_month_day), 1, 2)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // Month 2 with day 31 clamps to 29, since February 2024 has 29 days.
        assertEquals(listOf("2024-2-29"), reported)

        dialog.show()
        pick(dialog.findViewById(R.id.select_year_month_day), 2, 3)
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        // Cancel drops the picked day 3 and reports nothing.
        assertEquals(1, reported.size)
        assertFalse(dialog.isShowing)
    }
}
