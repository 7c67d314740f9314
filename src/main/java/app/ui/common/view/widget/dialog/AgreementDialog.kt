/*
 * Built only through show in the companion. setCancelable(false) keeps back presses and outside
 * taps from closing it, so the user leaves only by agreeing or disagreeing; each choice closes the
 * dialog first and then calls back.
 */
package app.ui.common.view.widget.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import app.module.web.activity.WebActivity
import app.ui.dialog.BaseDialog
import com.bc.calendar.qutong.R

/**
 * Asks for consent to the user agreement and the privacy policy, whose links open the stored pages.
 */
class AgreementDialog private constructor(private val activity: Activity, private val callback: Callback) : BaseDialog(activity) {

    interface Callback {
        fun onAgree()
        fun onDisagree()
    }

    /**
     * The layout must hold the four ids that setupViews looks up.
     */
    override fun getLayoutResId() = R.layout.dialog_agreement

    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    /**
     * Dims what lies behind at 0.8.
     */
    override fun getDimAmount() = 0.8f

    override fun setupViews() {
        setCancelable(false)
        // WebActivity.showAgreement reads the page URL stored under "user_agreement" or
        // "privacy_agreement".
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener { WebActivity.showAgreement(activity, "user_agreement", "用户协议") }
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener { WebActivity.showAgreement(activity, "privacy_agreement", "隐私协议") }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dismiss()
            callback.onAgree()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            callback.onDisagree()
        }
    }

    companion object {
        /**
         * The only way to build one, so every dialog is shown as soon as it is made.
         */
        fun show(activity: Activity, callback: Callback) = AgreementDialog(activity, callback).show()
    }
}
