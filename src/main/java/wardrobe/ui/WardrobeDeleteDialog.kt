/*
 * Asks the user to confirm a delete: cancel only dismisses, while delete calls the registered
 * Listener's delete() and then dismisses. BaseDialog reads the overridden layout, animator and dim
 * values.
 */
package wardrobe.ui

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.core.BaseDialog
import app.util.storage.bindClick
import app.util.storage.bindView
import com.bc.calendar.qutong.R

class WardrobeDeleteDialog(private val mContext: Context) : BaseDialog(mContext) {

    interface Listener {
        fun delete()
    }

    private var listener: Listener? = null

    fun setOnClickListener(onClickListener: Listener) {
        listener = onClickListener
    }

    override val layoutId: Int
        get() = 2131492935

    /**
     * The context passed in must be an Activity, or the cast below throws ClassCastException.
     */
    override fun initViews() {
        bindClick(findViewById<TextView>(R.id.tv_delete_wardrobe_cancel)) {
            dismiss()
        }

        (mContext as Activity).bindView(findViewById<FrameLayout>(R.id.fl_ad_delete_wardrobe), 1)

        bindClick(findViewById<TextView>(R.id.tv_delete_wardrobe_delete)) {
            // If no listener was set, this button only closes the dialog.
            listener?.delete()
            dismiss()
        }
    }

    override val enterAnimator: AnimatorSet?
        get() = null

    override val exitAnimator: AnimatorSet?
        get() = null

    override val dimAmount: Float
        get() = 0.8f

}
