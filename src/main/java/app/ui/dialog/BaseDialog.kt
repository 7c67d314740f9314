package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.core.animation.doOnEnd

/**
 * A dialog laid out from getLayoutResId: setupViews runs once its views exist; the show animator
 * plays on show, the dismiss animator before the dialog goes.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    /**
     * The hooks are called from onCreate, show and dismiss below; setupViews may look up views
     * because it runs after setContentView.
     */
    abstract fun getLayoutResId(): Int
    abstract fun getShowAnimator(): AnimatorSet?
    abstract fun getDismissAnimator(): AnimatorSet?
    abstract fun getDimAmount(): Float
    abstract fun setupViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        window?.setDimAmount(getDimAmount())
        setupViews()
    }

    override fun show() {
        // super.show first, so onCreate has built the views before any show animator plays on
        // them.
        super.show()
        getShowAnimator()?.start()
    }

    override fun dismiss() {
        val animator = getDismissAnimator() ?: return super.dismiss()
        // super.dismiss here, not dismiss, which would start the animator again.
        animator.doOnEnd { super.dismiss() }
        animator.start()
    }
}
