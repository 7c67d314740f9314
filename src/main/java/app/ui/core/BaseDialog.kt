package app.ui.core

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.core.animation.doOnEnd

/**
 * A dialog laid out from layoutId: initViews runs once its views exist; the enter animator plays
 * on show, the exit animator before the dialog goes.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    abstract val layoutId: Int
    abstract val enterAnimator: AnimatorSet?
    abstract val exitAnimator: AnimatorSet?
    abstract val dimAmount: Float
    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initViews, which finds its views in it.
        setContentView(layoutId)
        // With no window, dimming is skipped.
        window?.setDimAmount(dimAmount)
        initViews()
    }

    override fun show() {
        super.show()
        // Plays after super.show, once the views are attached.
        enterAnimator?.start()
    }

    override fun dismiss() {
        // With no exit animator, the dialog closes immediately.
        val animator = exitAnimator ?: return super.dismiss()
        // The dialog goes only when the animator ends.
        animator.doOnEnd { super.dismiss() }
        animator.start()
    }
}
