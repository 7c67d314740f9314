/*
 * Asks the user to confirm revoking consent to the privacy policy and user agreement, inside a
 * dimmed dialog with no show or dismiss animator. The message is built from fixed segments with
 * the app name inserted three times. Confirm calls confirmListener and then dismisses; cancel only
 * dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.bc.calendar.qutong.R
import com.yytghg.rrfgtd.ColorTextBuilder

import app.util.storage.bindClick
import app.util.storage.bindView

/**
 * 撤销同意隐私政策及用户协议提示
 *
 */
class RevokeConsentDialog(val activity: Activity) : BaseDialog(activity) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Set by the caller before the user taps; if it is null, confirm only closes the dialog.
     */
    var confirmListener : OnConfirmListener? = null

    override fun getDimAmount(): Float {
        return 0.8f
    }

    // 布局资源 id
    override fun getLayoutResId() = 2131492934

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun setupViews() {
        val container = findViewById<FrameLayout>(R.id.fl_container)
        bindView(activity, container, animation = 1)
        bindClick(findViewById<TextView>(R.id.tv_sure)){
            // The listener runs before dismiss, so it fires while the dialog is still showing.
            confirmListener?.onConfirm()
            dismiss()
        }
        bindClick(findViewById<TextView>(R.id.tv_cancel)){
            dismiss()
        }
        val textView = findViewById<TextView>(R.id.tv_content)
        // Segments are appended in reading order, and show() is called once after the last append.
        ColorTextBuilder.of(textView).apply {
            append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            append(context.getString(R.string.app_name))
            append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            append(context.getString(R.string.app_name))
            append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            append(context.getString(R.string.app_name))
            append("的服务。确定撤销?")
        }.show()
    }
}
