/*
 * A date-picker dialog: a calendar view sets the year, month and day fields, and each change
 * redraws a date label. Tapping the end tab switches to range mode and tapping the start tab
 * switches back. The mode changes how the label is formatted. OK reads the calendar's current date
 * and reports it to the listener, and Cancel calls onCancel. Both then close the dialog. The view
 * fields stay null until initViews runs from onCreate, so nothing may touch them before the dialog
 * is created.
 */
package app.calendar.core.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bc.calendar.qutong.R as AppR
import com.ffggdc.bnnvbg.ppedfg.QUTONGC
import java.util.Calendar
import app.lunar.core.util.LunarUtil
import app.util.date.DateUtils
import app.common.core.DebugMetadata
import app.helper.core.ActivityHelper.bindView
import app.helper.core.ActivityHelper.checkPermission
import app.helper.core.ActivityHelper.checkStorage

/**
 * month is 1-based here, so year 2024, month 3, day 5 means the fifth day of the third month.
 */
class ApiClientBuilder(
    private val activity: Activity,
    private var year: Int,
    private var month: Int,
    private var day: Int
) : Dialog(activity, 2131821068) {

    private var calendarView: QUTONGC? = null
    private var tvStart: TextView? = null
    private var tvEnd: TextView? = null
    private var tvDate: TextView? = null
    /**
     * Stays false until the end tab is tapped. It selects which label format updateDateText uses.
     */
    private var isRange = false
    /**
     * If null, OK and Cancel still close the dialog but report nothing.
     */
    var listener: Callback? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493089)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // window is non-null once the dialog is being created, which is why the !! does not throw
        // here.
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initViews()
    }

    /**
     * Must run after setContentView, or findViewById returns null and the !! calls throw.
     */
    fun initViews() {
        tvStart = findViewById(AppR.id.tv_start)
        tvEnd = findViewById(AppR.id.tv_end)
        tvDate = findViewById(AppR.id.tv_date)
        calendarView = findViewById(AppR.id.calendar_view)

        tvStart!!.setOnClickListener(ViewClickListener())
        tvEnd!!.setOnClickListener(ViewClickListener())
        findViewById<View>(AppR.id.btn_cancel).setOnClickListener(ViewClickListener())
        findViewById<View>(AppR.id.btn_ok).setOnClickListener(ViewClickListener())

        // Calendar months are zero-based, so month 3 is stored as 2. Fields that are not set, such
        // as the time of day, keep their current values.
        val calendar = Calendar.getInstance().apply { set(year, month - 1, day) }
        calendarView!!.setDate(calendar)
        updateDateText()

        // Converts back to 1-based, e.g. Calendar.MONTH 11 becomes month 12, before the label is
        // redrawn.
        calendarView!!.setOnDateChangedListener { data ->
            val c = data.calendar
            year = c.get(Calendar.YEAR)
            month = c.get(Calendar.MONTH) + 1
            day = c.get(Calendar.DAY_OF_MONTH)
            updateDateText()
        }

        val container = findViewById<FrameLayout>(AppR.id.fl_container)
        bindView(activity, container, 1)
    }

    /**
     * Range mode shows LunarUtil parts in place of the numeric month and day. Both formats end
     * with the week-of-year number and DebugMetadata day info.
     */
    fun updateDateText() {
        tvDate!!.text = if (isRange) {
            val parts = LunarUtil.getLunarParts(year, month, day)
            "$year" + "\u5e74${parts[0]}${parts[1]} [${DateUtils.getWeekOfYear(year,month,day)}\u5468]" +
                    DebugMetadata.getDayInfo(year, month, day)
        } else {
            "$year" + "\u5e74$month" + "\u6708$day" + "\u65e5 [${DateUtils.getWeekOfYear(year, month, day)}\u5468]" +
                    DebugMetadata.getDayInfo(year, month, day)
        }
    }

    /**
     * Holds no state of its own and reads the dialog's fields, so giving each view a separate
     * instance acts like sharing one.
     */
    inner class ViewClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                AppR.id.tv_start -> {
                    checkPermission(activity) {}
                    // Restyling and the mode switch run only on a real change, so tapping the
                    // active tab again does nothing but the permission call.
                    if (isRange) {
                        isRange = false; tvStart!!.setTextColor(Color.WHITE)
                        tvStart!!.setBackgroundResource(2131230951)
                        tvEnd!!.setTextColor(activity.getColor(AppR.color.colorAccent))
                        tvEnd!!.setBackgroundResource(0)
                        calendarView!!.setSingleMode()
                    }

                }
                AppR.id.tv_end -> {
                    checkPermission(activity) {}
                    if (!isRange) {
                        isRange = true; tvStart!!.setTextColor(activity.getColor(AppR.color.colorAccent))
                        tvStart!!.setBackgroundResource(0); tvEnd!!.setTextColor(Color.WHITE)
                        tvEnd!!.setBackgroundResource(2131230952)
                        calendarView!!.setRangeMode()
                    }

                }
                AppR.id.btn_cancel -> {
                    checkPermission(activity) {}
                    listener?.onCancel()
                    dismiss()

                }
                AppR.id.btn_ok -> {
                    // Reading the date, calling the listener and dismissing all happen inside this
                    // lambda, so they run only if checkStorage invokes it.
                    checkStorage(activity) {
                        val c: Calendar = calendarView!!.getCalendarData().calendar
                        listener?.onDateSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Dates arrive with a 1-based month.
     */
    interface Callback {
        fun onDateSelected(year: Int, month: Int, day: Int)
        fun onCancel()
    }

}
