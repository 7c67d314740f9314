/*
 * type 0 shows the warning text, and any other value shows the final confirmation. The sure button
 * closes the dialog and then calls the listener, while cancel only closes it.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.bc.calendar.qutong.R

/**
 * Account deletion, in two steps: type 0 warns, type 1 asks for the final confirmation.
 */
class AccountActionDialog(activity: Activity, private val type: Int) : BaseDialog(activity) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Null until setConfirmListener runs; without it, confirming only closes the dialog.
     */
    private var confirmListener: OnConfirmListener? = null

    fun setConfirmListener(listener: OnConfirmListener) {
        confirmListener = listener
    }

    override fun getLayoutResId() = R.layout.dialog_account_action

    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    override fun getDimAmount() = 0.8f

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_content).text =
            if (type == 0) "注销账号后，您在本应用的所有数据将被清除且无法恢复，是否继续？" else "请再次确认：确定注销账号吗？"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            // Runs after dismiss, so the next step starts with this dialog already closing.
            confirmListener?.onConfirm()
        }
    }
}
