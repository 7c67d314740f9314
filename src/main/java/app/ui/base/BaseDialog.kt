package app.ui.base

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.core.animation.doOnEnd

/**
 * A dialog laid out from getLayoutId: setupViews runs once its views exist; the enter animator
 * plays on show, the exit animator before the dialog goes.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    abstract fun getLayoutId(): Int
    abstract fun getEnterAnimator(): AnimatorSet?
    abstract fun getExitAnimator(): AnimatorSet?
    abstract fun getDimAmount(): Float
    abstract fun setupViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before setupViews, which finds its views in it.
        setContentView(getLayoutId())
        // Dimming is skipped when there is no window.
        window?.setDimAmount(getDimAmount())
        setupViews()
    }

    override fun show() {
        super.show()
        // Starts after super.show, once the views are attached.
        getEnterAnimator()?.start()
    }

    override fun dismiss() {
        // Without an exit animator the dialog closes at once.
        val animator = getExitAnimator() ?: return super.dismiss()
        // super.dismiss runs only when the animator ends.
        animator.doOnEnd { super.dismiss() }
        animator.start()
    }
}
