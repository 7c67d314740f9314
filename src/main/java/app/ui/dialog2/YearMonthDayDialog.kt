/*
 * Lets the user pick a date in a dialog. The year, month and day passed to the constructor seed
 * the picker, and each picker change overwrites those fields. The confirm button then hands the
 * last values to the listener before closing.
 */
package app.ui.dialog2

import android.animation.AnimatorSet
import android.content.Context
import app.ui.base.BaseDialog
import app.util.storage.click
import com.bc.calendar.qutong.R
import kotlinx.android.synthetic.main.dialog_select_year_month_day.*
import java.util.Calendar

/**
 * 年月日选择器Dialog
 */
class YearMonthDayDialog(
    context: Context,
    private var year: Int,
    private var month: Int,
    private var day: Int
) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_year_month_day
    }

    override fun setupViews() {
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so a 1-based month of 3 is stored as 2 (March); the
        // matching +1 happens in the change handler.
        calendar.set(year, month - 1, day)
        select_year_month_day.setCalendar(calendar)

        select_year_month_day.setOnDateChangedListener { event ->
            val calendar = event.getCalendar()
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }

        tv_cancel.click { dismiss() }
        tv_sure.click {
            // If the picker was never touched, the constructor's values are reported unchanged.
            listener?.onDateSelected(year, month, day)
            dismiss()
        }
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    private var listener: OnDateSelectedListener? = null

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }
}
